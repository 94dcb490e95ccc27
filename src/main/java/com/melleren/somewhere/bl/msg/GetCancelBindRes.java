/*
 * Decodes the unbind reply tagged 160: after the base, which reads nothing, a success byte and a
 * length-prefixed content string, in that order.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;
import com.melleren.somewhere.bl.Protocol;

public class GetCancelBindRes  extends ExternResMsg {
	
	private byte isSuccess; // 云端返回信息是否删除已绑定的第三方帐号成功
	
	/**
	 * Message text of the reply, read with the length that directly follows the success byte.
	 */
	private String content;
	
	public GetCancelBindRes() {
		commandId = Protocol.CMD_GET_CANCLE_BIND_RES;
	}

	protected int decodeBody(DecodeHelper decodeHelper) {
		super.decodeBody(decodeHelper);
		isSuccess = decodeHelper.decodeInt8();
		int leng = decodeHelper.decodeInt();
		content = decodeHelper.decodeStr(leng);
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
