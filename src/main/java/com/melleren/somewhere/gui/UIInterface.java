/*
 * Keeps the activity's screens in one ordered list and carries events from the business layer and
 * network threads onto the handler's thread. activeView reuses a view by id or builds a new one,
 * and InsertView tears down the previously active (or previously inactive) view before setting up
 * the new one. sendMessageToHandler packs a kind and a sequence id into what, and
 * handleDetialMessage routes each message by kind and command id to the active view, the map view
 * or error reporting. Messages are handled only after start has set isStartWork. stop reverses
 * start by logging out and stopping Bl.
 */
package com.melleren.somewhere.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.melleren.somewhere.MainActivity;
import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.Bl;
import com.melleren.somewhere.bl.msg.ErrorRes;
import com.melleren.somewhere.bl.msg.LoginRes;
import com.melleren.somewhere.bl.msg.ReqHeadMsg;
import com.melleren.somewhere.db.model.CityData;
import com.melleren.somewhere.gui.login.LoadView;
import com.melleren.somewhere.gui.login.NoticeView;
import com.melleren.somewhere.gui.movie.MovieListView;
import com.melleren.somewhere.gui.radar.RadarView;
import com.melleren.somewhere.gui.radar.merchant.ListMerchantAlert;
import com.melleren.somewhere.gui.wap.WapView;
import com.melleren.somewhere.net.HttpServics;
import com.melleren.somewhere.pl.MenuDialog;
import com.melleren.somewhere.pl.MessageDialog;
import com.melleren.somewhere.pl.UiSetting;
import com.mobclick.android.MobclickAgent;

import java.util.Vector;

public class UIInterface {

	private MainActivity mActivity = null;
	/**
	 * Views ordered so that an activated view sits at index 0 and a view inserted without
	 * activation goes to the end.
	 */
	private Vector <BaseView> viewLst=new Vector <BaseView>();
	/**
	 * Last view inserted as active; it is deactivated and uninitialised when another is activated,
	 * but stays in viewLst so activeView can reuse it.
	 */
	BaseView preActiveView=null;
	BaseView preNotActiveView=null;
	private Bl bl = null;
	/**
	 * Low 16 bits of each packed what; kept in 0..32767 by the reset in sendMessageToHandler.
	 */
	private  short handlerMsgSequenceId=0;
	private MenuDialog mMenuDailog=null;
	/**
	 * Gates all message dispatch and makes start and stop run their work once per transition.
	 */
	private boolean isStartWork=false;
	/**
	 * Non-null while the access-point dialog opened after a failed first connection is pending;
	 * ConnStyleUpd then resends the login request.
	 */
	private  NetAccessPointSwitcher changeLoginNetTypeDlg=null;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs UIInterface.
	 */
	private Handler handler = new Handler() {
	            
	            @Override
	            public void handleMessage(Message msg) {
	                
	            	handleDetialMessage( msg);
	                // Drops any other queued message with the same packed what, which is why each
	                // send gets a fresh sequence id.
	                removeMessages(msg.what);
	            }

	         };
	private ReqMsgSender reqMsgSender;
	
	public UIInterface(Context context){
		// The context must be a MainActivity, otherwise this cast throws.
		mActivity=(MainActivity) context;
		reqMsgSender = new ReqMsgSender(this);
		bl = new Bl(this);
	}
	
	public  ReqMsgSender getReqMsgSender(){
		return reqMsgSender;
	}
	
	/**
	 * Returns false only when bl is null; true means the message was handed to Bl, not that it
	 * succeeded.
	 */
	public boolean sendMessageToBL( ReqHeadMsg msg, byte msgType) {
		if (bl == null) {
			return false;
		}
		bl.sendMsg(msg,msgType);
		return true;
	}
	
