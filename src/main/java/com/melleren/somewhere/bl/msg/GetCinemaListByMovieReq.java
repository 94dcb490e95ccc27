/*
 * Builds the request for cinemas showing one film: token, then city code, schedule day byte, film
 * id and page number, with both strings length-prefixed. encodeBody logs these values on every
 * call.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.EncodeHelper;
import com.melleren.somewhere.bl.Protocol;
import com.melleren.somewhere.pl.WCLog;

/**
 * 根据影片ID获取有此影片的影院列表请求类
 *
 */
public class GetCinemaListByMovieReq extends ExternReqMsg {
	private String cityCode; //城市编号
	private byte day; //排期（今天，明天。。）
	private String movieId; //影片编号
	private int pageNo; //分页号
	
	public GetCinemaListByMovieReq(){
		commandId = Protocol.CMD_GET_LIST_OF_CINEMA_BYMOVIE_REQ;
	} 

	public int encodeBody(EncodeHelper encodeHelper) {
		super.encodeBody(encodeHelper);
		
		encodeHelper.encode(cityCode.length());
		encodeHelper.encode(cityCode);
		encodeHelper.encode(day);
		encodeHelper.encode(movieId.length());
		encodeHelper.encode(movieId);
		encodeHelper.encode(pageNo);
		
		WCLog.Log("this.cityCode:"+cityCode+"this.day:"+day+"this.movieId:"+movieId+"this.pageNo:"+pageNo);
		return 0;
	}

	/**
	 * 12 covers the two 4-byte string lengths and the 4-byte page number, and 1 the day byte; with
	 * a 3-char city code and a 3-char film id the body adds 12+3+3+1 = 19.
	 */
	public int calcBufSize() {
		int len = super.calcBufSize();
		len += 12;
		len += cityCode.length();
		len += movieId.length();
		len += 1;
		return len; 
	} 

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public byte getDay() {
		return day;
	}

	public void setDay(byte day) {
		this.day = day;
	}

	public String getMovieId() {
		return movieId;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	
}
