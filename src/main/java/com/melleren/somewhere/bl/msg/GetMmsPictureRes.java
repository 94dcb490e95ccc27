/*
 * Decodes a response whose body, after the parent's fields, is an int length followed by that many
 * picture bytes, returned by getMmsPicture.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;

/**
 * 响应消息
 */
public class GetMmsPictureRes extends ExternResMsg {

	private byte[] mmsPicture=null;

	public GetMmsPictureRes() {
		this.commandId = 6;
		// The response id is the base id plus 128, giving 134.
		this.commandId += 128;
	}

	/**
	 * 解包
	 * @param helper DecodeHelper
	 * @return int
	 */
	protected int decodeBody(DecodeHelper helper) {
		super.decodeBody(helper);
		
		int bufSize = helper.decodeInt();
		mmsPicture = helper.decodeByteArray(bufSize);
		return 0;
	}


	public byte[] getMmsPicture() {
		return mmsPicture;
	}

    public void setMmsPicture(byte[] mmsPicture) {
        this.mmsPicture = mmsPicture;
    }
}
