/*
 * Encodes a theater movie-list request: the city code and theater id as length-prefixed strings,
 * around a level int, a day byte and a page int. calcBufSize mirrors that order, so a field added
 * to one must be added to the other.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.EncodeHelper;

public class GetMovieListOfTheaterReq extends ExternReqMsg {
    private String cityCode;//城市编码
    private int level;//地图等级
    private byte day;//要订票的日期
    private String theaterID;//影院ID
    private int page;//页码
    public GetMovieListOfTheaterReq() {
		this.commandId = 151;
	}

	protected int encodeBody(EncodeHelper helper) {
		super.encodeBody(helper);
		// cityCode and theaterID must be set first; their length() calls throw on null, here and
		// in calcBufSize.
		helper.encode(cityCode.length());
		helper.encode(cityCode);
		helper.encode(level);
		helper.encode(day);
		helper.encode(theaterID.length());
		helper.encode(theaterID);
		helper.encode(page);
		return 0;
	}
	public int calcBufSize(){
		int size = super.calcBufSize();
		// Example: city "010" and theater "T1" give 4+3+4+1+4+2+4=22 bytes after the parent size.
		size += 4+ cityCode.length();
		size += 4;
		size += 1;//day
		size += 4;
		size += theaterID.length();
		size += 4;//page
		return size;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setDay(byte day) {
		this.day = day;
	}

	public void setTheaterID(String theaterID) {
		this.theaterID = theaterID;
	}
    public void setPage(int page){
        this.page = page;
    }
}
