/*
 * Encodes a picture request: a module byte, an int count, then each picture id as an int length
 * and its text. setPictureIdList must be called before calcBufSize or encodeBody, since both read
 * the list.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.EncodeHelper;

import java.util.Vector;

/**
 * 请求消息
 */
public class GetPictureReq extends ExternReqMsg {

	private byte modual=1;//暂时可以不用理会 默认就好
	private Vector<String> pictureIdList;
	
	public GetPictureReq() {
		this.commandId = 37;
		// 37 plus 128 gives id 165.
		this.commandId += 128;
	}

	/**
	 * 编码
	 * @param helper EncodeHelper
	 * @return int
	 */
	protected int encodeBody(EncodeHelper helper) {
		super.encodeBody(helper);
		
		helper.encode(this.modual);
		
		int pictureNum=this.pictureIdList.size();
		helper.encode(pictureNum);
		for(int i=0; i<pictureNum; i++)
		{
			String curPictureId=pictureIdList.get(i);
			helper.encode(curPictureId.length());
			helper.encode(curPictureId);
		}
		return 0;
	}

	public int calcBufSize(){
		int size = super.calcBufSize();
		// Example: ids "a1" and "b22" give 1+4+(4+2)+(4+3)=18 bytes after the parent size.
		size += 1 + 4; 
		int pictureNum = this.pictureIdList.size();
		for(int i=0; i<pictureNum; i++)
		{
			String curPictureId=pictureIdList.get(i);
			size += 4;
			size += curPictureId.length();
		}
		return size;
	}
	public void setPictureIdList(Vector<String> pictureIdList) {
		this.pictureIdList = pictureIdList;
	}

}
