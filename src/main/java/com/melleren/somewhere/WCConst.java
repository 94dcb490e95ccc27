/*
 * Shared compile-time settings for the app: the version string and debug flag, a log tag, network
 * limits, the server URL and map zoom defaults. Other classes read these directly: CellIDScan
 * reads the cell scan period, and Bl reads the URL and the default map level.
 */
package com.melleren.somewhere;

public class WCConst {
	
	public static final String Version = "1.0.4";
	public static final boolean DEBUG = false;


	/**
	* 运行时环境
	*/	
    public static final int RunEnvironment = 1;
	
	/**
	* 自定义Log Tag
	*/	
    public static final String WCLogTag = "WCLogTag";
	
	/**
	* 底图smallmap的bmp大小
	*/	
    public static final int BlackScreenBmpSize = 96;
	
	/**
	* 底图输出类型
	*/	
    public static final byte OutputType = -1;
	
	/**
	* 连接数
	*/	
    public static final int KConnectionSum = 4;
	
	/**
	* 平台
	*/	
    public static final String Platform = "Anroid&Ophone";
	
	/**
	* 手机类型
	*/	
    public static final String PhoneType = "Unknown";	

    /**
     * Cell ID scan period in seconds. CellIDScan multiplies it by 1000 to get the timer period in
     * milliseconds, so 30 gives a scan every 30000 ms.
     */
    public static final int ScanCellIDPeriodTime = 30;
	
	/**
	* 用户注册能发送的验证码的端口号，不要轻易改动。
	*/
	public static final String BindPhonePort = "10657170800066";
	
	/**
	 * Fixed endpoint that Bl posts to for messages of type 0. Other message types go to the server
	 * URL returned at login.
	 */
	public static final String KUrl="http://app-server.example:8080/Somewhere/portal";
	
    //-----------------------------------------------------------------------
	public static final int MAP_DEFAULT_LEVEL = 11;	
    public static final int MAP_SHOW_SHOP_LEVEL_MIN = 8;	

}