	/**
	 * A found view is moved, not copied: front of the list when activated, end otherwise. An
	 * unknown id yields null, which InsertView ignores.
	 */
	public BaseView activeView( int viewId , boolean activeFlag ) {

		BaseView view = null;

		int count = viewLst.size();
		for ( int i=0 ; i<count; i++) {

			view = viewLst.elementAt(i);
			if (view != null && viewId == view.getViewId())
			{
				// Returning straight after remove means the shifted indexes are never read.
				viewLst.remove(i);
				InsertView(view,activeFlag);
				return view;
			}
			view =null;

		}
		
		switch(viewId) {
			case ViewId.ViewID_Load:
				view = new LoadView(this, viewId);
				break;
			case ViewId.ViewID_Notice:
				view = new NoticeView(this, viewId);
				break;
			case ViewId.ViewID_Map:
				view = new RadarView(this, viewId);
				break;
			case ViewId.ViewID_Wap:
				view = new WapView(this, viewId);
				break;
			case ViewId.ViewID_Movie:
				Log.e("UIInterface.activeView", "ViewID_Movie");
				view = new MovieListView(this, viewId);				
				break;
			
		}

		InsertView(view,activeFlag);
		return view;
	}
	
	/**
	 * Order matters: retire the predecessor, add, set the active flag, lay out only when active,
	 * then init. Reactivating the current view runs the full cycle, so it is uninitialised and
	 * initialised again.
	 */
	private void InsertView(BaseView view, boolean activeFlag) {

		if(view != null) {
			if(activeFlag) {
				if(preActiveView != null) {
					preActiveView.activeView(false);
					preActiveView.unInit();
					preActiveView= null;
				}
				viewLst.add(0, view);
			}else {
				if(preNotActiveView != null) {
					preNotActiveView.unInit();
					preNotActiveView = null;
				}
				viewLst.add(view);
			}

			view.activeView(activeFlag);
			
			if (activeFlag) {
				view.layout();
			}
			view.init();
			
			if(activeFlag) {
				preActiveView= view;
			}else {
				preNotActiveView = view;
			}
			
			// Any insertion consumes a pending wap return: ListMerchantAlert.backShopDetail runs
			// and the flag is reset so it runs once.
			if( WapView.wapReturnType > 0){
				ListMerchantAlert.backShopDetail();
				WapView.wapReturnType = 0;
			}
	
		} 
	}
	
	/**
	 * Returns the first view whose isActive is true, which is normally index 0 since activated
	 * views are inserted there.
	 */
	public BaseView getActiveView() {
		
		if (viewLst.size() > 0) {
			int count = viewLst.size();
			for ( int i=0 ; i<count; i++) {
				BaseView view = viewLst.elementAt(i);
				if ( view != null && view.isActive() ) {
					return view;
				}
			}
			
			return null;
		}
		else {
			return null;
		}
	}
	
	public BaseView getView(int viewid) {
		
		if (viewLst.size() > 0) {
			int count = viewLst.size();
			for ( int i=0 ; i<count; i++) {
				BaseView view = viewLst.elementAt(i);
				if ( view != null && viewid == view.getViewId()) {
					return view;
				}
			}
			
			return null;
		}
		else {
			return null;
		}
	}
	
	public BroadcastReceiver getBroadcastReceiver() {
		return bl.getBroadcastReceiver();
	}

	// Message kind goes into the top byte of what, a rolling sequence id into the low 16 bits.
	// Synchronized: the HTTP threads report here too, and two messages given the same what would
	// lose one to the removeMessages in handleMessage.
	public synchronized void sendMessageToHandler(Message msg) {
		int msgSequenceKind=msg.what ;
		msg.what=0;
		// Only the low 8 bits of the kind survive. Example: kind 2 with sequence 5 gives
		// 0x02000005.
		msg.what|=((msgSequenceKind<<24)&0xff000000);
		msg.what|=(handlerMsgSequenceId&0x0000ffff);
		handlerMsgSequenceId++;
		// After 32767 the short increments to -32768, so it restarts at 0.
		if(handlerMsgSequenceId<0)
		{
			handlerMsgSequenceId=0;
		}
		
		handler.sendMessage(msg);
		return;
	}

