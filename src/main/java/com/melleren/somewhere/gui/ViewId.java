/*
 * Integer ids that activeView and message dispatch use to create and match screens.
 */
package com.melleren.somewhere.gui;

public class ViewId {
    public static final int ViewID_Load = 0;
	public static final int ViewID_Notice = 1;
	public static final int ViewID_Map = 2;
	public static final int ViewID_Wap = 3;
	public static final int ViewID_Movie = 4;
}
