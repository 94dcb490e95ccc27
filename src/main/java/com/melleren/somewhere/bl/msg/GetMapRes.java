/*
 * Decodes one map data packet: a one-byte flag, then an int length and that many map bytes;
 * isLastMapPkg reports whether the flag marks the final packet.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;

/**
 * GetMapRes, 获取地图的响应消息，对应GetMapReq
 */
public class GetMapRes extends ResHeadMsg {
	
	private byte msgType;
	
	private byte[] map = null;

	/**
	 * 构造方法
	 */
	public GetMapRes() {
		commandId=14;
		msgType = 0;
	}
	
	/**
	 * 获取Map
	 * @return byte[]
	 */
	public final byte[] getMap() {
		return map;
	}

	/**
	 * 是否时最后的地图数据包
	 * @return boolean
	 */
	public boolean isLastMapPkg() {
		// Only a flag of exactly 1 counts as last; 0 (the constructor default) and any other value
		// mean more packets follow.
		return 1==msgType;
	}
	
	/**
	 * 解码
	 * @param helper DecodeHelper
	 * @return int
	 */
	protected int decodeBody(DecodeHelper helper) {
		// Each instance decodes a single packet.
		assert map==null;
		
		msgType = helper.decodeInt8();
		int mapLen = helper.decodeInt();
		map = helper.decodeByteArray(mapLen);
		
		return 0;
	}
	
}
