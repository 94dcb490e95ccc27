/*
 * Central business-logic hub that links the UI, the HTTP layer, the database, location services
 * and the map-control manager. Outgoing requests are queued by sendMsg and drained by a send
 * thread, which encodes each one, encrypts it when asked and posts it. Response bodies from the
 * HTTP layer are queued by handleDataResponse and drained by a receive thread, which hands them to
 * MsgResponseDispatcher. HTTP state changes and request start/finish events become Messages with
 * what=1 that carry a MsgParam and go to the UI handler. start() must run before queued messages
 * flow, and stop() shuts the threads down.
 */
package com.melleren.somewhere.bl;

import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.os.Message;

import com.melleren.extlib.NetworkStyleManager;
import com.melleren.somewhere.R;
import com.melleren.somewhere.WCConst;
import com.melleren.somewhere.bl.msg.LoginRes;
import com.melleren.somewhere.bl.msg.ReqHeadMsg;
import com.melleren.somewhere.bl.msg.ScreenShopFriend;
import com.melleren.somewhere.gui.UIInterface;
import com.melleren.somewhere.net.HttpDataState;
import com.melleren.somewhere.net.HttpServics;
import com.melleren.somewhere.net.HttpState;
import com.melleren.somewhere.net.HttpStateListener;
import com.melleren.somewhere.pl.MessageDialog;
import com.melleren.somewhere.pl.WCLog;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Bl implements HttpStateListener,DataResponseListener {
	private UIInterface ui=null;
	private HttpServics httpServics=null;
	private MsgResponseDispatcher msgResDispatcher=null;
	/**
	 * Next sequence number to hand out. The constructor sets it to 0 and sendMsg increments it on
	 * every call.
	 */
	private int sequenceId;
	
	/**
	 * Request queue. reqLstLock guards it, and emptyCondition is signalled on every add and by
	 * stop(). bSend keeps the send loop running.
	 */
	private List<ReqHeadMsg> reqMsgLst=new LinkedList<ReqHeadMsg>();
	private Lock reqLstLock=new ReentrantLock();
	private final Condition emptyCondition=reqLstLock.newCondition();
	private Thread reqThrd=null;
	private boolean bSend;
	
	private List<MsgStream> resStreamLst=new LinkedList<MsgStream>();
	private Lock resStreamLock=new ReentrantLock();
	private final Condition emptyResCondition=resStreamLock.newCondition();
	/**
	 * This thread is created once at construction. Thread.start rejects a second start, so start()
	 * can succeed only once per instance. The same holds for reqThrd, which is reused once it is
	 * non-null.
	 */
	private Thread resThrd=new Thread(new ReceiveMessageThreadFun());
	private boolean bReceive;
	
	private CtrManager ctrManager=null;	
	MapRequestList mapRequestList=new MapRequestList(); 
	private NetworkStyleManager networkStyleManager=null;
	
	private DbInterface dbInterface=null;
	private LocateManager locMgr=null;
	private String cellId="";
	private double latitude=0;
	private double longitude=0;
	
	/**
	 * When true, getCtr builds a fresh Ctr from the database instead of asking ctrManager.
	 */
	private boolean isGetLocalCtr=false;//TODO: 暂处理此问题以解决第一次查看地图拿到的Ctr为Active的问题，需要正规解决。
    /**
     * Holds a copied response body and its length. The array is one byte longer than len.
     */
    private class MsgStream{
    	public int len=0;
    	public byte[] stream=null;
    }; 
    
    
	/**
	 * Payload put into Message.obj with what=1 for the UI handler. Fields left at -1 were not set
	 * for that event.
	 */
	public static class MsgParam{
		public MsgState state;
		public int cmdId=-1;
		public int requestId=-1;
		public int sequenceId=-1;
	}
	
    
    public Bl(UIInterface ui){
		// ui is assigned first because the LocateManager created below gets its Context through
		// getUi().
		this.ui=ui;		 
		msgResDispatcher=new MsgResponseDispatcher(this);	
		httpServics=new HttpServics(this,this,this);
		sequenceId=0;
		ctrManager=new CtrManager(this);
		dbInterface=new DbInterface(this);
		locMgr=new LocateManager(getUi().getContext());
	}
    
	public NetworkStyleManager getNetworkStyleManager() {
		return networkStyleManager;
	}
   
  	//	消息响应分发
  	public void handleHttpStateChange(HttpState state, int cmdId, int requestId, int sequence){
  		// States Ok through PostDataErr produce no UI message. Every other state falls to default
  		// and is reported.
  		switch(state){
			case Ok:
	    		break;
			case NotConnected:  				
				break;
			case Connecting:  				
				break;
			case Connected:  				
				break;			
			case NotSupported:  				
				break;
			case UrlErr:
				break;			
			case PostDataErr:  				
				break;
			default:{
				Message msg=new Message();
				MsgParam param=new MsgParam();
				msg.what=1;
				// Before login (no LoginRes), the command id is replaced by 7, so failures are
				// reported under that id whatever was requested.
				if(getLoginRes()==null)
					param.cmdId=7;
				else
					param.cmdId=cmdId;  
				param.sequenceId=sequence;  				
				param.requestId=requestId;
				// A state not listed here leaves param.state null.
				switch(state){
				case ConnectFail:
					param.state=MsgState.Msg_ConnectFail;
					break;
				case ConnectStyleUpd:
					param.state=MsgState.ConnStyleUpd;
					break;
				case ResponseTimeOut:
					param.state=MsgState.Msg_ResponseTimeOut;
					break;								
				case HttpException:
					param.state=MsgState.Msg_Exception;
					break;										
				case HttpMsgErr:
					param.state=MsgState.Msg_Err;
					break;										
				case CmdCancel:
					param.state=MsgState.Msg_Cancel;
				}
				msg.obj=param;
				ui.sendMessageToHandler(msg);
			}
  		}
  	}

  	/**
  	 * Start and finish events carry only the command id and Msg_Start or Msg_End. The request and
  	 * sequence ids stay -1.
  	 */
  	public void notifyHttpRequestStarted(int cmdId){
		Message msg=new Message();
		MsgParam param=new MsgParam();
		msg.what=1;
		param.cmdId=cmdId;
		param.state=MsgState.Msg_Start;
		msg.obj=param;
		ui.sendMessageToHandler(msg);	
  	}
  	
  	public void notifyHttpRequestFinished(int cmdId){
  	    Message msg=new Message();
		MsgParam param=new MsgParam();
		msg.what=1;
		param.cmdId=cmdId;
		param.state=MsgState.Msg_End;
		msg.obj=param;
		ui.sendMessageToHandler(msg);
  	}
  	
  	//  	消息响应处理
  	//////////////////////////////////////////////////////
  	public  void handleDataResponse(byte[] responseBody,int length) {
  		// The body is copied, so the caller may reuse its buffer after this returns. The copy is
  		// parsed later on the receive thread, not on the caller's thread.
  		MsgStream stream=new MsgStream();
  		stream.stream=new byte[length+1];
  		stream.len=length;
  		System.arraycopy(responseBody, 0, stream.stream,0,length);
  		resStreamLock.lock();
  		resStreamLst.add(stream);
  		emptyResCondition.signal();
  		resStreamLock.unlock();
  	}
  	
  	public void handleDataBodyResponse(byte[] responseBody,Boolean bStart) {
  	}
  	
  	///////////////////////////////////////////////////////
  	public String getEncryptKey(){
  		// Before login there is no LoginRes, so this returns null, and the same holds for
  		// getTokenId.
  		LoginMsgProcess response=(LoginMsgProcess)msgResDispatcher.getResponseProcess(MsgProcessType.MSG_LOGIN_PROCESS);
  		LoginRes logRes=response.getLoginResInfo();
  		return logRes != null? logRes.getEncryptKey(): null;
  	}
  	
  	public String getTokenId(){
  		LoginMsgProcess response=(LoginMsgProcess)msgResDispatcher.getResponseProcess(MsgProcessType.MSG_LOGIN_PROCESS);
  		LoginRes logRes=response.getLoginResInfo();
  		return logRes != null ? logRes.getTokenId(): null;
  	}
	
	public void sendMsg(ReqHeadMsg msg,byte type){
		// Sending does not happen here. The message is stamped with an id and a type, appended to
		// the queue, and picked up later by the send thread.
		int seqId=sequenceId;
		++sequenceId;
		// Once the counter passes Integer.MAX_VALUE it turns negative, and those values are sent
		// as 0 until it climbs back above zero.
		if(seqId<0){
			seqId=0;
		}
		msg.setSequenceId(seqId);
		msg.setMsgType(type);
		reqLstLock.lock();
		reqMsgLst.add(msg);
		emptyCondition.signal();
		reqLstLock.unlock();
	}
	
	public void sendMessage(){
		while(bSend){
			reqLstLock.lock();
			try{				
				// An empty check followed by a wait. After a wake-up from stop() the list can
				// still be empty, so reqMsg stays null and nothing is sent.
				if(reqMsgLst.size()<=0){
					emptyCondition.await();
				}
				
				ReqHeadMsg reqMsg=null;				
				if(reqMsgLst.size()>0){
					reqMsg=reqMsgLst.get(0);
					reqMsgLst.remove(0);
				}								
				// The lock is released before encoding and posting, so callers of sendMsg are not
				// blocked during network work.
				reqLstLock.unlock();
				
				if(reqMsg != null){

					byte[] encodeStream=new byte[reqMsg.calcBufSize()+1];
					reqMsg.encode(encodeStream);
					int pos=reqMsg.getEncrytPos();//////encrypt/////
					// A negative position sends the message unencrypted. Otherwise the login
					// encryption key is used, and that key is null before login.
					if(pos>=0){
						EncrytionUntil.encryt(encodeStream, pos, encodeStream.length-1, getEncryptKey());
					}					
					
					// Type 0 goes to WCConst.KUrl. Any other type goes to the login server URL
					// plus "?ID=" and the command id; for example, command 12 gives
					// "<serverUrl>?ID=12".
					if(reqMsg.getMsgType()==0){
						boolean testFlg=false;
						if (!testFlg)
						{
							httpServics.postHttpRequest(WCConst.KUrl, encodeStream,reqMsg.getSequenceId(),reqMsg.getCommandId(),reqMsg.getMsgPriority(),reqMsg.getRequestId());
						}
						else{							
							httpServics.postHttpRequest("http://192.168.200.167:8080/DevSomeWhere/portal", encodeStream,reqMsg.getSequenceId(),reqMsg.getCommandId(),reqMsg.getMsgPriority(),reqMsg.getRequestId());			
						}						
					}
					else{
						String url=null;						
						boolean testFlg=false;
						if (!testFlg){
							LoginMsgProcess response=(LoginMsgProcess)msgResDispatcher.getResponseProcess(MsgProcessType.MSG_LOGIN_PROCESS);
							LoginRes logRes=response.getLoginResInfo();
							if(logRes != null){								
								url=logRes.getServerUrl();
							}
						}else{
							url="http://192.168.200.167:8080/DevSomeWhere/portal";
						}
						
						// With no login there is no URL, so the message is dropped after it has
						// been taken off the queue.
						if(url != null){
							url+="?ID=";
							url+=reqMsg.getCommandId();
							httpServics.postHttpRequest(url, encodeStream,reqMsg.getSequenceId(),reqMsg.getCommandId(),reqMsg.getMsgPriority(),reqMsg.getRequestId());
						}
					}
				}
				// The 500 ms pause after each pass limits this loop to about two requests per
				// second. receiveMessage paces responses the same way.
				Thread.sleep(500);
			}
			catch(InterruptedException e){
				WCLog.Log(e.getMessage());
				reqLstLock.unlock();
			}			
		}
	}
	
	/**
	 * Mirrors sendMessage for the response queue. Each body is decoded and handled by
	 * msgResDispatcher on this thread.
	 */
	public void receiveMessage(){
		while (bReceive){
			resStreamLock.lock();
			try
			{
				if (resStreamLst.size()<=0){
					emptyResCondition.await();
				}
				
				MsgStream strStream = null;
			
				if (resStreamLst.size()>0)
				{
				    strStream = resStreamLst.get(0);
				    resStreamLst.remove(0);
				}
				resStreamLock.unlock();
 
				if(strStream  !=null){
					msgResDispatcher.dispatchMsgL(strStream.stream,strStream.len);
				}
				Thread.sleep(500);
			}
			catch(InterruptedException e){
				WCLog.Log(e.getMessage());
				resStreamLock.unlock();
			}
		}
		
	}
	
	
	
	/////////////////////////////////////////////////////////////////
	public boolean loadDbData(){
		//load DB's data
		if(!getDbInterface().load()){
			//pop up error message
			MessageDialog.showError(0,getUi().getContext(), R.string.load_data_failed,R.string.button_ok,
					new MessageDialog.OnClickReturnListener(){				
					// The only button on the error dialog exits the app, so a failed database load
					// ends the session.
					public void clickReturn(int dlgID, int buttonIndex) {
						//exit 
						getUi().exitApp(0);
					}});    			            			
			return false;
		}
		return true;		
	}
	
	/**
	 * Sets the access point from the stored network type, then clears both queues. Anything queued
	 * by sendMsg before this call is discarded.
	 */
	public void start(){
		//init networkStyleManager
		if(networkStyleManager==null)
			networkStyleManager=new NetworkStyleManager(this);
		networkStyleManager.setAccessPoint(dbInterface.getSelectedNetworkType()); 
		reqMsgLst.clear();
		bSend=true;
		if(reqThrd==null){
			reqThrd=new Thread(new SendMessageThreadFun());
		}
		reqThrd.start();
		
		resStreamLst.clear();
		bReceive=true;
		resThrd.start();
		locMgr.start();//TODO: 需要排班。
	}
	/**
	 * Stops the receive thread and then the send thread. Each signal wakes a thread blocked in
	 * await so it can see the cleared flag. Each join waits at most 100 ms, so a thread still busy
	 * dispatching or posting may outlive this call.
	 */
	public void stop(){
		dbInterface.closDb();
		locMgr.stop();//TODO: 需要排班。
		bReceive=false;
		resStreamLock.lock();
		emptyResCondition.signal();
		resStreamLock.unlock();
		try{			
			resThrd.join(100);
		}catch(InterruptedException e){
		}
		finally{
		 
		}		
 
		bSend=false;
		reqLstLock.lock();
		emptyCondition.signal();
		reqLstLock.unlock();
		try{
			reqThrd.join(100);					
		}catch(InterruptedException e){
		}
		finally{
		}		
		httpServics.stop();
		// getNetworkStyleManager returns null from here until the next start().
		networkStyleManager=null;
	}
	////////////////////////////////////////////////////////////////
	
	public UIInterface getUi() {
		return ui;
	}	
		
	public MapRequestList getMapRequestLst(){
		return mapRequestList;
	}

	
	public int cancelMsgByCmdId(int cmdId,int leftCount){
		return httpServics.cancelMsgByCmdId(cmdId,leftCount);
	}
	
	public int delAllMsgByCmdId(int cmdId){
		return httpServics.delAllMsgByCmdId(cmdId);
	}
	
	/**
	 * Returns the next id to be issued, not the id of the last message sent.
	 */
	public int  getSequenceId(){return sequenceId;}
	
	
	public class SendMessageThreadFun implements Runnable{
		public void run(){
			sendMessage();
		}
	};
	
	public class ReceiveMessageThreadFun implements Runnable{
		public void run(){
			receiveMessage();
		}
	};
	
	public void logout(){
		// Clearing cellId makes the next scanned cell count as a change, which sends a fresh
		// offset request after the next login.
		cellId="";
		httpServics.logout();
		msgResDispatcher.logout();
		ctrManager.clear();
		mapRequestList.clear();
	}
	
	public BroadcastReceiver getBroadcastReceiver(){
		return  httpServics.getBroadcastReceiver();
	}
	

	public void setGetLocalCtr(boolean isGetLocalCtr) {
		this.isGetLocalCtr = isGetLocalCtr;
	}
	
	public int getMapLevel(){
		int level=ctrManager.getMapLevel();
		// Levels outside 1..13 fall back to the default. For example, 0 or 14 becomes 11, while 13
		// is kept.
		if(level>13||level<1)
			level=WCConst.MAP_DEFAULT_LEVEL;
		return level;
	}
	
	
	public final Ctr getCtr(){
		
		// Returns a new Ctr on every call in this mode, so changes to it do not reach ctrManager.
		if(isGetLocalCtr){
			Ctr ctr=new Ctr();
			ctrManager.loadCtrFromDb(ctr);
			return ctr;
		}
		
		return ctrManager.getCtr();
	}
	
	public final Ctr getCtr(final byte ctrType){
		return ctrManager.getCtr(ctrType);
	}
	
	public void setCtr(Ctr ctr,CtrActive ctrActive){
		ctrManager.setCtr(ctr,ctrActive);
	}
	
	public void setCtrMode(final byte ctrModType){
		ctrManager.setCtrMode(ctrModType);
	}
	
	public byte getCtrMode()
	{
		return ctrManager.getCtrMode();
	}
		
	public void clearCtr(){
		ctrManager.clear();		
	}
	
	public CtrManager getCtrManager(){
		return ctrManager;
	}
	
	
	public LoginRes getLoginRes(){
  		LoginMsgProcess response=(LoginMsgProcess)msgResDispatcher.getResponseProcess(MsgProcessType.MSG_LOGIN_PROCESS);
  		return response.getLoginResInfo();
	}
	
	public Bitmap getLocalImage(int imageIndex) throws IOException{
		return dbInterface.getIcon(imageIndex);
	}
	
	public DbInterface getDbInterface() {
		return dbInterface;
	}
	
	
	public ScreenShopFriend getScreenShopFriend(int index){
		MapMsgProcess response=(MapMsgProcess)msgResDispatcher.getResponseProcess(MsgProcessType.MSG_MAP_PROCESS);
		 
		Vector<ScreenShopFriend> screenShopList=response.getScreenShopFriend();
		// A missing list or an out-of-range index returns null instead of throwing.
		if(screenShopList!=null&&index>=0&&index<screenShopList.size())
			return screenShopList.get(index);
		return null;
	}
	
	public int getScreenShopFriendListCount(){
		MapMsgProcess response=(MapMsgProcess)msgResDispatcher.getResponseProcess(MsgProcessType.MSG_MAP_PROCESS);
		Vector<ScreenShopFriend> shopLst=response.getScreenShopFriend();
		if(shopLst!=null){
			return shopLst.size();
		}else{
			return 0;
		}
	}
	
	/**
	 * 按类型清除地图上的商家/好友列表，类型2清除全部
	 * @param what
	 */
	public void resetScreenShopList(int what){
		MapMsgProcess response=(MapMsgProcess)msgResDispatcher.getResponseProcess(MsgProcessType.MSG_MAP_PROCESS);
		Vector<ScreenShopFriend> shopLst=response.getScreenShopFriend();
		if(shopLst!=null){
			// Type 2 clears the whole list. Any other value removes only the entries whose
			// getOriType() equals it.
			if(what==2){
				shopLst.clear();
			}else{
				// The loop runs backwards so that remove(i) never shifts entries that have not
				// been checked yet.
				for(int i=shopLst.size()-1;i>=0;i--){
					ScreenShopFriend ss=shopLst.get(i);
					if(ss.getOriType()==what)
						shopLst.remove(i);
				}
			}
		}
		
	}
	
	public Vector<ScreenShopFriend> getScreenShopList(){
		MapMsgProcess response=(MapMsgProcess)msgResDispatcher.getResponseProcess(MsgProcessType.MSG_MAP_PROCESS);

		return response.getScreenShopFriend();
	}

	//////////////////////////////////////////////////////
	public int getLocateType(){
		return locMgr.getLocateType();
	}

	public void setLocateType(int locateType){
		locMgr.setLocateType(locateType);
	}
	
	public boolean isGpsEnable(){
		return locMgr.isGpsEnable();
	}
	
	public void onGetCellId(String cellId){
		// Only a non-null id that differs from the stored one is acted on. The same cell reported
		// on every scan does nothing.
		if(cellId != null &&this.cellId.compareTo(cellId) != 0){
			this.cellId=new String(cellId);
			// The new id is stored even before login, but an offset request is sent only after
			// login and only when the locate type is 0.
			if(getLoginRes() != null && getLocateType() == 0){
				ui.getReqMsgSender().sendGetOffsetByCellIDReqMsg();
			}
			WCLog.Log("Change cell id :"+cellId);
		}
	}
	
	public void onGetCurLanAndLong(double latitude,double longitude) {
		// Coordinates are stored only after login, but they are always logged. With locate type 1
		// they also trigger an offset request.
		if(getLoginRes() != null ){
			this.latitude=latitude;
			this.longitude=longitude;
			if(getLocateType() == 1){
				ui.getReqMsgSender().sendGetOffsetByLongitudeAndLatitudeMsg();
			}
		}
		WCLog.Log("Change location: longitude="+longitude+" latitude="+latitude);
	}
	
	public final String getCellId(){
		return cellId;
	}

	public void resetCellId(){
		cellId="";
	}
	
	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public HttpServics getHttpServics() {
		return httpServics;
	}

	public void printHttpDataState(){
		HttpDataState.getInstance().writeToLog();
	}
	
	public void clearHttpDataState(){
		HttpDataState.getInstance().clear();
	}
}
