/*
 * Encodes a request to move an offset string from the current map level to a destination level:
 * two level ints, then the string's length and text. calcBufSize counts the three ints plus the
 * text.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.EncodeHelper;

public class GetOffsetXYInNewMapLevelReq extends ExternReqMsg {

	private String ctrOffsetStr;
	
	private int curMapLevel=0;
	private int destMapLevel=0;
	
	public GetOffsetXYInNewMapLevelReq() {
		commandId=139;
	}
	
	public int calcBufSize() {
		int size = super.calcBufSize();
		size += 4+4+4;
		// setCurOffsetXY must be called first; a null string makes length() throw here and in
		// encodeBody.
		size += ctrOffsetStr.length();
		return size;
	}
	
	public void setCurMapLevel(int curMapLevel) {
		this.curMapLevel = curMapLevel;
	}

	public void setDestMapLevel(int destMapLevel) {
		this.destMapLevel = destMapLevel;
	}
	
	public void setCurOffsetXY(String ctrOffsetStr) {
		this.ctrOffsetStr = ctrOffsetStr;
	}
	
	/**
	 * 编码对象
	 * @param helper
	 * @return
	 */
	protected int encodeBody(EncodeHelper helper) {
		super.encodeBody(helper);
		
		helper.encode(this.curMapLevel);
		helper.encode(this.destMapLevel);
		helper.encode(this.ctrOffsetStr.length());
		helper.encode(this.ctrOffsetStr);
		
		return 0;
	}

}
