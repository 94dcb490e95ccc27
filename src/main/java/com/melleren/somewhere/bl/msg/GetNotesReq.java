/*
 * Encodes a notes request holding only a length-prefixed city code; cityCode must be set before
 * calcBufSize or encodeBody, since both read its length.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.EncodeHelper;

public class GetNotesReq extends ExternReqMsg {
	private String cityCode;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	/**
	 * 构造方法
	 */
	public GetNotesReq() {
		this.commandId = 157;
	}

	public int calcBufSize() {
		int size = super.calcBufSize();
		size += 4 + cityCode.length();
		return size;
	}

	protected int encodeBody(EncodeHelper helper) {
		super.encodeBody(helper);
		helper.encode(cityCode.length());
		helper.encode(cityCode);
		return 0;
	}
}
