/*
 * Drives a tiled map screen made of 120x160 tiles. layout builds a FrameLayout holding a
 * MapControl. runThread routes backend messages to handlers that mostly forward to MapControl.
 * checkNeedGetMap works out which tiles around the viewport are missing, packs them into request
 * strings and sends them as GetMapReq; startToDrawMapL decodes each returned tile, shows it and
 * saves its bytes. The class also keeps Bl's list of shop and friend markers sorted by screen
 * position and tracks which one is selected and visible. The static viewport corner
 * MapControl.g_nLeftCornerX/Y, preControlX/Y and directoryPreMapSum are shared between the tile
 * methods, and every method that touches mapControl depends on layout having created it.
 */
package com.melleren.somewhere.gui.radar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.Bl;
import com.melleren.somewhere.bl.Ctr;
import com.melleren.somewhere.bl.InfoOfHttpMap;
import com.melleren.somewhere.bl.MsgPriority;
import com.melleren.somewhere.bl.msg.AutoUpdateRes;
import com.melleren.somewhere.bl.msg.GetFeedbackRes;
import com.melleren.somewhere.bl.msg.GetMapReq;
import com.melleren.somewhere.bl.msg.GetOffsetXYInNewMapLevelReq;
import com.melleren.somewhere.bl.msg.GetPictureRes;
import com.melleren.somewhere.bl.msg.GetPreferentialRes;
import com.melleren.somewhere.bl.msg.GetScreenShopFriendRes;
import com.melleren.somewhere.bl.msg.GetShopCommendRes;
import com.melleren.somewhere.bl.msg.GetShopOfAroundRes;
import com.melleren.somewhere.bl.msg.ResHeadMsg;
import com.melleren.somewhere.bl.msg.ScreenShopFriend;
import com.melleren.somewhere.gui.BaseView;
import com.melleren.somewhere.gui.UIInterface;
import com.melleren.somewhere.gui.login.UpdateAlert;
import com.melleren.somewhere.pl.MenuDialog;
import com.melleren.somewhere.pl.MenuItemWl;
import com.melleren.somewhere.pl.WCLog;
import com.mobclick.android.MobclickAgent;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class RadarView extends BaseView {
	/**
	 * Number of tile entries packed into one request string before checkNeedGetMap moves it to
	 * mapRequestList.
	 */
	public final static int MaxGetMapSum=16;
	private MapControl mapControl=null;
	/**
	 * Centre point that dueToMap spreads or gathers tiles around; set through setDueToMapCtr.
	 */
	Point dueToMapCtr=new Point();
	MapPtComparator mapPtComparator=new MapPtComparator();
		/**
		 * Orders points by x ascending, then by y ascending on equal x, so dueToMap sees the
		 * top-left tile of each column first; for example (0,160) sorts before (120,0).
		 */
		private class MapPtComparator implements Comparator<Point>{

			@Override
			public int compare(Point arg0, Point arg1) {
				if(arg0.x>=arg1.x)
				{
				   if(arg0.x==arg1.x&&arg0.y<arg1.y)
				   {
					   return -1;
				   }
				   if(arg0.x==arg1.x&&arg0.y==arg1.y)
				   {
					   return -1;
				   }
				   return 1;
				}
				if(arg0.x<=arg1.x)
				{
				   if(arg0.x==arg1.x&&arg0.y>arg1.y)
				   {
					   return 1;
				   }
				   
				}
				return -1;
			}

		}
	private ScreenShopFriendComparator screenShopComparator=new ScreenShopFriendComparator();
	/**
	 * Orders markers row by row: screenY ascending, then screenX ascending, and returns 0 only for
	 * identical positions; getSegistrationNumber depends on this so that markers at the same spot
	 * sit next to each other.
	 */
	private class ScreenShopFriendComparator implements Comparator<ScreenShopFriend>{

		@Override
		public int compare(ScreenShopFriend arg0, ScreenShopFriend arg1) {
		   if(arg0.getScreenY()>=arg1.getScreenY())
		   {
			   if(arg0.getScreenY()==arg1.getScreenY()&&arg0.getScreenX()<arg1.getScreenX())
			   {
				   return -1;
			   }
			   if(arg0.getScreenY()==arg1.getScreenY()&&arg0.getScreenX()==arg1.getScreenX())
			   {
				   return 0;
			   }
			   return 1;
		   }
		   if(arg0.getScreenY()<=arg1.getScreenY())
		   {
			   if(arg0.getScreenY()==arg1.getScreenY()&&arg0.getScreenX()>arg1.getScreenX())
			   {
				   return 1;
			   }
			   
		   }
			return -1;
		}
		
	}
 	

	/**
	 * getMapCount counts tiles handled by startToDrawMapL and requestMapCount counts tiles asked
	 * for; getMapRate turns the two into a percentage.
	 */
	int getMapCount=0;
	int requestMapCount=0;//请求图片的个数

	private FrameLayout mainView=null;
	
	/**
	 * contructor resets the movement state and creates the tile engine, so both exist before init
	 * is called.
	 */
	public RadarView(UIInterface ui, int id)
	{
		super(ui, id);
		contructor();
	}
	
	public UpdateAlert getUpdateAlert(){
		return ua;
	}
	
	@Override
	protected void init()
	{
		getMapImgEngine.init();
		mapControl.init();
	}
	
	@Override
	protected void layout() 
	{	
		// On the first call this builds the view tree. Later calls only reattach the same
		// FrameLayout, so the map state is kept. mapControl must exist before initScreenBmpCount,
		// which reads its client rect, and the tile counts must be set before
		// initScteenMapControl.
		if(mainView!=null){
			getUi().getContext().setContentView(mainView);
		}else{
			mainView=new FrameLayout(getUi().getContext());
			
			mapControl=new MapControl(getUi().getContext());
			mainView.addView(mapControl);
		
			getUi().getContext().setContentView(mainView);

			mapControl.setRadarView(this);
			

			mapControl.initMap();
			
			initScreenBmpCount();
			
			mapControl.initScteenMapControl();
			

		}
		
		
	}
	
	@Override
	protected void unInit() 
	{
		mapControl.unInit();
	}
	
	@Override
	protected void runThread(Message  in) 
	{	
		// The top byte of what chooses the message group: 0 means a response handled by arg1
		// command id, 2 means a notify command. For example, what=0x02000000 gives head 2.
		int head=(in.what >> 24) & 0x000000FF ;
		if (head ==0)
		{
			switch(in.arg1)
			{
			// The tile index, the raw image bytes and a last-in-batch flag arrive together in
			// InfoOfHttpMap.
			case 14: //地图解码初始化
				{
					InfoOfHttpMap httpMapInfo=(InfoOfHttpMap)in.obj;
					//地图byte解码
				    startToDrawMapL(httpMapInfo.getMapIndex(),httpMapInfo.getMapStream(),httpMapInfo.isLastMap());
				}
				break;
				
			case 164:
				{
					GetPreferentialRes getShoProRes = (GetPreferentialRes)in.obj;
					afterGetShopPreferential(getShoProRes);
				}
				break;
			case 30:
				{
					GetShopOfAroundRes res=(GetShopOfAroundRes)in.obj;
					afterGetShopOfAround(res,-1);
				}
				break;
			case 32:
			case 34:
			case 36:
			case 42:
			case 162:
				{
					ResHeadMsg resHead=(ResHeadMsg)in.obj;
					afterGetShopInfo(resHead);
				    
				}
				break; 
			case 16:
				{   
					GetScreenShopFriendRes getScreenShopRes=(GetScreenShopFriendRes)in.obj;
					afterGetFriendShop(getScreenShopRes.getScreenShop());
					
				}
				break;
			case 134:
				{   
					String mmsFileName=(String)in.obj;
					afterGetMapMms(mmsFileName);
				   
				}
				break;
				
			// Offset conversion and city change carry their request id in arg2, not in obj.
			case 140:
				int requestId=in.arg2;
				afterGetOffsetXYInNewMapLevel(requestId);
				break;
			case 138:
			{
				requestId=in.arg2;
				afterGetChangeCity(requestId);
			}
				break;
			case 166:
				GetPictureRes iconRes=(GetPictureRes)in.obj;
				afterGetIconImage(iconRes);
				break;
			case 98:
				afterGetOrRptCellIdToRadar();
				break;
			case 48:
				mapControl.afterGiveToCommentOfShop((GetShopCommendRes)in.obj);
				break;
			case 142:
				mapControl.afterSendFeedBack((GetFeedbackRes)in.obj);
				break;
			case 128:
				// Only the update package URL is used; it is stored in the update dialog for
				// later.
				AutoUpdateRes autoUpdateRes = (AutoUpdateRes)in.obj;
				String url = autoUpdateRes.getUrl();
				ua.setUpdatePackUrl(url);
				break;//自动更新
			}
		}
		else if( 2 == head)//notify command
		{
			switch(in.arg1) 
			{
			// Notify command 2 only repaints the map.
			case 2:
			    mapControl.repaint();
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDownView(int keyCode, KeyEvent event) 
	{
		return mapControl.keyDown(keyCode,event);
	}

	@Override
	public boolean onKeyUpView(int keyCode, KeyEvent event) {
		return 	mapControl.keyUp(keyCode, event);
	}

	@Override
	public boolean onTrackballEventView(MotionEvent event) 
	{
		return 	mapControl.trackballEvent(event);
	}
	
	@Override
	public boolean onTouchEventView(MotionEvent event) 
	{
		return 	mapControl.touchEvent(event);
	}

	@Override
	public void viewMenuCreate(MenuDialog menu){
		menu.add(0, R.string.menu_find_around, R.drawable.menu_find_around);
		menu.add(1, R.string.menu_movie, R.drawable.menu_movie);
		menu.add(9, R.string.menu_invite_friend, R.drawable.menu_invitefriend);
		menu.add(4, R.string.menu_map_mms_jump, R.drawable.menu_mapmms);
		menu.add(2, R.string.menu_changecity, R.drawable.menu_changingcity);
		menu.add(5, R.string.menu_exit, R.drawable.menu_exit);
		menu.add(8, R.string.menu_bind_phone, R.drawable.menu_bindphone);
		menu.add(7, R.string.menu_systemsetting, R.drawable.menu_systemsetting);
		menu.add(11, R.string.menu_autoupdate, R.drawable.menu_autoupdate);
		menu.add(6, R.string.menu_clean_map_jump, R.drawable.menu_cleanmap);
		menu.add(3, R.string.menu_clean_result, R.drawable.menu_clean_result);
		menu.add(10, R.string.menu_help, R.drawable.menu_help);
		menu.add(13, R.string.menu_feedback, R.drawable.menu_feedback);
		menu.add(12, R.string.menu_about, R.drawable.menu_about);
	}
	@Override
	public void viewMenuCreate(Menu menu){
		
	}
	@Override
	public void viewMenuItemCmd(MenuItemWl item) 
	{
		mapControl.viewMenuItemCmd(item);
	}
	
	@Override
	public void viewMenuItemCmd(MenuItem item){
		
	}
	
	@Override
	public void showMenu(){
		mapControl.showMenu();
	}
	
	@Override
	public void notifyErrMsgResponse(int commandIdoFMsg,   int requestId, int errorCode,String errMsg)
	{
		mapControl.notifyErrMsgResponse(commandIdoFMsg, requestId, errorCode, errMsg);
	}
	
	@Override
	public void logout(){
		// Moving the corner back to the origin makes the next invokeMap outside first login take
		// the loadMap path, not just a shop refresh.
		MapControl.g_nLeftCornerX=0;//记录地图左上角的x坐标
		MapControl.g_nLeftCornerY=0;//记录地图左上角的y坐标
		mapControl.logout();
		getMapImgEngine.logout();
	}
	
	int screenBmpCountX;//screen X direction have bmp count
	int screenBmpCountY;
	/**
	 * Counts the tiles that cover the client area. X is rounded up to a tile, then up to an even
	 * count. Y with a remainder is rounded up and then down to an even count; an exact odd Y is
	 * raised by one. For example, 500x700 gives 4+1=5, then 6 across, and 4+1=5, then 4 down. It
	 * then puts the base point half a tile off the screen centre: 480x800 gives 180,320.
	 */
	public void initScreenBmpCount(){
		int screenWidth=mapControl.getClientRect().width();
		int screenHeight=mapControl.getClientRect().height();
		screenBmpCountX=screenWidth/120;
		if(screenWidth%120!=0)
		{
			screenBmpCountX+=1;
			if(screenBmpCountX%2!=0){
				screenBmpCountX+=1;
			}
		}
		else{
			if(screenBmpCountX%2!=0){
				screenBmpCountX+=1;
			}
		}
		screenBmpCountY=screenHeight/160;
		if(screenHeight%160!=0)
		{
			screenBmpCountY+=1;
			if(screenBmpCountY%2!=0)
			{
				screenBmpCountY-=1;
			}
		}
		else{
			if(screenBmpCountY%2!=0){
				screenBmpCountY+=1;
			}
		}
		//重新计算了屏幕左上角坐标
		g_KPointBaseX=screenWidth/2-120/2;
		g_KPointBaseY=screenHeight/2-160/2;
	}
	//用于请求地图的全局变量
	short mapReqIndex;
	//静止或上次移到的中心点坐标
	int preControlX,preControlY;
	/**
	 * Set by getUpdRgn: 0 left, 1 right, 2 up, 3 down, -1 no move or a jump along both axes.
	 */
	int moveDirectory,preMoveDirectory;

	/**
	 * Screen offset added to tile coordinates before drawing and hit tests; recalculated by
	 * initScreenBmpCount.
	 */
	public static int g_KPointBaseX=100,g_KPointBaseY=160;
	/**
	 * Indexed by mapLevel-8, so it covers levels 8 to 13; getDistance divides pixel distances by
	 * these factors.
	 */
	private final static double[] MAP_SCALE={0.013710204847955097, 0.02951770525261451, 0.05903541050522902, 
		0.14646799386791445, 0.2939100916797831, 0.5860842559667034};
	//用于统计画图时，各个方向给出的点数
	int[] directoryPreMapSum=new int[4];//左，右，上，下顺序
	/**
	 * Request strings built by checkNeedGetMap; postAllMapRequest sends them and empties the list.
	 */
	private List<String> mapRequestList=new LinkedList<String>();
	private boolean isFirstLoadMapOk=false;

	GetMapImgEngine getMapImgEngine=null;
	Matrix matrix=new Matrix();
	/**
	 * 检测是否需要请求地图小图片
	 */
	public void checkNeedGetMap()
	{
		int row,line;
		Int x1=new Int(0),y1=new Int(0);
		Int x2=new Int(0),y2=new Int(0);
		Bool directoryIsSame=new Bool(true);
		// Fills the region corners and moveDirectory and also overwrites preControlX/Y, so it must
		// run once per check before the grid loop.
		getUpdRgn(x1,y1,x2,y2,directoryIsSame);//获得上次中心点坐标，和当前中心点坐标更新区域直接坐标

		if(moveDirectory==0)
		{
			row=(x1.value-x2.value)/120;
			line=(y2.value-y1.value)/160;
		}
		else if(1==moveDirectory)
		{
			row=(x2.value-x1.value)/120;
			line=(y2.value-y1.value)/160;
		}
		else if(2==moveDirectory)
		{
			line=(x2.value-x1.value)/120;
			row=(y1.value-y2.value)/160;
		}
		else if(3==moveDirectory)
		{
			line=(x2.value-x1.value)/120;
			row=(y2.value-y1.value)/160;
		}
		else
		{
			row=(x2.value-x1.value)/120;
			line=(y2.value-y1.value)/160;
		}
		// Whatever the branch above computed, the grid is forced to (screenBmpCountX+2) by
		// (screenBmpCountY+2) candidates; for example, 6 by 6 counts give 8 by 8 = 64 tiles.
		if(row!=(screenBmpCountX+2))row=screenBmpCountX+2;
		if(line!=(screenBmpCountY+2))line=screenBmpCountY+2;
		String tempInScreen=new String();
		String tempNotInScreen=new String();
		boolean isFirstInScreen=false;
		int index=0;
	
		StringBuffer buf= new StringBuffer(100);
		String str=new String();
		StringBuffer reqMapStr=new StringBuffer(100);
		int ptX,ptY;
		int i,j;
		boolean bAdd=false;
		for(i=0;i<row;i++)
		{
			for(j=0;j<line;j++)
			{
				// Each tile starts from x1,y1 minus half of (count+1) tiles, then steps one tile
				// per index. Left and up walk i in the negative direction, and up and down use i
				// for y and j for x. For example, with x1=0 and screenBmpCountX=4, moving right
				// gives ptX=-300,-180,-60 and so on.
				if(this.moveDirectory==0)
				{
					ptX=x1.value-(screenBmpCountX+1)*60-i*120;//最原始点
					ptY=y1.value-(screenBmpCountY+1)*80+j*160;//最原始点
				}
				else if(1==this.moveDirectory)
				{
					ptX=x1.value-(screenBmpCountX+1)*60+i*120;
					ptY=y1.value-(screenBmpCountY+1)*80+j*160;
				}
				else if(2==this.moveDirectory)
				{
					ptX=x1.value-(screenBmpCountX+1)*60+j*120;
					ptY=y1.value-(screenBmpCountY+1)*80-i*160;
				}
				else if(3==this.moveDirectory)
				{
					ptX=x1.value-(screenBmpCountX+1)*60+j*120;
					ptY=y1.value-(screenBmpCountY+1)*80+i*160;
				}else
				{
					ptX=x1.value-(screenBmpCountX+1)*60+i*120;
					ptY=y1.value-(screenBmpCountY+1)*80+j*160;
				}
				// A tile counts as on screen when any of its four corners lies strictly inside the
				// viewport, measured after adding the base offset.
				boolean isInScreen=ptIsInScreen(g_KPointBaseX+ptX,g_KPointBaseY+ptY)||
				ptIsInScreen(g_KPointBaseX+ptX+120,g_KPointBaseY+ptY+160)||
				ptIsInScreen(g_KPointBaseX+ptX+120,g_KPointBaseY+ptY)||
				ptIsInScreen(g_KPointBaseX+ptX,g_KPointBaseY+ptY+160);
				buf.delete(0,buf.length());
				buf.append(ptX).append(",").append(ptY);
				// Cached tiles are named "x,y.temp". A cached tile is queued for local loading
				// only when it is visible and not already shown.
				String mapFileName=buf.toString()+".temp";
				if(getBl().getDbInterface().isCurLevelMapFileExist(mapFileName)){
					if(!mapControl.mapIsShow(g_KPointBaseX+ptX,g_KPointBaseY+ptY)&&isInScreen)
					{
						getMapImgEngine.addMapFileName(mapFileName);
					}
				}
				else
				{
					str=String.valueOf(buf.toString());
					// Skips tiles whose "x,y" key is already waiting in Bl's request list, so no
					// tile is requested twice.
					if(getBl().getMapRequestLst().isExsistPt(str))continue;
					if(this.moveDirectory>=0)
					{
						// The first uncached tile of this pass grows the loop bound by i and
						// pushes the prefetch edge further out. For example, moving right with
						// screenBmpCountX=4 and the first new tile at i=2, row becomes 8 and
						// directoryPreMapSum[1] grows by (8-4-2)*120=240.
						if(!bAdd)
						{
							if(i>=(screenBmpCountX+2))
							{
								continue;
							}
							row+=i;
							bAdd=true;
							if(this.moveDirectory==0) //左
							{
								this.directoryPreMapSum[this.moveDirectory]-=(row-screenBmpCountX-2)*120;
							}
							else if(1==this.moveDirectory)//右
							{
								this.directoryPreMapSum[this.moveDirectory]+=(row-screenBmpCountX-2)*120;
							}
							else if(2==this.moveDirectory)//上
							{
								this.directoryPreMapSum[this.moveDirectory]-=(row-screenBmpCountY-2)*160;
							}
							else if(3==this.moveDirectory)//下
							{
								this.directoryPreMapSum[this.moveDirectory]+=(row-screenBmpCountY-2)*160;
							}
						}
					}
			
					// Each entry reads "index,x,y". Visible entries go in front and off-screen
					// ones after, so visible tiles lead the request. The off-screen part always
					// starts with a comma, which is dropped when there is no visible part; for
					// example, "0,-300,-400" plus ",1,-180,-400" joins into
					// "0,-300,-400,1,-180,-400".
					reqMapStr.delete(0, reqMapStr.length());
					reqMapStr.append(mapReqIndex++);
					reqMapStr.append(","+buf);
					if(isInScreen)
					{

						if(!isFirstInScreen)
						{
							tempInScreen+=reqMapStr;
							isFirstInScreen=true;
						}
						else
						{
							tempInScreen+=",";
							tempInScreen+=reqMapStr;
						}
					
					}
					else
					{
						tempNotInScreen+=",";
						tempNotInScreen+=reqMapStr;
					}
				
					++index;
					// Every 16 entries become one request string and are added to requestMapCount;
					// then the batch buffers start empty again.
					if(index==MaxGetMapSum)
					{
						String temp=new String();
						if(tempInScreen.length()>0)
						{
							temp+=tempInScreen;
							temp+=tempNotInScreen;
						}
						else
						{
							temp=tempNotInScreen.substring(1);//去掉第一个","
						}	
						mapRequestList.add(temp);
						requestMapCount+=index;
						tempInScreen="";
						tempNotInScreen="";
						index=0;
						isFirstInScreen=false;
					}
			   }
			}
	    }
		// Starts the engine after the loop, so it picks up every cached file name queued above.
		getMapImgEngine.start();
		// Sends the last, partial batch of fewer than 16 entries.
		if(tempInScreen.length()>0||tempNotInScreen.length()>0)
		{
			String temp=new String();
			if(tempInScreen.length()>0)
			{
				temp+=tempInScreen;
				temp+=tempNotInScreen;
			}
			else
			{
				temp=tempNotInScreen.substring(1);
			}	
			mapRequestList.add(temp);
			requestMapCount+=index;
		}
		// The progress indicator starts only when there is something new to fetch.
		if(mapRequestList.size()>0)
		{
			mapControl.startMapProgress();
			postAllMapRequest(directoryIsSame.value);
		}
        
	}
	
	/**
	 * 请求坐标转化
	 * @param x int
	 * @param y int
	 * @param mapLevel int
	 * @param type byte
	 * @param requestId int
	 */
	public void sendGetOffsetXYInNewMapLevelMsg(int x,int y,int mapLevel,byte type,int requestId){
    	// Type 0 asks for the level below and type 1 for the level above; other types leave the
    	// target level unset. The offset is sent as "0,x,y"; for example, x=100 and y=200 give
    	// "0,100,200".
    	GetOffsetXYInNewMapLevelReq req=new GetOffsetXYInNewMapLevelReq();
    	req.setVersion(7);
    	req.setMsgPriority(MsgPriority.WCMsgPriorityHigh);
    	req.setRequestId(requestId);
    	req.setTokenId(getBl().getTokenId());
    	req.setCurMapLevel(mapLevel);
    	if(type==0){
    	    req.setDestMapLevel(mapLevel-1);
		}else if(1==type){
		    req.setDestMapLevel(mapLevel+1);
		}
		StringBuffer strCtr=new StringBuffer();
		strCtr.append(0);
		strCtr.append(",");
		strCtr.append(x);
		strCtr.append(",");
		strCtr.append(y);
		req.setCurOffsetXY(strCtr.toString());
    	getBl().sendMsg(req,(byte)1);
    }
	/**
	 * 拉开地图的效果
	 * @param oriMapPtLst List<Point>
	 * @param oriMapBitmapLst List<Bitmap>
	 * @param desMapPtLst List<Point>
	 * @param desMapBitmapLst List<Bitmap>
	 * @param operateType byte 
	 */
	public void dueToMap(List<Point> oriMapPtLst,List<Bitmap> oriMapBitmapLst,List<Point> desMapPtLst,List<Bitmap> desMapBitmapLst,byte operateType){
		// Copies and sorts the points, then finds each sorted point's bitmap in the original list
		// by coordinates, so the output bitmap list follows the sorted order. Row and line are
		// counted from the first sorted point. Each point is rewritten in place only after its own
		// original coordinates have been read.
		int i,sum=oriMapPtLst.size();
		int startX=0,startY=0;
		if(sum>0){
			desMapPtLst.clear();
			for(i=0;i<sum;i++){
				Point pt=new Point(oriMapPtLst.get(i).x,oriMapPtLst.get(i).y);
				desMapPtLst.add(pt);
			}
			int sx=dueToMapCtr.x;
			int sy=dueToMapCtr.y;
			Collections.sort(desMapPtLst, mapPtComparator);
			
			int pos;
			desMapBitmapLst.clear();
			for(i=0;i<sum;i++){
				if(i==0){
					startX=desMapPtLst.get(i).x;
					startY=desMapPtLst.get(i).y;
				}

			   pos=getPosPtInList(desMapPtLst.get(i).x, desMapPtLst.get(i).y, oriMapPtLst);
				if(pos<0){
					continue;
				}
		
				int row=(desMapPtLst.get(i).x-startX)/120;
				int line=(desMapPtLst.get(i).y-startY)/160;
				desMapBitmapLst.add(oriMapBitmapLst.get(pos));
				int widthMap=0,heightMap=0;
				// Type 1 doubles tile spacing around dueToMapCtr and type 2 halves it. For
				// example, with type 1 and sorted points (0,0) and (120,0),
				// widthMap=(1+1)*120*2=480, and the second point moves to sx+120-240+240=sx+120.
				if(1==operateType){
					widthMap=((desMapPtLst.get(sum-1).x-startX)/120+1)*120*2;
					heightMap=((desMapPtLst.get(sum-1).y-startY)/160+1)*160*2;
					desMapPtLst.get(i).x=sx+120-widthMap/2+row*120*2;
				    desMapPtLst.get(i).y=sy+160-heightMap/2+line*160*2;
				}else if(2==operateType){
					widthMap=((desMapPtLst.get(sum-1).x-startX)/120+1)*120/2;
					heightMap=((desMapPtLst.get(sum-1).y-startY)/160+1)*160/2;
					desMapPtLst.get(i).x=(screenBmpCountX+1)*60+sx-widthMap/2+row*120/2;
				    desMapPtLst.get(i).y=(screenBmpCountY-1)*80+sy-heightMap/2+line*160/2;
				}
			}  
		}
	}
	
	public void setDueToMapCtr(int x,int y){
		dueToMapCtr.x=x;
		dueToMapCtr.y=y;
	}
	
	public void resetMapRate(){
		getMapCount=0;
		requestMapCount=0;
	}
	
	/**
	 * Returns a whole percentage of tiles handled. getMapCount is clamped to requestMapCount-1
	 * once it passes the request total, so extra tiles keep the result below 100. requestMapCount
	 * must be above zero. For example, 5 of 20 gives 25.
	 */
	public int getMapRate(){
		if(getMapCount>requestMapCount)
		{
			getMapCount=requestMapCount-1;
		}
		return (getMapCount*100)/requestMapCount;
	}
	
	/**
	 * On first login, an unlocated cell either shows the fast jump (no cell id) or loads the map,
	 * and a located cell clears the first-login flag, switches to ctr mode 0 and loads. Otherwise
	 * a corner away from the origin only refreshes the shops, and a corner at the origin reloads
	 * with the local-centre flag set just for that load.
	 */
	public void invokeMap(boolean isGetLocalCtr){
		mapControl.setRadarShowType(0);
        if (getBl().getDbInterface().IsFirstLogin()){
        	if(!getBl().getCtrManager().getIsLocateCellId())
    		{
    			if(getBl().getCellId().length()<=0){//判断cell是否有值
    			   mapControl.showFastJump();	
    		   }else{
        		   loadMap();
    		   }
        	}else{
        		getBl().getDbInterface().isFirstLogin(false);
        		getBl().setCtrMode((byte)0);
        		loadMap();
        	}
        }
        else{
 
    		if(MapControl.g_nLeftCornerX!=0||MapControl.g_nLeftCornerY!=0){
    			getBl().resetScreenShopList(2);
    			mapControl.sendGetShopFriendMsg();
    		}
    		else{
    			getBl().setGetLocalCtr(isGetLocalCtr);
    			loadMap();
    			if(isGetLocalCtr)
    			{
    				getBl().setGetLocalCtr(false);
    			}
    		}
    	}
        mapControl.checkChangeCellIsOver();
	}
	
	/**
	 * initMapRequestList sets preControlX/Y to -1, so the checkNeedGetMap that follows requests
	 * the full region around the current corner.
	 */
	public void loadMap(){
    	initMapRequestList();
		checkNeedGetMap();
		mapControl.sendGetShopFriendMsg();
	}
	
    /**
     * Moves the selection to the previous visible marker. With nothing selected it starts from the
     * last marker, and stepping before index 0 leaves nothing selected. The old marker is
     * deselected first, and the new index is returned, or -1.
     */
    public int getUpSelectScreenShopFriend()
    {
    	int index=getSelectedOne();
    	int sum=getBl().getScreenShopFriendListCount();
    	if(sum>0)
    	{
    		//没有选中项,从最后一个开始选择在屏幕中的
    		if(index<0)
    		{
    			index=getNextInScreenOne((byte)1,sum-1);
    		}
    		else
    		{
    			ScreenShopFriend ss=getBl().getScreenShopFriend(index);
    			if(ss==null)
    			{
    				return -1;
    			}
    			ss.isSelect(false);
    			//上一个在屏幕中的
    			if(index-1>=0)
    			{
    				index=getNextInScreenOne((byte)1,index-1);
    			}
    			else
    			{
    				index=-1;
    			}
    		}
    		setSelected(index);
    	}
    	return index;
    }
    
    /**
     * Mirror of getUpSelectScreenShopFriend: it starts from index 0 and returns -1 past the end of
     * the list.
     */
    public int getDownSelectScreenShopFriend()
    {
    	//没有选中项,选择第一个在屏幕中的
    	int index=getSelectedOne();
    	int sum=getBl().getScreenShopFriendListCount();
    	if(sum>0)
    	{
    		if(index<0)
    		{
    			index=getNextInScreenOne((byte)0,0);
    		}
    		else
    		{
    			ScreenShopFriend ss=getBl().getScreenShopFriend(index);
    			if(ss==null)
    			{
    				return -1;
    			}
    			ss.isSelect(false);
    			//下一个在屏幕中的
    			if(index+1>=sum)
    			{
    				index=-1;
    			}
    			else
    			{
    				index=getNextInScreenOne((byte)0,index+1);
    			}
    		}
    		setSelected(index);
    	}
    	return index;
    }
    /**
     * 寻找选中项
     * @return int 选中的索引值，-1表示没有
     */
    public int getSelectedOne(){
    	int index=-1;
    	int sum=getBl().getScreenShopFriendListCount();
    	for(int i=0;i<sum;i++)
    	{
    		ScreenShopFriend ss=getBl().getScreenShopFriend(i);
    		if(ss==null)continue;
    		if(ss.isSelect())
    		{
    			if(ss.isInScreen()){
    				index=i;
    			}else{
    				ss.isSelect(false);
    			} 
    			break;
    		}
    	}
    	return index;
    }
    
    /**
     * Hit test at a touch point. A marker's box starts at screen centre plus its screen position
     * minus the viewport corner, adjusted for the zoomed-out map, and is the size of the shop
     * bitmap. For example, width 480, screenX 300 and corner 100 give x=440 before adjustment.
     * With enlarge, a point 5 px away in any of the four axis directions also hits. The current
     * selection is kept if it is still hit and in range; otherwise it is cleared and the first hit
     * in list order is selected.
     */
    ScreenShopFriend getSelectedOne(int pos_x,int pos_y,boolean enlarge)
    {
    	ScreenShopFriend selectedSs=null;
    	ScreenShopFriend ss=getBl().getScreenShopFriend(getSelectedOne());
    	int screenWidth=this.mapControl.getClientRect().width();
		int screenHeight=this.mapControl.getClientRect().height();
		int x,y;
		Rect shopRect=new Rect();
		int shopWidth=this.mapControl.getBmpMgr().screenShopBitmap.getWidth();
		int shopHeight=this.mapControl.getBmpMgr().screenShopBitmap.getHeight();
    	//原选中项仍然有效
    	if(ss!=null)
    	{
    		x=screenWidth/2+ss.getScreenX()-MapControl.g_nLeftCornerX;
			y=screenHeight/2+ss.getScreenY()-MapControl.g_nLeftCornerY;
			x=this.mapControl.getOffsetXForZoomOutMap(x);
			y=this.mapControl.getOffsetYForZoomOutMap(y);
    		shopRect.set(x, y, x+shopWidth, y+shopHeight);
    		if(enlarge)
    		{
    			if(shopRect.contains(pos_x, pos_y)||shopRect.contains(pos_x+5,pos_y)||
    		    	shopRect.contains(pos_x-5,pos_y)||shopRect.contains(pos_x, pos_y+5)||
    		    	shopRect.contains(pos_x, pos_y-5))
    			{
    				if(isShowFromDistance(ss)){
    					return ss;
    				}else{
    					ss.isSelect(false);
    				}
    			}
    			else
    			{
    				ss.isSelect(false);
    			}
    		}
    		else
    		{
    			if(shopRect.contains(pos_x, pos_y))
    			{
    				if(isShowFromDistance(ss)){
    					return ss;
    				}else{
    					ss.isSelect(false);
    				}
    			}
    			else
    			{
    				ss.isSelect(false);
    			}
    		}
    	}
    
    	int sum=getBl().getScreenShopFriendListCount();
    	for(int i=0;i<sum;i++)
    	{	
    		ss=getBl().getScreenShopFriend(i);
    		if(ss==null)continue;
    		x=screenWidth/2+ss.getScreenX()-MapControl.g_nLeftCornerX;
			y=screenHeight/2+ss.getScreenY()-MapControl.g_nLeftCornerY;
			x=this.mapControl.getOffsetXForZoomOutMap(x);
			y=this.mapControl.getOffsetYForZoomOutMap(y);
    		shopRect.set(x, y, x+shopWidth, y+shopHeight);
    		if(enlarge)
    		{
    			if(shopRect.contains(pos_x, pos_y)||shopRect.contains(pos_x+5,pos_y)||
        		    shopRect.contains(pos_x-5,pos_y)||shopRect.contains(pos_x, pos_y+5)||
        		    shopRect.contains(pos_x, pos_y-5))
    			{
    				if(isShowFromDistance(ss)){
    					selectedSs=ss;
    					selectedSs.isSelect(true);
    					return ss;
    				}
    			}
    		}
    		else
    		{
    			if(shopRect.contains(pos_x, pos_y))
    			{
    				if(isShowFromDistance(ss)){
    					selectedSs=ss;
    					selectedSs.isSelect(true);
    					return ss;
    				}
    			}
    		}
    	}
		return selectedSs;
    }
    /**
     * 寻找屏幕中的下一个或上一个，从indx开始寻找
     * @param type byte  0表示寻找下一个，非0表示寻找上一个
     * @param indx int 查找的位置
     * @return int -1表示没有找到 >=0 表示找到的索引
     */
    public int getNextInScreenOne(byte type,int indx){
    	int index=-1;
    	int sum=getBl().getScreenShopFriendListCount();
    	for(;;)
    	{
    		ScreenShopFriend ss=getBl().getScreenShopFriend(indx);
    		if(ss!=null)
    		{
    			if(ss.isInScreen())
    			{
    				index=indx;
    				break;
    			}
    			if(type==0)
    			{
    				if(++indx<sum){
    					continue;
    				}
    				else
    				{
    					break;
    				}
    			}
    			else
    			{
    				if(--indx>=0)continue;
    				else break;
    			}
    		}
    		else
    		{
    			indx+=(type==0)?1:-1;
    			if(indx<0||indx>=sum)break;
    		}
    	}
    	return index;
    }
    /**
     * 寻找屏幕中相同坐标个数
     * @param indx int 查找的位置
     * @param xPos int 相同的x坐标
     * @param yPos int 相同的y坐标
     * @return int 相同坐标的个数
     */
    public int getSegistrationNumber(int indx,int xPos,int yPos,ScreenShopFriend screenShopFriend){
    	int number=0;
    	int sum=getBl().getScreenShopFriendListCount();
    	ScreenShopFriend selectSs=null;
    	boolean isFind=false;
    	for(;indx<sum;indx++)
    	{
    		ScreenShopFriend ss=getBl().getScreenShopFriend(indx);
    		if(ss!=null&&ss.getScreenX()==xPos&&ss.getScreenY()==yPos)
    		{
    			++number;
    			isFind=true;
    			if(ss.isSelect())selectSs=ss;
    			if(selectSs==null)ScreenShopFriend.copy(ss,screenShopFriend);
    			else
    			{
        			ScreenShopFriend.copy(selectSs,screenShopFriend);
    			}
    		}
    		else {
				if(isFind)break;
			}
    	}
    	return number;
    }
    
    /**
     * 重新调整屏幕中的店影坐标，主要用于重新进入雷达
     *
     */
    public void reAdjustScreenShop()
    {
    	Vector<ScreenShopFriend> screenShopLst=getBl().getScreenShopList();
    	boolean isShow=false;
    	int sum=screenShopLst.size();
	     for(int i=0;i<sum;i++)
	     {
		      ScreenShopFriend ss=screenShopLst.get(i);						    
		      if(ss==null)continue;
		      if(screenShopIsInScreen(ss)){
			      ss.isInScreen(true);
				  isShow=true;
					}
		      else{
			      ss.isInScreen(false);
					}
	      }
	    mapControl.setIsShowShopFriendBar(isShow);
    }

    /**
     * Markers outside the distance limit count as hidden. A marker is visible when its box lies
     * within half its width of the screen sides and between the top and bottom bars, with a
     * half-height margin. For example, width 480 and shop width 40 accept x from -19 to 459.
     */
    public boolean screenShopIsInScreen(ScreenShopFriend ss)
    {
    	if(ss==null)return false;
    	if(!this.isShowFromDistance(ss)){
    		return false;
    	}
    	int screenWidth=this.mapControl.getClientRect().width();
		int screenHeight=this.mapControl.getClientRect().height();
		int x,y;
		
		x=screenWidth/2+ss.getScreenX()-MapControl.g_nLeftCornerX;
		y=screenHeight/2+ss.getScreenY()-MapControl.g_nLeftCornerY;
		x=this.mapControl.getOffsetXForZoomOutMap(x);
		y=this.mapControl.getOffsetYForZoomOutMap(y);
    	Int mapTopBmHeight=new Int(0);
		Int mapBottomBmHeight=new Int(0);
		this.mapControl.getUpDownBitmapHeight(mapTopBmHeight,mapBottomBmHeight);
		int shopWidth=this.mapControl.getBmpMgr().screenShopBitmap.getWidth();
		int shopHeight=this.mapControl.getBmpMgr().screenShopBitmap.getHeight();
		//边框高度
		if(x>-shopWidth/2&&x<screenWidth-shopWidth/2&&
				y>mapTopBmHeight.value-shopHeight/2&&y<screenHeight-mapBottomBmHeight.value-shopHeight/2)return true;
		else return false;
    }
    /**
     * 清掉所有请求队列 和当前请求队列
     * @return int
     */
    public int resetMapRequestList(){
    	mapRequestList.clear();
    	getMapImgEngine.clear();
    	getBl().delAllMsgByCmdId(15);
    	getBl().delAllMsgByCmdId(13);
    	getBl().getMapRequestLst().clear();
    	mapControl.clearCurMapReqCount();
    	//重置上次的移动
    	preControlX=-1;
		preControlY=-1;
    	return 0;
    }
   
    /**
     * 设置为选中项
     * @param idx int 索引
     */
    private void setSelected(int idx){
    	if(idx>=0){
    		ScreenShopFriend ss=getBl().getScreenShopFriend(idx);
    		if(ss!=null){
    			ss.isSelect(true);
    		}
    	}
    }
    
    public FrameLayout getMainFrameLayout(){
    	return mainView;
    }
    
    /**
     * 判断x,y坐标是否在屏幕中
     * @param pt_x int 图片的左上角x坐标
     * @param pt_y int 图片的左上角y坐标
     * @return boolean true表示在屏幕中 否则不在
     */
	public boolean ptIsInScreen(int pt_x,int pt_y)
	{
		if((MapControl.g_nLeftCornerX<pt_x&&pt_x<(MapControl.g_nLeftCornerX+this.mapControl.getClientRect().width()))&&
			(MapControl.g_nLeftCornerY<pt_y&&pt_y<(MapControl.g_nLeftCornerY+this.mapControl.getClientRect().height())))return true;
		return false;
	}
	
	/**
	 * Parses "x,y.temp" and adds the base offset; for example, "-300,-400.temp" with base 180,320
	 * gives -120,-80. A name without a comma or a dot gives 0,0, and the name must otherwise hold
	 * integers or parseInt throws.
	 */
	public void getScreenXYByMapFileName(String mapFileName,Int x,Int y)
	{
		x.value=0;
		y.value=0;
		int index=mapFileName.indexOf(",");
		int dot=mapFileName.indexOf(".");
		if(index>=0&&dot>=0)
		{
			String subString=mapFileName.substring(0, index);
			x.value=Integer.parseInt(subString);
			y.value=Integer.parseInt(mapFileName.substring(index+1,dot));
			x.value+=g_KPointBaseX;
			y.value+=g_KPointBaseY;
		}
	}
	public MapControl getMapControl(){
		return mapControl;
	}
	public int getScreenBmpCountX(){
		return screenBmpCountX;
	}
	public int getScreenBmpCountY(){
		return screenBmpCountY;
	}
	public boolean isConverting(){
		return getMapImgEngine.isConverting();
	}
	/**
	 * Returns -1 when the corner has not moved, and 0 otherwise. A move along both axes, or a
	 * straight move that reaches the prefetch edge, cancels queued command 13 and resets
	 * preControlX/Y so that the next check reloads everything. For example, moving left to corner
	 * 100 with directoryPreMapSum[0]=100 gives 100-100<=0, so it reloads.
	 */
	public int checkScreenMove(){
		boolean isGetScreenOnly=false;
		if(MapControl.g_nLeftCornerX!=preControlX&&MapControl.g_nLeftCornerY!=preControlY)
		{
			isGetScreenOnly=true;
		}else if(MapControl.g_nLeftCornerX==preControlX&&MapControl.g_nLeftCornerY==preControlY)
		{
			return -1;
		}else if(MapControl.g_nLeftCornerX<preControlX&&MapControl.g_nLeftCornerY==preControlY)
		{
			if(MapControl.g_nLeftCornerX-directoryPreMapSum[0]<=0)
			{
				isGetScreenOnly=true;
			}
		}
		else if(MapControl.g_nLeftCornerX>preControlX&&MapControl.g_nLeftCornerY==preControlY){
			if(directoryPreMapSum[1]-MapControl.g_nLeftCornerX<=0)
			{
				isGetScreenOnly=true;
			}
		}
		else if(MapControl.g_nLeftCornerX==preControlX&&MapControl.g_nLeftCornerY<preControlY){
			if(MapControl.g_nLeftCornerY-directoryPreMapSum[2]<=0)
			{
				isGetScreenOnly=true;
			}
		}
		else if(MapControl.g_nLeftCornerX==preControlX&&MapControl.g_nLeftCornerY>preControlY){
			if(directoryPreMapSum[3]-MapControl.g_nLeftCornerY<=0)
			{
				isGetScreenOnly=true;
			}
		}
		if(isGetScreenOnly){
			getBl().cancelMsgByCmdId(13,0);
			preControlX=-1;
			preControlY=-1;
		}
		return 0;
	}
	public void getPrePosition(int offsetX,int offsetY){
		offsetX=preControlX;
		offsetY=preControlY;
	}
	/**
	 * Linear search for the first point with equal coordinates; returns -1 if there is none.
	 */
	private int getPosPtInList(int x,int y,List<Point> oriMapPtLst){
		int i,count=oriMapPtLst.size();
		int pos=-1;
		for(i=0;i<count;i++){
		    if(x==oriMapPtLst.get(i).x&&y==oriMapPtLst.get(i).y){
		    	pos=i;
		    	break;
		    }
		}
		return pos;
	}
	/**
	 * Finds the request string holding this tile index, pulls out its "x,y" and appends ".temp".
	 * Decoded bytes are shown and saved; null bytes show the default tile. If the lookup fails,
	 * the name stays empty and nothing is drawn. getMapCount still grows so that progress keeps
	 * moving, and the last tile of a batch removes the current request and stops the progress
	 * indicator.
	 */
	private void startToDrawMapL(int mapIndex,byte[] mapBuf,boolean isLastMsg){
		StringBuffer tempFileName=new StringBuffer(200);
		Int pos=new Int(-1);
		String reqXY=getBl().getMapRequestLst().getActiveXY(mapIndex, pos);
		int loopRet=getMapSegmentCenterByIndex(reqXY,mapIndex,pos.value,tempFileName);
		if(loopRet==0)
		{
			tempFileName.append(".temp");
		}
		else
		{
			WCLog.Log("Decode map error! not list in memory.");
		}
		String fileName=tempFileName.toString();
		if(fileName.length()>0)
		{	
			Int x=new Int(0),y=new Int(0);
			this.getScreenXYByMapFileName(fileName, x, y);
			if(mapBuf!=null)
			{
				Bitmap bitmap=createBitmap(mapBuf);
				mapControl.notifyBitmapCompletion(bitmap,x.value,y.value);
				getBl().getDbInterface().saveMap(tempFileName.toString(), mapBuf);
			}
			else
			{
				WCLog.Log("map file size not right!");
				Bitmap bitmap=mapControl.getBmpMgr().mapDefault;
				mapControl.notifyBitmapCompletion(bitmap,x.value,y.value);
			}
			mapBuf=null;
		}
		
		getMapCount++;
		if(isLastMsg)
		{
			//获取地图完成后删除当前请求
			getBl().getMapRequestLst().deleteCurentReq();
			mapControl.stopMapProgress();
			loadHelp();
		}
	}
	/**
	 * 创建图片
	 * @return Bitmap
	 */
	private Bitmap createBitmap(byte[] mapBuf)
	{
		Bitmap bitmap=null;
		try{
			bitmap=BitmapFactory.decodeByteArray(mapBuf, 0, mapBuf.length);
			
		}catch(OutOfMemoryError t){
			WCLog.Log("Try to create Bitmap object failed. Data length = "+ String.valueOf(mapBuf.length));
			t.printStackTrace();
		}
		return bitmap;
	}
	
	
	/**
	 * 把下载下来的商家店影对应原先点击过的
	 */
	private void callbackToField(Vector<ScreenShopFriend> shopFriendLst)
	{
		ScreenShopFriend ss=getBl().getScreenShopFriend(getSelectedOne());
		if(ss!=null)
		{
			if(screenShopIsInScreen(ss))
			{
				int i=0,sum=shopFriendLst.size();
				for(;i<sum;i++)
				{
					ScreenShopFriend ssTmp=shopFriendLst.get(i);
					if(ssTmp.getId().compareTo(ss.getId())==0)
					{
						ssTmp.isSelect(true);
						if(mapControl.getSelectedScreenShopFriend()!=null)
						{
							
							mapControl.setSelectedScreenShopFriend(ssTmp);
						}
						
						break;
					}
				}/////for
				// The loop ending without a break means no marker in the new list has the selected
				// id.
				if(i>=shopFriendLst.size())
				{
					ss.isSelect(false);
					mapControl.setSelectScreenShopNull();
				}
			}/////isScreenShopIsInScreen
			else
			{
				ss.isSelect(false);
				mapControl.setSelectScreenShopNull();
    		}
		}
		else
		{
			mapControl.setSelectScreenShopNull();
		}
	}
	/**
	 * 在现有列表中查找是否存在该ID商家，存在则删除并更改为已选
	 * Vector<ScreenShopFriend> shopFriendLst
	 */
	private boolean checkExsitShop(ScreenShopFriend ss,Vector<ScreenShopFriend> shopLst,int size,boolean bDel){
		int i;
		for(i=0;i<size;i++){
			ScreenShopFriend ssTmp=shopLst.get(i);
			if(ssTmp.getId().compareTo(ss.getId())==0)
			{
				if(bDel)
				{
					shopLst.remove(i);
					ss.isSelect(ssTmp.isSelect());
				}
				return true;
			}
		}
		return false;
	}
	/**
	 * 初始化屏幕中商家信息，
	 * 每次获取地图或移动图片重新调整
	 */
	private void afterGetFriendShop(Vector<ScreenShopFriend> screenShopFriendLst)
	{
		callbackToField(screenShopFriendLst);

		Vector<ScreenShopFriend> desScreenShopLst=getBl().getScreenShopList();
		int compareSize=desScreenShopLst.size();
		int i,sum=screenShopFriendLst.size();
		for(i=0;i<sum;i++){
			ScreenShopFriend ss=screenShopFriendLst.get(i);
			if(!checkExsitShop(ss, desScreenShopLst,compareSize,false))
			{
				desScreenShopLst.add(ss);
			}
		}
		screenShopFriendLst.clear();

		try{
			Collections.sort(desScreenShopLst, screenShopComparator);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}		
		reAdjustScreenShop();
		MobclickAgent.onEvent(getUi().getContext(), "SearchAround", 1);
		mapControl.afterGetScreenShop();	
	}
	/**
	 * getPicture_Res
	 * @param res GetPictureRes
	 */
	private void afterGetIconImage(GetPictureRes res){
		mapControl.afterGetIconImage(res);
	}
	/**
	 * Converts the current and the previous viewport corners to their nearest tile centres. A move
	 * along exactly one axis picks a direction, the strip of tiles to fetch and the new prefetch
	 * edge. For example, a corner going from (0,0) to (-50,0) with screenBmpCountX=4 is a left
	 * move, with x2=0-720 and directoryPreMapSum[0]=-720. A move along both axes covers the whole
	 * viewport plus a screen's worth of tiles and resets all four edges.
	 */
	private void getUpdRgn(Int x1,Int y1,Int x2,Int y2,Bool directoryIsSame)
	{
		int screenWidth=this.mapControl.getClientRect().width();
		int screenHeight=this.mapControl.getClientRect().height();
		Int curX1=new Int(0),curY1=new Int(0),curX2=new Int(0),curY2=new Int(0);
		getMapCenterXY(MapControl.g_nLeftCornerX,MapControl.g_nLeftCornerY, curX1, curY1);
		getMapCenterXY(MapControl.g_nLeftCornerX+screenWidth,MapControl.g_nLeftCornerY+screenHeight,curX2,curY2);
		Int preX1=new Int(0),preY1=new Int(0),preX2=new Int(0),preY2=new Int(0);
		getMapCenterXY(preControlX,preControlY, preX1, preY1);
		getMapCenterXY(preControlX+screenWidth,preControlY+screenHeight,preX2,preY2);
		
		if(MapControl.g_nLeftCornerX<preControlX&&MapControl.g_nLeftCornerY==preControlY)//左
		{
				x1.value=preX1.value;
				y1.value=preY1.value;
				x2.value=preX1.value-(screenBmpCountX+2)*120;
				y2.value=preY2.value;
				moveDirectory=0;
				directoryPreMapSum[moveDirectory]=preControlX-(screenBmpCountX+2)*120;
		}
		else if(MapControl.g_nLeftCornerX>preControlX&&MapControl.g_nLeftCornerY==preControlY)//右
		{
				x1.value=preX2.value;
				y1.value=preY1.value;
				x2.value=preX2.value+(screenBmpCountX+2)*120;
				y2.value=curY2.value;
				moveDirectory=1;
				directoryPreMapSum[moveDirectory]=preControlX+(screenBmpCountX+2)*120;
		}
		else if(MapControl.g_nLeftCornerX==preControlX&&MapControl.g_nLeftCornerY<preControlY)//上
		{
				x1.value=curX1.value;
				y1.value=preY1.value;
				x2.value=curX2.value;
				y2.value=preY1.value-(screenBmpCountY+2)*160;
				moveDirectory=2;
				directoryPreMapSum[moveDirectory]=preControlY-(screenBmpCountY+2)*160;
		}
		else if(MapControl.g_nLeftCornerX==preControlX&&MapControl.g_nLeftCornerY>preControlY)//下
		{
				x1.value=curX1.value;
				y1.value=preY2.value;
				x2.value=preX2.value;
				y2.value=preY2.value+(screenBmpCountY+2)*160;
				moveDirectory=3;
				directoryPreMapSum[moveDirectory]=preControlY+(screenBmpCountY+2)*160;
		}
		else if(MapControl.g_nLeftCornerX==preControlX&&MapControl.g_nLeftCornerY==preControlY)//不重取
		{
			x1.value=0;
			y1.value=0;
			x2.value=0;
			y2.value=0;
			moveDirectory=-1;
			preMoveDirectory=-1;	
		}
		else//大跨度
		{
			x1.value=curX1.value;
			y1.value=curY1.value;
			x2.value=curX2.value+screenBmpCountX*120;
			y2.value=curY2.value+screenBmpCountY*160;
			moveDirectory=-1;
			preMoveDirectory=-1;	
			directoryPreMapSum[0]=MapControl.g_nLeftCornerX-screenWidth/2;
			directoryPreMapSum[1]=MapControl.g_nLeftCornerX+screenWidth/2;
			directoryPreMapSum[2]=MapControl.g_nLeftCornerY-screenHeight/2;
			directoryPreMapSum[3]=MapControl.g_nLeftCornerY+screenHeight/2;
		}	
		preControlX=MapControl.g_nLeftCornerX;
		preControlY=MapControl.g_nLeftCornerY;
		// directoryIsSame turns false only when the direction changes from an earlier real
		// direction; postAllMapRequest then cancels the stale queued tile requests.
		if(moveDirectory!=preMoveDirectory)
		{
			if(-1!=preMoveDirectory)
			{
				directoryIsSame.value=false;
			}
			preMoveDirectory=moveDirectory;
		}
		this.mapControl.notifyAjustMapData();
	    return ;
	}
	//将坐标转为距其最近的地图图片中心坐标
	private void getMapCenterXY(int screenPtX,int screenPtY,Int mapPtX,Int mapPtY)
	{
		int temp=Math.abs(screenPtX);
		int multiple=temp/120;
		if((temp%120)>60) multiple+=1;
		if(screenPtX<0)
		{
			mapPtX.value=(multiple*-1)*120;
		}
		else
		{
			mapPtX.value=multiple*120;
		}
		temp=Math.abs(screenPtY);
		multiple=temp/160;
		if((temp%160)>80) multiple+=1;
		if(screenPtY<0)
		{
			mapPtY.value=(multiple*-1)*160;
		}
		else
		{
			mapPtY.value=multiple*160;
		}
		
		return ;
	}
	private void contructor()
	{
		preControlX=-1;
		preControlY=-1;
		mapReqIndex=0;
		for(int n=0;n<4;n++)directoryPreMapSum[n]=0;
		this.getMapImgEngine=new GetMapImgEngine(this);
	}
	/**
	 * The sequence id is read before each send and stored with the same string in Bl's request
	 * list, which startToDrawMapL later searches by tile index.
	 */
	private void postAllMapRequest(boolean directoryIsSame){
		if(!directoryIsSame) getBl().cancelMsgByCmdId(13,0);
		int i,sum=mapRequestList.size();
		for(i=0;i<sum;i++)
		{
			int sequensId=getBl().getSequenceId();
			httpGetMap(mapRequestList.get(i));
			getBl().getMapRequestLst().appendReqL(mapRequestList.get(i), sequensId);
		}
		mapRequestList.clear();
		return;
	}
	//发送http请求图片命令
	private void httpGetMap(String xy){
		GetMapReq req=new GetMapReq();
		req.setVersion(2);
		req.setMsgPriority(MsgPriority.WCMsgPriorityHigh);
		req.setMapLevel(getBl().getMapLevel());
		req.setTokenId(getBl().getTokenId());
		req.setXY(xy);
		getBl().sendMsg(req, (byte)1);
		return;
	}
	/**
	 * 请求坐标转化后返回
	 * @param requestId int
	 */
	private void afterGetOffsetXYInNewMapLevel(int requestId){
		getBl().resetCellId();
		initMapRequestList();
		mapControl.afterGetOffsetXYInNewMapLevel(requestId);
	}
	
	/**
	 * 获取地图彩信后返回
	 * @param mmsFileName String
	 */
	private void afterGetMapMms(String mmsFileName){
		mapControl.afterGetMapMms(mmsFileName);
	}
	/**
	 * 重置地图开始坐标,地图
	 */
	private void initMapRequestList(){
        mapControl.setSelectScreenShopNull();
		getBl().resetScreenShopList(2);
		resetMapRequestList();	
    	mapControl.resetStartPos();
    	mapControl.resetMap();
	}
	
	/**
	 * Request ids 1 to 3 are handled by MapControl; any other id reloads the map with the local
	 * centre.
	 */
	private void afterGetChangeCity(int requestId){
		if(1==requestId||2==requestId||3==requestId)
		{
			mapControl.afterGetChangeCity(requestId);	
		}
		else
		{
			invokeMap(true);
		}
	}
	
	
	/**
	 * 获取店铺等信息后返回
	 * @param res ResHeadMsg
	 */
	private void afterGetShopInfo(ResHeadMsg res){
		mapControl.afterGetShopInfo(res);
	}
	/**
	 * Deselects the current marker, then selects the first list entry with the same id as
	 * screenShop.
	 */
	public void resetSelectShopFriend(ScreenShopFriend screenShop){
    	Vector<ScreenShopFriend> desScreenShopLst=getBl().getScreenShopList();
    	ScreenShopFriend ss=getBl().getScreenShopFriend(getSelectedOne());
		if(ss!=null){
			ss.isSelect(false);
		}
    	int i=0,sum=desScreenShopLst.size();
    	for(;i<sum;i++)
    	{
    		ScreenShopFriend ss1=desScreenShopLst.get(i);
        	if(ss1.getId().compareTo(screenShop.getId())==0){
        		mapControl.setSelectedScreenShopFriend(ss1);
        		ss1.isSelect(true);
        		break;
        	}
    	}
	}
	
	/**
	 * 
	 * @param res GetPreferentialRes 优惠信息返回
	 */
	public void afterGetShopPreferential(GetPreferentialRes res){
		mapControl.afterGetShopPreferential(res);
	}
	
	
	/**
	 * With selectIdx -1, as runThread passes, the result only goes to MapControl. Otherwise the
	 * list is reset in mode 1, each found shop is added as an unselected copy, the copy at
	 * selectIdx becomes the selection, and the list is re-sorted.
	 */
	public void afterGetShopOfAround(GetShopOfAroundRes res,int selectIdx){
		if(-1!=selectIdx)
    	{
	    	Vector<ScreenShopFriend> findShopLst=res.getScreenShopFriendLst();
	    	//清空列表
	    	getBl().resetScreenShopList(1);
	    	Vector<ScreenShopFriend> desScreenShopLst=getBl().getScreenShopList();
	    	int compareSize=desScreenShopLst.size();
	    	int i,sum=findShopLst.size();
	    	for(i=0;i<sum;i++)
	    	{
	    		ScreenShopFriend ss=findShopLst.get(i);
	    		ScreenShopFriend ssCopy=new ScreenShopFriend(); 
	    		//在现有列表中查找是否存在该ID商家，存在则删除并更改为已选
	    		checkExsitShop(ss, desScreenShopLst,compareSize,true);
	    		ScreenShopFriend.copy(ss,ssCopy);
	    		ssCopy.isSelect(false);
	    		desScreenShopLst.add(ssCopy);
	    		if(i==selectIdx){
	    			mapControl.setSelectedScreenShopFriend(ssCopy);
	    			ssCopy.isSelect(true);
	    		}
	    	}
	    	Collections.sort(desScreenShopLst, screenShopComparator);
	    	reAdjustScreenShop();
		}
		mapControl.afterGetShopOfAround(res);
	}	
	
	@Override
	protected void onOrientationChanged(int orientation) {
		
	}
	
	/**
	 * Sets isFirstLoadMapOk the first time a tile batch completes while the view is active.
	 */
	public void loadHelp(){
		if(!isFirstLoadMapOk&&isActive()){
			isFirstLoadMapOk=true;
		}
	}
	
	public void cleanMap(){
		mapControl.cleanMap();
	}
	
	/**
	 * 获取地图id
	 * @param mapSement String
	 * @param index int
	 * @param pos int 
	 * @param output StringBuffer
	 * @return int
	 */
	private int getMapSegmentCenterByIndex(String mapSement,int index,int pos,StringBuffer output){
		if(pos<0)return -1;
		String fdStr=String.valueOf(index)+",";
		int i1,i2=pos+fdStr.length();
		String afterStr=mapSement.substring(i2);
		String subStr=afterStr.substring(0);
		i1=subStr.indexOf(",");
		if(i1<0)return -1;
		else{
			i2+=i1+1;
		}
		subStr=subStr.substring(i1+1);
		i1=subStr.indexOf(",");
		if(i1<0){
			if(subStr.length()<=0)return -1;
			else
			{
				output.append(afterStr);
				return 0;
			}
		}
		else{
			output.append(afterStr.substring(0, i2+i1-pos-fdStr.length()));
		}
		return 0;
	}

	
	/**
	 * 图片的压缩，放大
	 * @param source Bitmap
	 * @return Bitmap object
	 */
	private Bitmap createBitmap(Bitmap source,int desWidth,int desHeight)
	{
		int width= source.getWidth();
		int height=source.getHeight();
		float scaleWidth=(float)desWidth/width;
		float scaleHeight=(float)desHeight/height;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap=Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
		return resizedBitmap;
	}

	/**
	 * Acts only when the view is active, the map is not at the located centre and the user has not
	 * moved it. It then switches to ctr mode 0, recentres, fetches tiles and shops, and redraws.
	 */
	private void afterGetOrRptCellIdToRadar(){
		if(isActive()&&!isMapRealLocate()&&!mapControl.getIsHaveMovedMap()){
			
			getBl().setCtrMode((byte)0);
			//重置默认屏幕坐标，居中
			mapControl.resetStartPos();
			//重新设置请求队列,地图请求重置
			checkNeedGetMap();
			//重新获取好友坐标
			mapControl.sendGetShopFriendMsg();
			mapControl.invalidate();
		}
    }
	/**
	 * 是否真实定位
	 * @return boolean true为是 否则不是
	 */
	boolean isMapRealLocate(){
 		Bl bl = getBl();
		Ctr desCtr = null;
		if (bl.getCtrMode() != 0)
			return true;
		//非定位模式，中心点为上次地图定位的中心位置
		desCtr = bl.getCtr((byte)0);
		if (bl.getMapLevel() != desCtr.mapLevel)
			return false;
		if (MapControl.g_nLeftCornerX != desCtr.offsetX)
			return false;
		if (MapControl.g_nLeftCornerY != desCtr.offsetY)
			return false;
		return true;
	}
	
	
	
	private UpdateAlert ua = new UpdateAlert(this, false); 
	@Override
	public void closeAllDialogs() {
		if (ua != null)
			ua.cancel();
		if (mapControl != null)
			mapControl.closeAllDialogs();
	}
	
	/**
	 * 在设置的距离中
	 * @return boolean true为在 否则不在
	 */
	public boolean isShowFromDistance(ScreenShopFriend ss){
		if(ss==null)return false;
		int mapLevel = getBl().getMapLevel();
    	if(mapLevel<8||mapLevel>13)return false;
		if (getBl().getDbInterface().getSysConfig().getSearchAreaType() == 0){
			double distance = getDistance(mapLevel,MapControl.g_nLeftCornerX,MapControl.g_nLeftCornerY,ss);
		    double systemConfigdistance = 600;
			return Double.compare(distance, systemConfigdistance)<=0;
		}
		return true;
	}
	/**
	 * Euclidean pixel distance from the viewport corner to the marker, divided by the scale for
	 * this level; leavel outside 8 to 13 falls outside MAP_SCALE.
	 */
	private double getDistance(int leavel,int offx,int offy,ScreenShopFriend ss){
		double dispa = Math.sqrt(Math.pow(offx-ss.getScreenX(),2)+Math.pow(offy-ss.getScreenY(),2));
		int mapIndex = leavel - 8;
		return dispa/MAP_SCALE[mapIndex];
	}
	
	
}
