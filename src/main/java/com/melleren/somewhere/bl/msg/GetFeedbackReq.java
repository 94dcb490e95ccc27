/*
 * Builds the feedback request: token, then user id, content and title, each as a 4-byte length and
 * data. Content and title are sent as the bytes taken when their setters ran.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.EncodeHelper;
import com.melleren.somewhere.bl.Protocol;

public class GetFeedbackReq extends ExternReqMsg {
	private String userId; //用户ID，登录用
	
	private String contentStr;
	private String titleStr;
	private byte[] contentArr;
	private byte[] titleArr;
	public GetFeedbackReq() {
		commandId = Protocol.CMD_SUGGESTION_FEEDBACK_REQ;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getContentStr() {
		return contentStr;
	}

	public void setContentStr(String contentStr) {
		this.contentStr = contentStr;
		// Converts with the platform default charset; a null argument throws here, and these bytes
		// must exist before encodeBody or calcBufSize runs.
		contentArr = contentStr.getBytes();
	}

	public String getTitleStr() {
		return titleStr;
	}

	public void setTitleStr(String titleStr) {
		this.titleStr = titleStr;
		titleArr = titleStr.getBytes();
	}

	protected int encodeBody(EncodeHelper encodeHelper) {
		super.encodeBody(encodeHelper);
		encodeHelper.encode(userId.length());
		encodeHelper.encode(userId);  
	  	encodeHelper.encode(contentArr.length);
		encodeHelper.encode(contentArr);
		encodeHelper.encode(titleArr.length);
		encodeHelper.encode(titleArr);
		return 0;
	}
	public int calcBufSize() {
		int total = super.calcBufSize();
		// 12 is the three 4-byte lengths; content and title count their byte lengths, and userId
		// its string length.
		total += 12 + userId.length() + contentArr.length + titleArr.length;
		return total;
	}
}