	/**
	 * The runnable shares the gate in handleDetialMessage: with no active view or before start it
	 * is dropped without running.
	 */
	public void postRunnableToHandler(Runnable r)
	{
		Message msg = new Message();
		msg.what = 3;
		msg.obj=r;
		sendMessageToHandler(msg);
	}

	// Kinds: 0 = server response, 1 = http state notification, 2 = UI operation, 3 = runnable.
	public void handleDetialMessage(Message msg) 
	{
		// When there is no active view or start has not run, the whole message is ignored.
		BaseView view = getActiveView();
		int msgSequenceKind=msg.what ;
		msgSequenceKind=msgSequenceKind>>24;
		// The mask undoes sign extension from the shift, needed for kinds of 128 and up.
		msgSequenceKind=msgSequenceKind&0x000000ff;

		if ( view != null && isStartWork)
		{

        	switch(msgSequenceKind)
        	{ 
        	case 0:
        		// arg1 is the command id. Most cases run only if the active view has an expected
        		// id; assert(false) only matters with assertions enabled, so the message is
        		// otherwise dropped.
        		switch(msg.arg1)
        		{
        		case 0:
        		case 10000:
        			aferErrMsg((ErrorRes) msg.obj);
        			break;
        		case 8:
        			if(view.getViewId() == ViewId.ViewID_Load)
        				view.run(msg);
        			break;
        		case 14:
        		case 16:
        		case 98:
        		case 140:
        			// These commands go to the map view even when it is not the active one.
        			view = getView(ViewId.ViewID_Map);
        			if(null != view) {
        				view.run(msg);
        			}
        			break;
        		case 30:
        			if(ViewId.ViewID_Map == view.getViewId()) {
        				view.run(msg);
        			}else {
        				assert(false);
        			}
        			break;
        		case 32:
        		case 34:
        		case 36:
        		case 42:
        		case 48:
        		case 134:
        		case 142:
        		case 162:
        		case 164:
        			if(ViewId.ViewID_Map == view.getViewId()) {
        				view.run(msg);
        			}else if(ViewId.ViewID_Movie == view.getViewId()) {
        				view.run(msg);
        			}else {
        				assert(false);
        			}
        			break;
        		case 128:
        			if(ViewId.ViewID_Load == view.getViewId() || ViewId.ViewID_Map == view.getViewId() || ViewId.ViewID_Movie == view.getViewId()) {
        				view.run(msg);
        			}
        			break;
        		case 138:
        			// arg2 0 sends 138 to the notice view, any other value to the map view;
        			// startRadar posts it with arg2 -1.
        			if(0 == msg.arg2) {
        				if(ViewId.ViewID_Notice == view.getViewId()) {
        					view.run(msg);
        				}else {
        					assert(false);
        				}
        			}else {
        				if(ViewId.ViewID_Map == view.getViewId()) {
        					view.run(msg);
        				}else {
        					assert(false);
        				}
        			}
        			break;
        		case 148:
        		case 150:
        		case 152:
        		case 154:
        		case 156:
        			if(ViewId.ViewID_Movie == view.getViewId()) {
        				view.run(msg);
        			}else {
        				assert(false);
        			}
        			break;
        		case 158:
					if(view.getViewId() == ViewId.ViewID_Notice)
						view.run(msg);
        			break;
				case 166:
	        		{
	        			// arg2 0 forces the map view; otherwise the active view receives it.
	        			if (0 == msg.arg2) {
	        				view = getView(ViewId.ViewID_Map);
	        			}
	        			if (null != view) {
	        				view.run(msg);
	        			}
	        		}
	        		break;
        		default:
        			break;
        		}
        		break;
    		case 1:
    			Bl.MsgParam msgParam = (Bl.MsgParam) msg.obj;
    			switch(msgParam.state)
    			{
    			case ConnStyleUpd:
    				// The static counter is not reset here, so the fourth and every later update
    				// switch the connection style.
    				HttpServics.notifyChangeConnStyleNum++;
    				if (HttpServics.notifyChangeConnStyleNum >= 4)
    				{
    					bl.getHttpServics().notifyChangeConnStyle();
    					
    					if (changeLoginNetTypeDlg != null ) {
    						bl.getUi().getReqMsgSender().sendLoginReq();
    						changeLoginNetTypeDlg=null;
 						
    					}
    				}
    				break;
    			case Msg_ConnectFail:
					// Before login, with no switch dialog yet, a dialog is offered unless a
					// MessageDialog is showing; the break skips the toast either way.
					if( null == getBl().getLoginRes() && null == changeLoginNetTypeDlg) {
						
						if(false == MessageDialog.isShow ) {
							changeLoginNetTypeDlg = new NetAccessPointSwitcher(getBl());
							changeLoginNetTypeDlg.show();
						}
						break;
					}
					Toast.makeText(getContext(),R.string.connect_fail, Toast.LENGTH_SHORT).show();
					notifyHttpReponseError(msgParam.cmdId,msgParam.requestId,0,null);
	
    				break;
    			case Msg_ResponseTimeOut:
    				deleteMapRequestList(msgParam.cmdId, msgParam.sequenceId);
    				notifyHttpTimeOut(msgParam.cmdId, msgParam.requestId);
    				break;
    			case Msg_Exception:
    				deleteMapRequestList(msgParam.cmdId, msgParam.sequenceId);
    				String str= getContext().getString(R.string.msg_exception);
    				notifyHttpReponseError(msgParam.cmdId,msgParam.requestId,0,str);
    				break;
    			case Msg_Err:
    				deleteMapRequestList(msgParam.cmdId, msgParam.sequenceId);
    				str= getContext().getString(R.string.msg_err);
    				notifyHttpReponseError(msgParam.cmdId,msgParam.requestId,0,str);
    				break;
    			case Msg_Cancel:
    				// Reads msg.arg1, not msgParam.cmdId; other cancels are ignored.
    				if(13 == msg.arg1 || 15 == msg.arg1) {
    					deleteMapRequestList(msgParam.cmdId, msgParam.sequenceId);
    					notifyHttpReponseError(msgParam.cmdId,msgParam.requestId,0,null);
    				}
    				break;
    			default:
    				break;
    			}
    			break;
        	case 2:
        		switch(msg.arg1)
        		{
        		// arg1 0 and 1 both activate the view whose id is in arg2; 2 and 3 go to the
        		// active view.
        		case 0:
        			activeView(msg.arg2,true);
        			break;
	    		case 1:
 	    			activeView(msg.arg2,true);
	    			break;
	    		case 2:
	    			view.run(msg);
	    			break;
	    		case 3:
	    			view.run(msg);
	    			break;
        		}
        		break;
        	case 3:
        		Runnable r=(Runnable)msg.obj;
				r.run();
    	
        		break;
        	default:
        		break;
        	}
		}
	}
	public MainActivity getContext() {
		return mActivity;
	}

