package com.melleren.somewhere.bl;

/**
 * Uses declaration order for ordinals. Msg_Start and Msg_End bracket processing of a message.
 */
public enum MsgState {
	
	//公共消息部分	
	ConnStyleUpd, 
	/** 	 * 通知UI连接服务器失败	 */
	Msg_ConnectFail, 
	/**	 * 发现response超时的处理 	 */
	Msg_ResponseTimeOut,	
	/**	 * 消息处理的过程中出现异常 	 */
	Msg_Exception,	  	
	/**	 * 消息处理中出现的逻辑错误 	 */
	Msg_Err,
	/**	 * 取消消息 	 */
	Msg_Cancel, 
	/**	 * 通知UI消息开始处理 	 */
	Msg_Start,
	/**	 * 通知UI消息处理结束 	 */
	Msg_End	
}
