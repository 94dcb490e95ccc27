/*
 * Encodes a request carrying a map level and a longitude/latitude pair. Each coordinate is sent as
 * an int length followed by its Double.toString text, longitude first, and calcBufSize counts the
 * same pieces.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.EncodeHelper;

/**
 * GetOffsetByLongitudeAndLatitudeReq, 获取地图像素偏移位置的请求消息
 */
public class GetOffsetByLongitudeAndLatitudeReq extends ExternReqMsg {
    public GetOffsetByLongitudeAndLatitudeReq() {
    	commandId=2100;
	}
	
	/**
	 * 根据经纬度来获取地理位置数据
	 */
	private int    mapLevel = 0;
	private double latitude = 0; //维度
	private double longitude = 0;//经度

	public int getMapLevel() {
		return mapLevel;
	}

	public void setMapLevel(int mapLevel) {
		this.mapLevel = mapLevel;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
    /**
     * 计算报文大小
     * 
     * @return 报文体与报文头的大小之和，表示整个报文的大小
     */
    public int calcBufSize() {
    	int retLen=super.calcBufSize();
    	
        retLen += 4;      //Level
    	retLen+=4;
    	// Example: longitude 116.4 and latitude 39.9 give 4 + (4+5) + (4+4) = 21 bytes after the
    	// parent size.
    	retLen+=Double.toString(longitude).length(); //经度字符串
    	retLen+=4;
    	retLen+=Double.toString(latitude).length();  //纬度字符串    	
    	
    	return retLen;
    }

    /**
     * 编码
     * @param helper
     * @return
     */
    protected int encodeBody(EncodeHelper helper) {
        super.encodeBody(helper);
        
        helper.encode(mapLevel);
        
		// Longitude is written before latitude even though the fields are declared the other way
		// round; this order is what goes on the wire.
		helper.encode(Double.toString(longitude).length());
		helper.encode(Double.toString(longitude));
		helper.encode(Double.toString(latitude).length());
		helper.encode(Double.toString(latitude));        
        
        return 0;
    }
}
