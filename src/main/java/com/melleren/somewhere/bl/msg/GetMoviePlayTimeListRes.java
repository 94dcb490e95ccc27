/*
 * Decodes the reply that gives the times one movie plays at one cinema. decodeBody reads the
 * cinema's address, phone and icon coordinates, then a counted list of time strings, and the
 * getters hand these out. The constructor's two steps leave commandId at 154 (26 + 128).
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;

/**
 * 某一部电影在某一影院的放映排期
 */
public class GetMoviePlayTimeListRes extends ExternResMsg {
	private String cinemaAddress;//影院地址
	private String cinemaTel;//影院电话
	private int x;
	private int y;//影院图标坐标
	private String[] playTimeArray;//放映时间

	public GetMoviePlayTimeListRes() {
		this.commandId = 26;
		this.commandId += 128;
	}

	/**
	 * Address, phone, x and y as in GetMovieListOfTheaterRes (an empty address or phone stays
	 * null), then the count of play times and each time string.
	 */
	protected int decodeBody(DecodeHelper helper) {
		super.decodeBody(helper);
		int len = 0;
		len = helper.decodeInt();
		if (len > 0)
			this.cinemaAddress = helper.decodeStr(len);
		len = helper.decodeInt();
		if (len > 0)
			this.cinemaTel = helper.decodeStr(len);
		this.x = helper.decodeInt();
		this.y = helper.decodeInt();
		int count = helper.decodeInt();
		// A count of 0 or less gives an empty array, never null.
		this.playTimeArray = new String[count > 0 ? count : 0];
		// Every time string is decoded whatever its length, unlike the address and phone; with a
		// count of 0 or less the loop reads nothing.
		for (int i = 0; i < count; ++i) {
			len = helper.decodeInt();
			this.playTimeArray[i] = helper.decodeStr(len);
		}
		return 0;
	}

	public String getCinemaAddress() {
		return cinemaAddress;
	}

	public String getCinemaTel() {
		return cinemaTel;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * Returns the array itself, so a caller that changes it also changes this message's copy.
	 */
	public String[] getPlayTimeArray() {
		return playTimeArray;
	}
}
