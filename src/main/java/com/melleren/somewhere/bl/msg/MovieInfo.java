/*
 * Adds an int play time to BaseInfo's id and name; it is 0 until setPlayTime is called.
 */
package com.melleren.somewhere.bl.msg;

/**
 * Movie entry. GetMovieListRes also sets its play time; GetMovieListOfTheaterRes sets only id and
 * name.
 */
public class MovieInfo extends BaseInfo {
	private int playTime;//播出时间

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}
}
