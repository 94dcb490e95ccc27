/*
 * Encodes a city movie-list request as a length-prefixed city code, a day byte and a page int;
 * calcBufSize counts the same fields in the same order.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.EncodeHelper;

public class GetMovieListReq extends ExternReqMsg {
	private String cityCode;
	private byte day;//要订票的日期
	private int pageNum;//页码
	public GetMovieListReq() {
		this.commandId = 147;
	}

	protected int encodeBody(EncodeHelper helper) {
		super.encodeBody(helper);
		// cityCode must be set before encoding or sizing, since both call its length().
		helper.encode(cityCode.length());
		helper.encode(cityCode);
		helper.encode(day);
		helper.encode(pageNum);

		return 0;
	}
	public int calcBufSize(){
		int size = super.calcBufSize();
		// For city "010" this adds 3+4, then 1 for the day and 4 for the page, 12 bytes in all.
		size += cityCode.length() + 4;
		size += 1;
		size += 4;
		return size;
	}

	public byte getDay() {
		return day;
	}
	public void setDay(byte day) {
		this.day = day;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

}
