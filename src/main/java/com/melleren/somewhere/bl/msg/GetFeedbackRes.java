/*
 * Decodes the feedback reply tagged 142 as a single result byte, reading no other field.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;
import com.melleren.somewhere.bl.Protocol;

public class GetFeedbackRes  extends ExternResMsg  { 
	 
	private  byte results;  //云端返回该功能是否处理成功
	public GetFeedbackRes() {
		commandId = Protocol.CMD_SUGGESTION_FEEDBACK_RES;
	}
	
	public byte getResults() {
		return results;
	}

	public void setResults(byte results) {
		this.results = results;
	}

	protected int decodeBody(DecodeHelper decodeHelper) {
		// Reads directly without calling the base decodeBody, which reads nothing anyway.
		results = decodeHelper.decodeInt8();
		return 0;
	}
}
