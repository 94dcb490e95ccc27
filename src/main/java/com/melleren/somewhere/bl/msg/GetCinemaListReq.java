/*
 * Builds the request for bookable cinemas in a city: token, then length-prefixed city code, then
 * page number.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.EncodeHelper;
import com.melleren.somewhere.bl.Protocol;

public class GetCinemaListReq extends ExternReqMsg {
	private String cityCode;
	
	private int pageNo;
	
	public GetCinemaListReq(){
		commandId = Protocol.CMD_GET_LIST_OF_CINEMA_REQ;
	}

	protected int encodeBody(EncodeHelper encodeHelper) {
		super.encodeBody(encodeHelper);
		
		encodeHelper.encode(cityCode.length());
		encodeHelper.encode(cityCode);
		encodeHelper.encode(pageNo);
		
		return 0;
	}
			
	public int calcBufSize() {
		int size = super.calcBufSize();
		// 8 is the city code's 4-byte length plus the 4-byte page number, so a 3-char code adds 11
		// to the base size.
		size += 8;
		size += cityCode.length(); 

		return size;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}
