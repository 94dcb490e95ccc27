/*
 * Decodes a list of pixel offsets for a new map level: a level int, a byte length, a result byte,
 * then fixed 10-byte records turned into Coordinate entries. getCtrOffsetLst returns the list,
 * which is empty when the result byte is 0.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;

import java.util.Vector;

/**
 * GetOffsetXYInNewMapLevelRes, 获取新级别下的地图像素偏移位置的响应消息
 */
public class GetOffsetXYInNewMapLevelRes extends ExternResMsg {

	private int mapLevel;
	
	/**
	 * 像素偏移位置列表
	 */
	private Vector<Coordinate> ctrOffsetLst = null;

	/**
	 * 构造方法
	 */
	public GetOffsetXYInNewMapLevelRes() {
		commandId=140;
	}

	/**
	 * @return the ctrOffsetLst
	 */
	public final Vector<Coordinate> getCtrOffsetLst() {
		return ctrOffsetLst;
	}

	/**
	 * get地图级别
	 * @return int
	 */
	public int getMapLevel() {
		return mapLevel;
	}

	/**
	 * 解码
	 * @param helper
	 * @return int
	 */
	protected int decodeBody(DecodeHelper helper) {
			
		super.decodeBody(helper);
		
		// An instance decodes only once.
		assert ctrOffsetLst==null;
		ctrOffsetLst=new Vector<Coordinate>();
		
		mapLevel=helper.decodeInt();
		
		int ctrOffsetLen=helper.decodeInt();
		int result = helper.decodeInt8();
		if (result == 0) {
			// The list already exists at this point, so a failed result leaves it empty rather
			// than null.
			return -1;
		}
		// 每个坐标占10字节：2字节下标，x、y各4字节
		for (int i = 1; i < ctrOffsetLen;)
		{
			// The counter starts at 1 and steps by 10, reading records while it stays below
			// ctrOffsetLen. A length of 21 yields two coordinates, at 1 and 11.
			Coordinate coordinate=new Coordinate();
			
			int temp = helper.decodeInt8();
			int temp2 = helper.decodeInt8();
			// The two bytes are little-endian and masked to unsigned: bytes 5 and 1 give 5 + 1*256
			// = 261.
			coordinate.index = (temp & 0xff) + (temp2 & 0xff) * 256;
			
			// The decoded values are subtracted from 120 for x and 160 for y, so decoded 20 and 60
			// store x=100 and y=100.
			coordinate.x = 120 - helper.decodeInt(); 
			coordinate.y = 160 - helper.decodeInt();
			i += 10;
			ctrOffsetLst.add(coordinate);
		}
		
		return 0;
	}

	/**
	 * Coordinate,像素偏移
	 */
	public static class Coordinate {
		/**
		 * 下标
		 */
		public int index;
		
		/**
		 * x方向像素偏移
		 */
		public int x;
		
		/**
		 * y方向像素偏移
		 */
		public int y;  
		
		/**
		 * 构造方法
		 */
		Coordinate() {
			index=0;
			x=0;
			y=0;
		}
		
		/**
		 * 构造方法
		 * @param _index
		 * @param _x
		 * @param _y
		 */
		Coordinate(int _index, int _x, int _y) {
			index=_index;
			x=_x;
			y=_y;
		}
	};
}
