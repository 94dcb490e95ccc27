package com.melleren.somewhere;

/**
 * Server Url set
 */
public class ServerUrl {
	public static final String KUrl = "http://server.example:8080/service/portal";
	
	public static final String Version = "1.0.4";
	
	public static final byte isMakeDefaultData=0; //是否生成定版数据 0-否 
	
	public static final int RunEnvironment =1; //1 online=线上环境   2 test=测试环境

	/**
	 * Widened to int this stays -1, so it never equals 0xff.
	 */
	public final static byte OutputType = -1;// -1(0xff)

}
