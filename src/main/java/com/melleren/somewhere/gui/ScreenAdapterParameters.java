/*
 * Holds named static screen width and height constants ranging from 240 to 960, grouped by size
 * class, with no behaviour of its own.
 */
package com.melleren.somewhere.gui;

/**
 * 定义屏幕适配参数的类
 * 
 */
public class ScreenAdapterParameters {
	public static final int Screen_Width_Normal = 480;
	public static final int Screen_Width_Big = 640;
	public static final int Screen_Width_MoreBig = 960;
	public static final int Screen_Height_Normal = 480;
	public static final int Screen_Height_Big = 640;
	public static final int Screen_Height_MoreBig = 960;
	public static final int Screen_Height_Small = 240;
	public static final int Screen_Width_Small = 240;
	public static final int Screen_Width_Middle = 320;
}
