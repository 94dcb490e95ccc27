/*
 * Decodes one picture packet: a last-packet flag byte, then a length-prefixed picture id and a
 * length-prefixed byte array, stored in a new PictureInfo on every decode. getIsLastPic reports
 * the flag and getPictureInfo returns the picture.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;

/**
 * 响应消息
 */
public class GetPictureRes extends ResHeadMsg {

	private boolean isLastPic=false;
	private PictureInfo pictureInfo=null;

	public GetPictureRes() {
		this.commandId = 38;
		// 38 plus 128 gives id 166.
		this.commandId += 128;
	}
	/**
	 * 解包
	 * @param helper DecodeHelper
	 * @return int
	 */
	protected int decodeBody(DecodeHelper helper) {
		pictureInfo=null;
		int isLastPicTemp=helper.decodeInt8();
		// Only a flag byte of exactly 1 marks the last picture; any other value, including 0,
		// clears it.
		isLastPic=true;
		if(isLastPicTemp!=1) isLastPic=false;
		
		// A new holder is made each time, so a reused instance never keeps the previous id or
		// bytes.
		pictureInfo=new PictureInfo();
		int pictureIdLen=helper.decodeInt();
		pictureInfo.setPictureId(helper.decodeStr(pictureIdLen));

		int pictureLen=helper.decodeInt();
		pictureInfo.setPicture(helper.decodeByteArray(pictureLen));
		return 0;
	}

	/**
	 * 图片结果
	 */
	public static class PictureInfo
	{
		/**
		 * Holds a single decoded picture: its id string and raw bytes.
		 */
		private String pictureId=null;
		private byte[] picture=null;
		public String getPictureId() {
			return pictureId;
		}
		public void setPictureId(String pictureId) {
			this.pictureId = pictureId;
		}
		public byte[] getPicture() {
			return picture;
		}
		public void setPicture(byte[] picture) {
			this.picture = picture;
		}
	}
	public PictureInfo getPictureInfo() {
		return pictureInfo;
	}
	public void setPictureInfo(PictureInfo pictureInfo) {
		this.pictureInfo = pictureInfo;
	}
	public boolean getIsLastPic() {
		return isLastPic;
	}
}
