package com.melleren.somewhere.bl;

/**
 * Plain int codes: 1 and 2 are write results, and 10 to 14 are connection states, with 11 meaning
 * no error.
 */
public class DataConnectionState {

	/**
	 * Connection state: data-write-success
	 */
	public static final int SUCCESS = 1;
	/**
	 * Connection state: data-write-failed
	 */
	public static final int FAILD = 2;
	/**
	 * Error: airplane mode
	 */
	public static final int ERROR_AIRPLANE_MODE = 10;
	/**
	 * No error
	 */
	public static final int ERROR_NONE = 11;
	/**
	 * Error: profile not found
	 */
	public static final int ERROR_PROF_NOT_FOUND = 12;
	/**
	 * Error: no signal
	 */
	public static final int ERROR_NO_SIGNAL = 13;
	/**
	 * Error: unknown
	 */
	public static final int ERROR_UNKNOWN = 14;
	
}
