/*
 * Decodes a one-byte success flag followed by length-prefixed content text.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;

public class GetPreferentialRes extends ExternResMsg{
	private byte isSuccess;
	private String content;
	
	public GetPreferentialRes(){
		super();
		super.commandId = 164;
	}
	
	@Override
	protected int decodeBody(DecodeHelper body) {
		this.isSuccess = body.decodeInt8();
		int length = body.decodeInt();
		// A zero or negative length skips the read, so content keeps whatever value it held
		// before, which is null on a fresh object.
		if(length>0)
			this.content = body.decodeStr(length);
		return 0;
	}

	public byte getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(byte isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
