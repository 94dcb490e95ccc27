/*
 * Builds the unbind request: the token from ExternReqMsg, then loginId as a 4-byte length and the
 * string. loginId must be set before calcBufSize or encodeBody, since both read its length.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.EncodeHelper;
import com.melleren.somewhere.bl.Protocol;

/**
 * 删除已绑定的第三方帐号请求类
 *
 */
public class GetCancelBindReq extends ExternReqMsg {
	private String loginId; //第三方帐号ID
	
	public GetCancelBindReq(){
		commandId = Protocol.CMD_CANCLE_BIND_REQ;
	}

	public int calcBufSize() {
		int len = super.calcBufSize();
		len += 4;
		len += loginId.length();
		return len;
	}

	protected int encodeBody(EncodeHelper encodeHelper) {
		super.encodeBody(encodeHelper);
		encodeHelper.encode(loginId.length());
		encodeHelper.encode(loginId);
		return 0;
	}
	
	
	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	
	
	
}
