/*
 * Encodes a request for a movie's play times at one cinema: a length-prefixed city code, a day
 * byte, length-prefixed cinema and movie ids, then a level int. calcBufSize adds up the same
 * items, so both must change together.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.EncodeHelper;

public class GetMoviePlayTimeListReq extends ExternReqMsg {
    private String cityCode; // 城市Code
    private byte day;       //时间值0,1,2,3
    private String cinemaId;  // 影院Id
    private String movieId;  // 影片Id
    private int level;
	public GetMoviePlayTimeListReq() {
		this.commandId = 153;
	}

	protected int encodeBody(EncodeHelper helper) {
		super.encodeBody(helper);
		// cityCode, cinemaId and movieId must all be non-null here and in calcBufSize, which call
		// their length().
		helper.encode(cityCode.length());
		helper.encode(cityCode);
		helper.encode(day);
		helper.encode(cinemaId.length());
		helper.encode(cinemaId);
		helper.encode(movieId.length());
		helper.encode(movieId);
		helper.encode(level);
		return 0;
	}
    public int calcBufSize(){
		int size = super.calcBufSize();
		// The trailing 1 is the day byte, and the final 4 on the third line is level. Example:
		// city "010", cinema "12" and movie "345" give 8+6+11=25 bytes after the parent size.
		size = size + 4 + cityCode.length() +1 ;
		size = size + 4 + cinemaId.length();
		size = size + 4 + movieId.length() + 4;
		return size;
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

    public String getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

}
