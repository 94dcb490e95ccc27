/*
 * Response 98 that decodes exactly as its parent does; getxOffset and getyOffset only pass through
 * to getXOffset and getYOffset under lower-case names.
 */
package com.melleren.somewhere.bl.msg;

/**
 * GetOffsetByCellIDRes, 根据cellID获取地图像素偏移位置的响应消息. Its body is
 * GetOffsetByLongitudeAndLatitudeRes's: mapLevel, x offset, y offset.
 */
public class GetOffsetByCellIDRes extends GetOffsetByLongitudeAndLatitudeRes {
    public GetOffsetByCellIDRes() {
    	commandId=98;
	}

	public int getxOffset() {
		return getXOffset();
	}

	public int getyOffset() {
		return getYOffset();
	}
}