	public Bl getBl() {
		return bl;
	}

	public void startUI()
	{
		if (mMenuDailog == null)
			mMenuDailog = new MenuDialog(getContext());

		UiSetting.init(getContext());
		
		activeView(ViewId.ViewID_Load,true);
		BitmapManager bitMgr = BitmapManager.getInstance(mActivity);
		bitMgr.loadImage();			
		
	}
	
	public void start()
	{
		// The flag is set before loading; if loadDbData fails it stays true while Bl is never
		// started and no login is sent.
		if (false == isStartWork)
		{
			isStartWork = true;
			
			if (bl.loadDbData()) {
					getBl().start();
					getReqMsgSender().sendLoginReq();
				}
		}
	}

	public void stop()
	{
		if (isStartWork)
		{
			isStartWork = false;
			// Teardown runs only if the database loaded; isStartWork is cleared either way.
			if(bl.getDbInterface().isLoadDataSuccess()) {
				logout();			
				bl.stop();
				handler.removeMessages(0);
				handler.removeMessages(1);
				handler.removeMessages(2);
				handler.removeMessages(3);
				
				bl.clearHttpDataState();
			}
		}

	}
	
	public void exitApp(int dlgID)
	{
		MobclickAgent.onPause(getContext());

		bl.printHttpDataState();
		
		// A non-zero dlgID saves the database first; System.exit then ends the process after
		// finish.
		if (dlgID != 0)
		    bl.getDbInterface().save();
		getContext().finish();
		System.exit(0);
	}

