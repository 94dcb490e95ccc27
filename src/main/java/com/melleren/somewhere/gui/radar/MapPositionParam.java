/*
 * Plain holder for a map's control mode, top-left corner coordinates and map level.
 */
package com.melleren.somewhere.gui.radar;

/************************************************************************
 * 地图位置和模式的结构体
 */
class MapPositionParam {
	public byte ctrMode;		//模式 
	public int leftCornerX;
	public int leftCornerY;
	public int mapLevel;
}
