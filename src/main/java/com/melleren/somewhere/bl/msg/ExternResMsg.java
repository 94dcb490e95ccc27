/*
 * Base for responses whose fields follow the header; decodeBody reads nothing, and getDecrptPos is
 * the base buffer size minus 8.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;

class ExternResMsg extends ResHeadMsg {
	public ExternResMsg() {
	}

	public int getDecrptPos() {
		int len = super.calcBufSize();
		len = len - 8;
		return len;
	}

	protected int decodeBody(DecodeHelper decodeHelper) {
		return 0;
	}
}