	public void closeAllDialogs() {
		if(changeLoginNetTypeDlg != null) {
			changeLoginNetTypeDlg.close();
		}
		
		if(mMenuDailog != null)
			mMenuDailog.dismiss();
		
		MessageDialog.close();
		
    	int count = viewLst.size();
		// Every view closes its dialogs, not only the active one.
		for ( int i=0 ; i<count; i++) {
			BaseView view = viewLst.elementAt(i);
			if ( view != null ) {
				view.closeAllDialogs();
			}
		}
	}
	
	/**
	 * Cuts buf from aPos at the first CRLF, then to the longest prefix that fits pixelsSize.
	 * strWidth is an int, so each step truncates: widths 6.5 with limit 12 give 6, 12, then 18,
	 * which keeps two characters.
	 */
	public String stretchPixelsSizeLen(Paint paint, String  buf, int aPos, int pixelsSize)
	{
		      String tmp = buf.substring(aPos);
		      int pos;
		      pos = tmp.indexOf("\r\n");
		      while (pos >= 0)
		      {
		    	  tmp = tmp.substring(0, pos);
		    	  if (tmp.length() > 0)
		    		  break;
		    	  pos = tmp.indexOf("\r\n");
		      }	    	  
		   
		      float texts[] = new float[tmp.length()+1];
		      paint.getTextWidths(tmp, texts);
		      int strWidth = 0;
		      int i;
		      int idx = texts.length;
		      for(i = 0; i < idx; ++i)
		      {
		    	  strWidth += texts[i];
		    	  if(strWidth > pixelsSize)
		    	  {
		    		  tmp = new String( tmp.substring(0, i));
		    		  break;
		    	  }
		      }
		      return new String(tmp);
	}
	
	private void notifyHttpTimeOut(int msgTypeCmdId, int requestId) {
		String str;
		if(msgTypeCmdId == 7)
		{
			str = getContext().getString(R.string.response_time_out_message);
		}
		else
		{
			str= getContext().getString(R.string.time_out_message);
		}
		notifyHttpReponseError(msgTypeCmdId,requestId,0,str);
	}
	
	
	private void notifyHttpReponseError(int msgE,int requestId, int code, String msg) 
	{
		// For 140, 13 and 15 an inactive map view is told too, without the message text; the
		// active view is still notified below.
		if ( 140 == msgE || 13 == msgE || 15 == msgE)			
		{
			BaseView view = getView(ViewId.ViewID_Map);			
			if ( view != null && !view.isActive() )
			{
				view.notifyErrMsgResponse(msgE, requestId, code, null);
			}
		}
	
		
		// Command 7 errors are shown on the Load view, activating it first if needed.
		if (7 == msgE)
		{
			BaseView view = getView(ViewId.ViewID_Load);
			if (view == null || !view.isActive())
			{
				activeView(ViewId.ViewID_Load, true);
			}
		}
		BaseView view = getActiveView();
		if(view != null)
		{
			// For 97 and 2100 the text is withheld and null passed instead.
			if (97 != msgE && 2100 != msgE)
			{
				view.notifyErrMsgResponse(msgE,requestId,code,msg);
			}
			else
			{
				view.notifyErrMsgResponse(msgE,requestId,code,null);
			}
		}
	}

