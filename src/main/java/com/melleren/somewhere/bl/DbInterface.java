/*
 * Gathers the app's stored data behind one object: settings, city lists, city data, visited
 * cities, help text, icons, maps, MMS pictures and a SQLite search history. load must succeed
 * before the models are relied on. It reads them from local files, falls back to bundled
 * resources, then opens the SQLite helper and creates the history table. save writes the models
 * back after storing the current map level and top-left corner as the map view position. A nested
 * StreamMgr keeps one static byte buffer for reading streams.
 */
package com.melleren.somewhere.bl;

import android.graphics.Bitmap;

import com.melleren.somewhere.bl.msg.LoginRes.CityInfo;
import com.melleren.somewhere.bl.msg.LoginRes.ProvinceInfo;
import com.melleren.somewhere.db.DB;
import com.melleren.somewhere.db.DB.InputType;
import com.melleren.somewhere.db.DBUtil;
import com.melleren.somewhere.db.DeleteFileUtil;
import com.melleren.somewhere.db.model.CityData;
import com.melleren.somewhere.db.model.Help;
import com.melleren.somewhere.db.model.HistoryCity;
import com.melleren.somewhere.db.model.Icon;
import com.melleren.somewhere.db.model.Map;
import com.melleren.somewhere.db.model.MapViewConfig;
import com.melleren.somewhere.db.model.Mms;
import com.melleren.somewhere.db.model.ProvinceCityList;
import com.melleren.somewhere.db.model.Serviceitem;
import com.melleren.somewhere.db.model.SysConfig;
import com.melleren.somewhere.db.model.UserInfo;
import com.melleren.somewhere.db.sqlit.DBFindMerchantHistory;
import com.melleren.somewhere.db.sqlit.DBHelper;
import com.melleren.somewhere.gui.radar.MapControl;
import com.melleren.somewhere.pl.WCLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class DbInterface {
	/**
	 * Starts true and becomes false once load falls back to bundled resources; nothing sets it
	 * back.
	 */
	boolean isLoadDataFromLocalFile = true;
	boolean loadDataSuccess = false;
	
	private DBFindMerchantHistory findMerchantHistortDb = null;
	private UserInfo mUserInfo;
	private ProvinceCityList mProvinceCityList;
	private Help mHelp;
	private Serviceitem mServiceitem;
	/**
	 * Icons and maps each have one instance for loading and one for saving, so a save never
	 * changes the id or file name that a load has just set.
	 */
	private Icon mLoadIcon;
	private Icon mSaveIcon;
	private CityData mCityData;
	private Map mLoadMap;
	private Map mSaveMap;
	private MapViewConfig mMapViewConfig;
	private SysConfig mSysConfig;
	private Mms mMms;
	private Bl mBl;
	private HistoryCity mHistoryCity;

	/**
	 * SQLite helper behind the search history; load opens it and closDb closes it.
	 */
	private DBHelper sqlHelp;
	
	/**
	 * Every model gets the same Bl, and the Android context comes from bl.getUi(), so the UI
	 * object must be available when this runs.
	 */
	public DbInterface(Bl bl){
		mBl = bl;
		
		mUserInfo = new UserInfo(mBl);
		mProvinceCityList = new ProvinceCityList(mBl);
		mHelp = new Help(mBl);
		mServiceitem = new Serviceitem(mBl);
		mLoadIcon =  new Icon(mBl);
		mSaveIcon =  new Icon(mBl);
		mCityData = new CityData(mBl);
		mLoadMap = new Map(mBl);
		mSaveMap = new Map(mBl);
		mMapViewConfig = new MapViewConfig(mBl);
		mSysConfig = new SysConfig(mBl);
		mMms = new Mms(mBl);
		mHistoryCity = new HistoryCity(mBl);
		sqlHelp = new DBHelper(bl.getUi().getContext());
		findMerchantHistortDb = new DBFindMerchantHistory(sqlHelp);
		
		// Building a StreamMgr replaces the static buffer shared by all StreamMgr users with a
		// fresh 4096-byte array.
		streamMgr = new StreamMgr();
	}

	public boolean isLoadDataSuccess() {
		return loadDataSuccess;
	}
	
	public boolean load() {
		
		// If any required model fails from file, the whole set is read again from resources,
		// including models the file already filled.
		if (!loadData(InputType.Input_From_File)) {
			
			isLoadDataFromLocalFile = false;
			
			if (!loadData(InputType.Input_From_Resource))
				return false;
		}
		// The database is opened only after the models load; if opening fails, the models stay
		// filled but loadDataSuccess stays false.
		if(!sqlHelp.open())
			return false;
		findMerchantHistortDb.createTable();
		loadDataSuccess = true;
		return true;
	}
	
	/**
	 * Results for user info and visited cities are not checked, so they cannot fail a load; system
	 * config, map view config, the province list and city data must each succeed.
	 */
	private boolean loadData(InputType inputType){
		try{
			DB db = DB.getDB();
		
			db.get(mUserInfo, inputType);
			if (!db.get(mSysConfig, inputType)) return false;
			if (!db.get(mMapViewConfig, inputType)) return false;
			if (!db.get(mProvinceCityList, inputType)) return false;
			db.get(mHistoryCity,inputType);
			
			return loadDataForCity(inputType);
		}catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean loadDataForCity(InputType inputType){
		try{
			return DB.getDB().get(mCityData, inputType);
		}catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public void save() {
		// The corner comes from MapControl's static fields at the moment of saving and is paired
		// with the level from mBl.
		Ctr ctr = new Ctr(mBl.getMapLevel(), MapControl.g_nLeftCornerX, MapControl.g_nLeftCornerY);
		mMapViewConfig.setCtr(ctr);
		// Writes go in a fixed order and the first IOException stops the rest, so earlier models
		// stay written and later ones do not.
		try {
			DB db = DB.getDB();
			db.set(mUserInfo);
			db.set(mMapViewConfig);
			db.set(mProvinceCityList);
			db.set(mSysConfig);
			db.set(mHistoryCity);
			db.set(mCityData);
		} catch (IOException e) {
			e.printStackTrace();
			WCLog.Log("save data failed");
		} 
	}
	
	public void saveUserInfo(){
		try {
			DB db = DB.getDB();
			db.set(mUserInfo);
		}catch (IOException e) {
			e.printStackTrace();
		} 
	}
	
	public boolean isLoadDataFromLocalFile() {
		return isLoadDataFromLocalFile;
	}
	
	public int getmCityListDataVersion() {
		return mProvinceCityList.getmCityListDataVersion();
	}
	
	public void setmCityListDataVersion(int mCityListDataVersion) {
		mProvinceCityList.setmCityListDataVersion(mCityListDataVersion);
	}
	
	public void updateProvinceCityList(Vector<ProvinceInfo> provinceCityList){
		mProvinceCityList.updateProvinceCityList(provinceCityList);
	}
	
	public void updateHotCityList(Vector<CityInfo> hotCityList){
		mProvinceCityList.updateHotCityList(hotCityList);
	}
	
	public Vector<CityInfo> getCityList(String curProvinceCode){
		return mProvinceCityList.getCityList(curProvinceCode);
	}
	
	public Vector<ProvinceInfo> getProvinceList(){
		return mProvinceCityList.getProvinceList();
	}
	
	public Vector<CityInfo> getHotCityList(){
		return mProvinceCityList.getHotCityList();
	}
	
	/**
	 * Help text is read from bundled resources only; any exception is logged and null returned, so
	 * callers must handle null.
	 */
	public String loadHelp(int viewID){
		mHelp.setmViewID(viewID);
		try {
			DB.getDB().get(mHelp, InputType.Input_From_Resource);
			return mHelp.getHelpContent();
		} catch (Exception e) {
			e.printStackTrace();
			WCLog.Log("load help "+viewID + " failed");
			return null;
		}
	}
	
	public String loadServiceitem(int viewID){
		mServiceitem.setmViewID(viewID);
		try {
			DB.getDB().get(mServiceitem, InputType.Input_From_Resource);
			return mServiceitem.getServiceitemContent();
		} catch (Exception e) {
			e.printStackTrace();
			WCLog.Log("load serviceitem "+viewID + " failed");
			return null;
		}
	}
	
	/**
	 * Reads from the local file only and passes IOException to the caller; the bitmap comes from
	 * the shared mLoadIcon.
	 */
	public Bitmap getIcon(int iconId) throws IOException {
		mLoadIcon.setIconID(iconId);
		DB.getDB().get(mLoadIcon, InputType.Input_From_File);
		return mLoadIcon.getIconbmp();
	}
	
	public void saveIcon(int iconId, byte[] iconData) {
		mSaveIcon.setIconID(iconId);
		mSaveIcon.setIconBytes(iconData);
		try {
			DB.getDB().set(mSaveIcon);
		}
		catch (Exception e) {
			e.printStackTrace();
			WCLog.Log("save icon "+iconId+" failed");
		}
	}
	
	public String getMmsPicFullPath() {
		return DBUtil.getDBUtil().GetMmsPicFullPath();
	}
	
	public void saveMmsPic(byte[] bytes) throws IOException {
		mMms.setMmsBytes(bytes);
		DB.getDB().set(mMms);
	}
	
	/**
	 * The level comes from the current position via mBl.getCtr(), not from the caller.
	 */
	public boolean isCurLevelMapFileExist( String mapFileName ) {
		DBUtil dbu = DBUtil.getDBUtil();
		return dbu.isFileExist(dbu.GetMapFileFullPath(mBl.getCtr().mapLevel, mapFileName));
	}

	public boolean deleteMapLevelFile(int mapLevel) {
		return DeleteFileUtil.delete(DBUtil.getDBUtil().getMapLevelPath(mapLevel));
	}
	
	public Bitmap getMap(String mapFileName) throws IOException {
		mLoadMap.setMapFileName(mapFileName);
		return mLoadMap.getMapBmp(mapFileName);
	}
	
	public void saveMap(String mapFileName,byte []bytes) {
		mSaveMap.setMapFileName(mapFileName);
		mSaveMap.setMapBytes(bytes);
		try {
			DB.getDB().set(mSaveMap);
		}
		catch (Exception e) {
			e.printStackTrace();
			WCLog.Log("save map"+mapFileName+" failed");
		}
	}
	
	public boolean IsFirstEnterMapInCurCity() {
		return mMapViewConfig.IsFirstEnterMap();
	}
	
	public void notifyEnterMapInCurCity() {
		mMapViewConfig.setIsFirstEnterMap((byte)0);
	}
	
	/**
	 * CtrManager.loadCtrFromDb copies this when its position's level is outside 1 to 13.
	 */
	public Ctr getCurCtr() {
		return mMapViewConfig.getCtr();
	}
	
	public int getCurAreaIndex() {
		return mCityData.getCurAreaIndex();
	}

	public void setCurAreaIndex(int curAreaIndex) {
		mCityData.setCurAreaIndex(curAreaIndex);
	}

	public int getCurLandmarkIndex() {
		return mCityData.getCurLandmarkIndex();
	}

	public void setCurLandmarkIndex(int curLandmarkIndex) {
		mCityData.setCurLandmarkIndex(curLandmarkIndex);
	}

	public CityData getCurCityData() {
		return mCityData;
	}

	public Vector<CityInfo> getHistoryCity() {
		return mHistoryCity.getHistoryCity();
	}

	public void saveHistoryCity(CityInfo city) {
		mHistoryCity.saveHistoryCity(city);
	}
	
	public String getCurUserId() {
		return mUserInfo.getUserId();
	}
	
	public String getSelectedNetworkType() {
		return mSysConfig.getSelectedNetworkType();
	}

	public void setSearchAreaType(byte areaType)
	{
		mSysConfig.setSearchAreaType(areaType);
	}

	public byte getSearchAreaType()
	{
		return mSysConfig.getSearchAreaType();
	}
	
	public void setSelectedNetworkType(String networkType) {
		mSysConfig.setSelectedNetworkType(networkType);
	}
	
	public byte getNoticeDisplayData()
	{
		return mSysConfig.getNJumpToMap();
	}
	
	public void setIsDisplayNotice()
	{
		mSysConfig.setNJumpToMap();
	}

	public void setIsPlayAudio(boolean isPlayAudio)
	{
		mSysConfig.setIsPlayAudio(isPlayAudio);
	}
	
	public boolean IsPlayAudio()
	{
		return mSysConfig.isIsPlayAudio();
	}
	
	public boolean IsFirstLogin(){
		return mSysConfig.IsFirstLogin();
	}
	
	public void isFirstLogin(boolean isFirstLogin){
		mSysConfig.isFirstLogin(isFirstLogin);
	}
	
	public String getCurCityName(){
		return mSysConfig.getCurCityName();
	}
	
	public String getCurCityAreaNum(){
		return mSysConfig.getCurCityAreaNum();
	}
	
	public SysConfig getSysConfig(){
		return mSysConfig;
	}
	
	public UserInfo getUserInfo(){
		return mUserInfo;
	}
	
	/**
	 * The old city data is written before the config switches to the new area number and name,
	 * then mCityData is reloaded from local file. Each step only logs its exception, so a failed
	 * save still switches city.
	 */
	public void saveLastCityDataAndLoadNewCityData(String newCityAreaNum, String newCityName) {
		try {
			DB.getDB().set(mCityData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSysConfig.setCurCityAreaNum(newCityAreaNum);
		mSysConfig.setCurCityName(newCityName);
		try {
			DB.getDB().get(mCityData, InputType.Input_From_File);
		} catch (Exception e) {
			e.printStackTrace();
			WCLog.Log("changeCity load data failed");
		}
	}

	public void closDb()
	{
		if (sqlHelp != null){
			sqlHelp.close();
		}
	}

	public Vector<String> getHistory(String keyword)
	{
		return findMerchantHistortDb.getHistory(keyword);
	}
	

	public void saveHistory(String value)
	{
		findMerchantHistortDb.saveHistory(value);
	}
	
	private StreamMgr  streamMgr = null;
	
	/**
	 * Hands out one static buffer; read refills it from a stream and replaces it with a larger
	 * one, sized in 512-byte steps, when it is too small.
	 */
	public static class StreamMgr {
		private static final int CAPACITY = 512;
		private static final int DEFAULT_CAPACITY = 4096;
		/**
		 * Static, so every StreamMgr and every DecodeHelper built from one see the same array, and
		 * each read overwrites what the previous one left.
		 */
		static byte[] stream = null;

		private StreamMgr() {
			stream = new byte[DEFAULT_CAPACITY];
		}

		public byte[] getStream() {
			if(stream == null)
				stream = new byte[DEFAULT_CAPACITY];
			return stream;
		}

		/**
		 * Returns a new array 512 bytes longer with b's contents at the front; b itself is not
		 * changed.
		 */
		public byte[] allocationByte(byte[] b) {
			byte[] tmp = new byte[b.length + CAPACITY];
			System.arraycopy(b, 0, tmp, 0, b.length);
			return tmp;
		}
		
		public byte[] allocationByte(byte[] b, int capacity) {
			byte[] tmp = new byte[b.length + capacity];
			System.arraycopy(b, 0, tmp, 0, b.length);
			return tmp;
		}

		/**
		 * Returns the count from available(), or -1 without reading when that count is zero or
		 * less.
		 */
		public int read(InputStream in) throws IOException {
			int len = in.available();
			if (len <= 0)
				len = -1;
			else {
				// A buffer that is already large enough is kept, so bytes past len may remain from
				// an earlier read.
				if (stream.length < len) {
					// Example: len 1000 gives n = 1000 / 512 + 1 = 2, so a 1024-byte buffer.
					int n = len / CAPACITY + 1;
					if(n%CAPACITY == 0)
						n--;
					stream = new byte[n * CAPACITY];
				}
				in.read(stream);
			}
			return len;
		}
	}
	
	
	public StreamMgr getStreamMgr()
	{
		return streamMgr;
	}
	
}
