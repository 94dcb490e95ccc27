/*
 * Shared integer codes: five list kinds, two request ids, and byte day codes where today is 0,
 * tomorrow 1, the day after 2 and any other day -1.
 */
package com.melleren.somewhere.pl;

public class MovieConst {
	public final static int MOVIE_LIST = 1;
	public final static int MOVIE_LIST_OF_CINEMA = 2;
	public final static int CINEMA_LIST_OF_MOVIE = 3;	
	public final static int CINEMA_LIST = 4;	
	public final static int MOVIE_PLAY_TIME_LIST = 5;	
	
	public final static int REQUEST_MOVIE_ID = 0;	
	public final static int REQUEST_MOVIE_PLAY_TIME_ID = 1;
	
	public final static byte TODAY = 0;
	public final static byte TOMORROW = 1;
	public final static byte AFTER_TOMORROW = 2;
	public final static byte OTHER = -1;
	

	private static final int COUNT_PER_PAGE = 10;
}