	/**
	 * commandId 0 reports the error to the views; 10000 shows a dialog whose button exits without
	 * saving; other ids only clean up the request list.
	 */
	private void aferErrMsg(ErrorRes res) {
		
		deleteMapRequestList(res.getCommandOfMsg(),res.getSequenceId());
		if (res.getCommandId() == 0)
		{
			notifyHttpReponseError(res.getCommandOfMsg(),res.getRequestId(),
					res.getErrorCode(), res.getErrorMsg());
		}
		else if (res.getCommandId() == 10000)
		{
			String str = getContext().getResources().getString(R.string.button_ok);
			MessageDialog.showError(0, getContext(), res.getErrorMsg(), str,new MessageDialog.OnClickReturnListener() {
				@Override
				public void clickReturn(int dlgID, int return_value) {
					exitApp(0);
				}
			});
		}
	}

	private void deleteMapRequestList(int msgTypeCmdId, int sequenceId) {
		// Only command 13 requests are tracked in the map request list.
		if(msgTypeCmdId == 13) {
			bl.getMapRequestLst().deleteReq(sequenceId);				        		
	    }		
	}
	
	public MenuDialog getMenuDailog() {
		return mMenuDailog;
	}
	
	/**
	 * Views log out before Bl, and the pending dialog reference is cleared.
	 */
	private void logout() {
		
		
    	int count = viewLst.size();
		for ( int i=0 ; i<count; i++) {
			BaseView view = viewLst.elementAt(i);
			if ( view != null ) {
				view.logout();
			}
		}
		changeLoginNetTypeDlg = null;
		
		if(bl != null) {
			bl.logout();
		}
	}
	
	public NetAccessPointSwitcher getNetAccessPointDlg() {
		return changeLoginNetTypeDlg;
	}
	
	/**
	 * Returns 2 when city data must first be refreshed, else 0. With a cell id it asks for an
	 * offset and opens the map; on first login showMap 1 exits; otherwise the map opens, posting
	 * 138 with arg2 -1 to that now active map view.
	 */
	public int startRadar( int showMap )
	{
		int retVal = 0;
		if(bl.getCellId().length() > 0) {
			getReqMsgSender().sendGetOffsetByCellIDReqMsg();
			RadarView mapView = (RadarView) activeView(ViewId.ViewID_Map,true);
			mapView.invokeMap(false);
		}else{
			if(bl.getDbInterface().IsFirstLogin()) {
			
				if( 1 == showMap) {
					exitApp(0);
				}else {
						if(1 !=  getCityAreaLabel(0))
						{
							return 2;
						}
						activeView(ViewId.ViewID_Map,true);
						Message msg=new Message();
						msg.what=0;
						msg.arg1=138;
						msg.arg2=-1;
						sendMessageToHandler(msg);	
				}
			}else{			
		
				RadarView mapView = (RadarView) activeView(ViewId.ViewID_Map,true);
				mapView.invokeMap(true);
			}	
			preSendMsgAfterSendGetMap();
		}
		 return retVal;
	}
	
	/**
	 * Returns 1 when the current city's data matches the login response versions; otherwise sends
	 * a change-city request and returns 0. loginRes is dereferenced without a null check.
	 */
	public int getCityAreaLabel( int requestId) {
		LoginRes loginRes = bl.getLoginRes();
		CityData cityData = bl.getDbInterface().getCurCityData();
		int retVal = 1;
		if(cityData.isNeedUpdateData(loginRes.getCityCode(),loginRes.getCurrentCityAreaVersion(),loginRes.getCurrentCityPartnerVersion())) {
			reqMsgSender.sendchangingCityMsg(loginRes.getCityCode(), requestId, cityData.getShopTypeDataVer(),cityData.getLandmarkVer());
		    retVal =	0;
		}
		return retVal;
	}
	
	private void preSendMsgAfterSendGetMap() {

	}
	
	public void startWapBrowser(){
		
		activeView(ViewId.ViewID_Wap,true);
		
		// Queues a kind-0 message with command 3 after the Wap view is activated.
		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = 3;
		sendMessageToHandler(msg);
	}
	
	public void startMovieView(){
		Log.e("UIInterface", "startMovieView");
		activeView(ViewId.ViewID_Movie,true);
			
	}
}
