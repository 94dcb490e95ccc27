package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;

/**
 * GetOffsetByCellIDRes, 根据cellID获取地图像素偏移位置的响应消息
 */
public class GetOffsetByCellIDRes extends ExternResMsg {
    public GetOffsetByCellIDRes() {
    	commandId=98;
	}
	
	/**
	 * 根据cellID获取的地图像素偏移位置
	 */
	private int    mapLevel = 0;
	private int    xOffset  = 0; //X方向偏移
	private int    yOffset = 0;//Y方向偏移

	public int getMapLevel() {
		return mapLevel;
	}

	public int getxOffset() {
		return xOffset;
	}

	public int getyOffset() {
		return yOffset;
	}

    protected int decodeBody(
    		/**
    		 * 要解码的消息头DecodeHelper
    		 */
			DecodeHelper helper) {
		mapLevel=helper.decodeInt();
        xOffset=helper.decodeInt();
        yOffset=helper.decodeInt();
	
		return 0;
	}

}
