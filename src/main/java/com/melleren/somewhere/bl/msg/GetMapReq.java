/*
 * Builds the map request body: a map level followed by a length-prefixed grid coordinate string.
 * calcBufSize sums exactly the bytes that encodeBody writes after the parent's fields, and setXY
 * must run once before either is called.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.EncodeHelper;

/**
 * GetMapReq, 获取地图的请求消息
 */
public class GetMapReq extends ExternReqMsg {
	
	/**
	 * Sent unchanged when setMapLevel is never called.
	 */
	private int mapLevel=11;
	
	/**
	 * xy串的长度
	 */
	private int xyLen=0;
	
	/**
	 * xy串，格式是[xOffset, yOffset]表示,如[655,462]
	 */
	private String xy=null;
	
	/**
	 * 构造方法
	 */
	public GetMapReq() {
		commandId=13;
	}
	
	@Override
	public int calcBufSize() {
		int size = super.calcBufSize();
		size += 4;              //mapLevel
		size += 4;              //xyLen
		// For "[655,462]" xyLen is 9, so the body adds 4+4+9=17 bytes to the parent size.
		size += xyLen;          //xy
		
		return size;
	}
	/**
	 * mapLevel
	 * @param mapLevel
	 */
	public void setMapLevel(int mapLevel) {
		this.mapLevel=mapLevel;
	}

	/**
	 * 设置网格坐标
	 * @param xy String
	 */
	public void setXY(String xy) {
		// The assertion allows only one call per instance; the length is captured here so
		// calcBufSize and encodeBody agree.
		assert (xyLen==0) && (this.xy==null);
		
		xyLen = xy.length();
		this.xy = new String(xy);
	}
	
	/**
	 * 编码
	 * @param helper EncodeHelper
	 * @return int
	 */
	protected int encodeBody(EncodeHelper helper) {
		super.encodeBody(helper);
			
		assert (xyLen > 0) && (xy!=null);
		
		helper.encode(mapLevel);
		helper.encode(xyLen);
		helper.encode(xy);
		
		return 0;
	}
	
}
