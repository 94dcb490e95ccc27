/*
 * Decodes the auto-upgrade reply: a flag byte, then a length-prefixed string only when that flag
 * is 1.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;
import com.melleren.somewhere.bl.Protocol;

public class AutoUpdateRes extends ResHeadMsg{
	/**
	 * Stays -1 until decodeBody runs; url stays null for any flag other than 1.
	 */
	private byte isUpdate = -1;
	private String url = null;	
	
	public AutoUpdateRes() {
		commandId = Protocol.CMD_AUTO_UP_GRADE_RES;
	}

	protected int decodeBody(DecodeHelper decodeHelper) {
		isUpdate = decodeHelper.decodeInt8();
		if(isUpdate == 1){
			int len = decodeHelper.decodeInt();
			url = decodeHelper.decodeStr(len); 
		}
		return 0;
	}

	
	public byte getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(byte isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
