/*
 * Decodes the pixel offset for a coordinate: three ints giving the map level and the X and Y
 * offsets, kept in fields read back through the getters. Its id is 2200, paired with the 2100
 * request.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;

/**
 * GetOffsetByLongitudeAndLatitudeRes, 根据经纬度获取地图像素偏移位置的响应消息
 */
public class GetOffsetByLongitudeAndLatitudeRes extends ExternResMsg {
    public GetOffsetByLongitudeAndLatitudeRes() {
    	commandId=2200;
	}
	
	/**
	 * 根据经纬度获取的地图像素偏移位置
	 */
	private int    mapLevel = 0;
	private int    XOffset  = 0; //X方向偏移
	private int    YOffset = 0;//Y方向偏移

	public int getMapLevel() {
		return mapLevel;
	}

	public void setMapLevel(int mapLevel) {
		this.mapLevel = mapLevel;
	}

	public int getXOffset() {
		return XOffset;
	}

	public void setXOffset(int offset) {
		XOffset = offset;
	}

	public int getYOffset() {
		return YOffset;
	}

	public void setYOffset(int offset) {
		YOffset = offset;
	}

    protected int decodeBody(
    		/**
    		 * 要解码的消息头DecodeHelper
    		 */
			DecodeHelper helper) {
		// Reads straight from the helper in the order level, X, Y, and always returns 0.
		mapLevel=helper.decodeInt();
        XOffset=helper.decodeInt();
        YOffset=helper.decodeInt();
	
		return 0;
	}

}
