/*
 * Builds file paths for logs, icons, city data, configs, history, user info and map tiles, and
 * opens streams on them. Paths from getLocalFilePath and getMapLevelPath point under
 * /sdcard/somewhere/ when external storage is mounted and under the app data directory otherwise;
 * the other paths always use the app data directory. GetMapFileFullPath turns a tile name holding
 * x,y coordinates into a nested directory path through getParentDirXY and getParentDirLevel.
 */
package com.melleren.somewhere.db;

import android.content.res.Resources;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBUtil {
	
	private static String sdcardFilePath = "/sdcard/somewhere/";
	private static String phoneFilePath = "/data/data/com.melleren.somewhere/";
	
	private static DBUtil dbUtil = null;
	private DBUtil()
	{
	}
	
	public static DBUtil getDBUtil()
	{
		if(dbUtil == null)
			dbUtil = new DBUtil();
		return dbUtil;
	}
	
	/**
	 * 标识是获取本地文件的路径，还是sdcard中文件的路径
	 */
	private String getLocalFilePath()	
	{
		String localFilePath = "";
		// The storage state is checked on every call, so the same request can give a different
		// path if the card is mounted or removed between calls.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{  
		    localFilePath = sdcardFilePath;
		}
		else
		{
			localFilePath = phoneFilePath;
		}
		return localFilePath;
	}
		
	public String GetLogFileFullPath()
	{
		return getLocalFilePath() + "wclog.txt";
	}
	
	public String GetMmsPicFullPath()
	{
		return phoneFilePath + "files/" + GetMmsPicFileName();
	}
	
	public String GetMmsPicFileName()
	{
		return "mms.png";
	}
	
	public String GetCityListFileFullPath()
	{
		return phoneFilePath + "citylist";
	}
	
	public String GetIconFileFullPath(int IconId)
	{
		return getLocalFilePath() + "icon/icon" + IconId;
	}
	
	//根据城市Id得到城市文件路径
	public String GetCityDataFileFullPath(String curCityAreaNum)
	{
		return phoneFilePath + "citydata/citydata" + curCityAreaNum;
	}
	
	/**
	 * Expects a name such as "5000,30000.png", with x before the comma and y between the comma and
	 * the last dot. It returns null when there is no comma or dot, and parseInt throws on
	 * non-numeric parts. At level 3 with storage mounted this yields
	 * "/sdcard/somewhere/map/3/0.1/2.15/map5000.30000.png".
	 */
	public String GetMapFileFullPath(int iMapLevel,String sMapName)
	{			
		int nIndex;		
		nIndex = sMapName.indexOf(",");
		if(nIndex == -1)
			return null;		
		//get x
		int mapId_x = Integer.parseInt(sMapName.substring(0,nIndex));
		int tmpIndex;
		tmpIndex = nIndex;		
		nIndex = sMapName.lastIndexOf(".");//去掉扩展名部分
		if(nIndex == -1)
			return null;		
		//get y
		int mapId_y = Integer.parseInt(sMapName.substring(tmpIndex + 1, nIndex));		
		String mapLevelDir = getMapLevelPath(iMapLevel);
		String parentDirXY = getParentDirXY(mapId_x, mapId_y);
		sMapName = parentDirXY + "map" + sMapName;
		// Minus signs become underscores and the comma becomes a dot, so "-5000,30000.png" ends as
		// "map_5000.30000.png"; the directory prefix holds neither character, so only the file
		// name changes.
		sMapName = sMapName.replace("-", "_");
		sMapName = sMapName.replace(",", ".");		
		return mapLevelDir + sMapName;
	}
		
	public String GetMapViewConfigFileFullPath()
	{
		return phoneFilePath + "mapviewconfig";
	}
	
	public String GetSysConfigFileFullPath()
	{
		return phoneFilePath + "sysconfig";
	}
	
	public String GetHistoryCityFileFullPath(String userId)
	{
		return getLocalFilePath() + "historycity/historycity" + userId;
	}
	
	public String GetUserInfoFileFullPath()
	{
		return getLocalFilePath() + "user/userinfo";
	}
		
	public OutputStream GetFileOutputStream(String strFileName,boolean append) throws IOException
	{
		File file = new File(strFileName);
		File parentFile = new File(file.getParent());
		parentFile.mkdirs();//create dir
		// A file that can't be written is deleted and then recreated below; canWrite is also false
		// for a missing file, where the delete has no effect.
		if(!file.canWrite())
		{
			file.delete();//delete old file
		}		
		if(!file.exists())
		{			
			file.createNewFile();
		}		
		// With append true, writes go after the existing content; with false, the file is
		// truncated.
		FileOutputStream fout = new FileOutputStream(file,append);
		return fout;
	}
	
	public InputStream GetFileInputStream(String strFileName) throws FileNotFoundException
	{
		File file = new File(strFileName);
		// A missing file gives null rather than an exception, so callers must check the result.
		if(!file.exists())
		{
			return null;
		}		
		FileInputStream fin = new FileInputStream(file);
		return fin;
	}
	
	public InputStream GetResInputStream(Resources res,int rID)
	{
		return res.openRawResource(rID);
	}
	
	public String getMapLevelPath(int iMapLevel)
	{
		String mapLevelPath = "";
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{   
			mapLevelPath = "/sdcard/somewhere/map/" + iMapLevel + "/";
		}
		else
		{
			mapLevelPath = phoneFilePath + "map/" + iMapLevel + "/";
		}
		return mapLevelPath;
	}
		
	public boolean isFileExist(String strFileName)
	{
		File file = new File(strFileName);
		return file.exists();
	}
	
	/**
	 * Each round adds a level and divides the absolute value by 2000; if 10 or more remain, it
	 * divides by 10 and goes round again. For example 5000 gives 2, so level 1, while 30000 gives
	 * 15, then 1, then 1/2000 = 0, so level 2.
	 */
	private int getParentDirLevel(int aXY)
	{	
		int dirlevel = 0;
		int tmpXY = aXY;
		while(true)
		{		
			dirlevel++;
			tmpXY = Math.abs(tmpXY)/2000;
			if(tmpXY < 10)
			{
				break;
			}else{
				tmpXY /=10;
			}		
		}
		return dirlevel;
	}
		
	/**
	 * Writes one "x.y/" segment per level, from the deeper of the two levels down to 1, and puts 0
	 * for a coordinate in levels above its own. Level 1 uses |v|/2000 with a leading underscore
	 * for negatives; a higher level i uses |v|/((i-1)*20000). For (5000, 30000) x has level 1 and
	 * y level 2, giving "0.1/2.15/".
	 */
	private String getParentDirXY(int aX,int aY)
	{	
		StringBuffer aBuf=new StringBuffer(200);
		int aMaxLevel=0;
		int aXLevel=getParentDirLevel(aX);
		int aYLevel=getParentDirLevel(aY);	
		if(aXLevel <= aYLevel){
			aMaxLevel=aYLevel;
		}else{
			aMaxLevel=aXLevel;
		}
		for(int i=aMaxLevel;i>0;i--){
			if(i>aXLevel){
				aBuf.append(0);
			}else{
				if(1==i){
					if(aX<0){
						aBuf.append("_");
					}
					aBuf.append(Math.abs(aX)/2000);
				}else{
					aBuf.append(Math.abs(aX)/((i-1)*10*2000));
				}
			}
			aBuf.append(".");
			if(i>aYLevel){
				aBuf.append(0);
			}else{
				if(1==i){
					if(aY<0){
						aBuf.append("_");
					}
					aBuf.append(Math.abs(aY)/2000);
				}else{
					aBuf.append(Math.abs(aY)/((i-1)*10*2000));
				}
			}
			aBuf.append("/");
		}	
		return aBuf.toString();
	}
}
