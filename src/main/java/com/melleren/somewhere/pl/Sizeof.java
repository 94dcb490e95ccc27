/*
 * Maps primitive class objects to their byte sizes, and every other type, including float and
 * boolean, gets ERROR.
 */
package com.melleren.somewhere.pl;

/**
 *用来得到各种类型的字节数 
 */
public class Sizeof
{
	/**
	 * Compares by identity, so wrapper classes such as Integer.class also return ERROR.
	 */
	public static int SizeOf(Class type)
	{
		if(type == byte.class)
			return BYTE;
		if(type == char.class)
			return CHAR;
		if(type == short.class)
			return SHORT;
		if(type == int.class)
			return INT;
		if(type == long.class)
			return LONG;
		if(type == double.class)
			return DOUBLE;
		//其他类型返回ERROR
		return ERROR;
	}

	public static final int BYTE = 1;
	public static final int CHAR = 2;
	public static final int SHORT = 2;
	public static final int INT = 4;
	public static final int LONG = 8;
	public static final int DOUBLE = 8;
	public static final int ERROR = 8;
}
