/*
 * Shared base for response processors. It holds the Bl that processors report through, decrypts
 * and decodes a raw buffer into a response object, and posts that object to the UI handler.
 */
package com.melleren.somewhere.bl;

import android.os.Message;

import com.melleren.somewhere.bl.msg.ResHeadMsg;
import com.melleren.somewhere.pl.WCLog;

public abstract class MsgProcessBase {
	
	protected Bl blDef;
	
	public MsgProcessBase(Bl bl)
	{
		blDef = bl;
	}
	
	protected void getMsg(ResHeadMsg rsg, byte[] dataBuf, int size)
	{
		assert(rsg != null);
		int desPos = rsg.getDecrptPos();
		
		// A negative position means the message is not encrypted. Otherwise the bytes from desPos
		// to size-1 are decrypted in place before decoding.
		if (desPos >= 0)
		{
			EncrytionUntil.decrpt(dataBuf, desPos, size-1, blDef.getEncryptKey());
		}
		
		int iRet = rsg.decode(dataBuf);
		// A decode failure is only logged; callers go on to use the object anyway.
		if (-1 == iRet)
		{
			WCLog.Log("Decode msg error");	
		}
	}
	
	protected void postDataToUi(ResHeadMsg rsg)
	{
		Message msgToUi = new Message();
		msgToUi.what = 0;
		msgToUi.arg1 = rsg.getCommandId();
		msgToUi.arg2 = rsg.getRequestId();
		msgToUi.obj = rsg;
		blDef.getUi().sendMessageToHandler(msgToUi);
	}

	abstract public void logout();
	abstract public void processResMsgL(int msgId, byte[] dataBuf, int rspLen);
}
