/*
 * Encodes a location request keyed by a cell id, carrying the map level and a coordinate pair
 * whose wire form depends on reqMsgType. The same branch appears in calcBufSize and encodeBody, so
 * the two must change together or the computed size will not match the bytes written. cellId must
 * be set before either is called, since both read its length.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.EncodeHelper;

/**
 * GetOffsetByCellIDReq, 根据cellID获取地图像素偏移位置的请求消息
 */
public class GetOffsetByCellIDReq extends ExternReqMsg {

	public GetOffsetByCellIDReq() {
		commandId=97;
	}
    /**
     * 根据CellID来获取地理位置数据
     */
	private String cellId = null;
    
	/**
	 * 根据经纬度来获取地理位置数据
	 */
	private int mapLevel = 0;
	private double latitude = 0;
	private double longitude = 0;

	public String getCellId() {
		return cellId;
	}

	/**
	 * @param cellId
	 */
	public void setCellId(String cellId) {
		this.cellId = cellId;
	}

	public double getLatitude() {
		return latitude;
	}

	/**
	 * @param latitude
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * @param longitude
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public byte getReqMsgType() {
		return reqMsgType;
	}

	/**
	 * @param type
	 */
	public void setReqMsgType(byte type) {
		// A value of 2 selects the form with two zero ints for the coordinates; any other value
		// sends longitude and latitude as length-prefixed strings.
		reqMsgType = type;
	}

	public int getMapLevel() {
		return mapLevel;
	}

	/**
	 * @param level
	 */
	public void setMapLevel(int level) {
		mapLevel = level;
	}
    
	/**
	 * reqMsgType:希望服务器的响应消息类型，如果为2，表示希望服务器下发新的经纬度到请求端
	 */
	private byte reqMsgType;
	
    /**
     * 计算报文大小
     * 
     * @return 报文体与报文头的大小之和，表示整个报文的大小
     */
    public int calcBufSize() {
    	int retLen=super.calcBufSize();
    	
    	retLen+=4;                //cellId字符串长度
    	retLen+=cellId.length();  //cellId字符串
    	retLen+=1;                //reqMsgType
        retLen+=4;      //Level
    	// Example: longitude 116.4 is sent as "116.4" and adds 4+5 bytes; an unset 0.0 becomes
    	// "0.0" and adds 4+3.
    	if(reqMsgType !=2) {
        	retLen+=4;
        	retLen+=Double.toString(longitude).length(); //经度字符串
        	retLen+=4;
        	retLen+=Double.toString(latitude).length();  //纬度字符串
    	}
    	else {  //2
    		// Two 4-byte ints, matching the two zeros written in encodeBody.
    		retLen += 4;    //longitude
    		retLen += 4;    //latitue
    	}
    	
    	return retLen;
    }

    /**
     * 
     * @param helper EncodeHelper
     * @return int
     */
    protected int encodeBody(EncodeHelper helper) {
        super.encodeBody(helper);
    
        assert(cellId != null);
        
        helper.encode(cellId.length());
        helper.encode(cellId);
    
        // The type byte comes after the cell id and before the level, in the same order
        // calcBufSize counts.
        helper.encode(reqMsgType);
        
        helper.encode(mapLevel);
        
        // Double.toString is computed again here rather than reused, so longitude and latitude
        // must not change between calcBufSize and encodeBody.
        if(reqMsgType !=2) {
			helper.encode(Double.toString(longitude).length());
			helper.encode(Double.toString(longitude));
			helper.encode(Double.toString(latitude).length());
			helper.encode(Double.toString(latitude)); 
        }
        else {
			helper.encode(0);   //longitude
	        helper.encode(0);   //latitue        	
        }
        
        return 0;
    }
}
