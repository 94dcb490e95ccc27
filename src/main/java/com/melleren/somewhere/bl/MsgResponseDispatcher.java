/*
 * Owns one processor per response group and routes each raw response to one of them by the integer
 * id decoded from the start of the buffer. The processors are created once in the constructor and
 * never replaced. Any state they hold, such as the map processor's list, therefore lasts until
 * logout clears it.
 */
package com.melleren.somewhere.bl;

import com.melleren.somewhere.pl.WCLog;

public class MsgResponseDispatcher {
	
	private MsgProcessBase loginMsgProcess;
	private MsgProcessBase mapMsgProcess;
	private MsgProcessBase movieMsgProcess;
	private MsgProcessBase friendMsgProcess;
	private MsgProcessBase errMsgProcess;
	
	public MsgResponseDispatcher(Bl bl) {
		loginMsgProcess = new LoginMsgProcess(bl);
		mapMsgProcess = new MapMsgProcess(bl);
		movieMsgProcess = new MovieMsgProcess(bl);
		friendMsgProcess = new FriendMsgProcess(bl); 
		errMsgProcess = new ErrMsgProcess(bl);
	}

	public void dispatchMsgL(byte[] dataBuf, int size){
		
		// The id is the first int in the buffer, and the whole buffer, id included, is passed on.
		int msgId = EncodeDecodeUtil.decodeInt(dataBuf, 0);
		
		// No id here reaches friendMsgProcess; it can be reached only through getResponseProcess.
		switch (msgId) {
		case 8:
		case 128:
		case 138:
		case 158:
			loginMsgProcess.processResMsgL(msgId, dataBuf, size);
			break;
			
		case 14:
		case 16:
		case 162:
		case 98:
		case 140:
		case 2200:
		case 30:
		case 34:
		case 164:
		case 36:
		case 32:
		case 160:
		case 134:
		case 142:
		case 42:
		case 48:
		case 166:
			mapMsgProcess.processResMsgL(msgId, dataBuf, size);
			break;
			
		case 148:
		case 152:
		case 154:
		case 156:
		case 150:
			movieMsgProcess.processResMsgL(msgId, dataBuf, size);
			break;

		case 0:
		case 10000:
			errMsgProcess.processResMsgL(msgId, dataBuf, size);
			break;
			
		// Unknown ids are logged and dropped.
		default:
			WCLog.Log("msg error!Reason:id " + msgId + " is invalid.");
			break;
		}
	}
	
	public MsgProcessBase getResponseProcess(MsgProcessType msgProcessType){
		MsgProcessBase processBase = null;
		switch (msgProcessType) {
		case MSG_LOGIN_PROCESS:
			processBase = loginMsgProcess; 
			break;
			
		case MSG_MAP_PROCESS:
			processBase = mapMsgProcess;
			break;
		case MSG_MOVIE_PROCESS:
			processBase = movieMsgProcess;
			break;
			
		case MSG_FRIEND_PROCESS :
			processBase = friendMsgProcess;
			break;
			
		case MSG_ERROR_PROCESS:
			processBase = errMsgProcess;
			break;
		default:
			break;
		}
		
		return processBase;
	}
	
	/**
	 * Calls logout on all five processors in a fixed order.
	 */
	public void logout()
	{
		loginMsgProcess.logout();
		mapMsgProcess.logout();
		movieMsgProcess.logout();
		friendMsgProcess.logout();
		errMsgProcess.logout();
	}
}
