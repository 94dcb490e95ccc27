/*
 * Decodes the reply to the screen request: a province code, then a counted list of
 * ScreenShopFriend entries read field by field in a fixed order. Each entry is marked with origin
 * type 0, while GetShopOfAroundRes marks its own entries with 1.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;

import java.util.Vector;

public class GetScreenShopFriendRes extends ExternResMsg {
	
	private String provinceCode = null;
	private int screenShopFriendCount = 0;					
	private Vector<ScreenShopFriend> screenShopFriendLst = null;

	
	public GetScreenShopFriendRes()
	{
		commandId = 16;
	}
	
	public Vector<ScreenShopFriend> getScreenShop()
	{
		return this.screenShopFriendLst;
	}
	public String getProvinceCode()
	{
		return provinceCode;
	}
	@Override
	protected int decodeBody(DecodeHelper body)
	{
		super.decodeBody(body);
		// The assert expects a fresh instance, so each object is decoded only once.
		assert (screenShopFriendCount == 0 && screenShopFriendLst == null);
		int length = body.decodeInt();
		provinceCode = body.decodeStr(length);
		
		screenShopFriendLst = new Vector<ScreenShopFriend>();
		screenShopFriendCount = body.decodeInt();
		for (int index = 0; index < screenShopFriendCount; index++)
		{
			ScreenShopFriend screenShoopFriend= new ScreenShopFriend();
			screenShoopFriend.setOriType(0);	
			// The wire type is stored minus one, so a wire byte of 1 becomes type 0.
			screenShoopFriend.setType((byte)(body.decodeInt8()-1));
			// Only a byte of exactly 1 turns a tab on; any other value turns it off.
			screenShoopFriend.setIsShowRecommendTab(1 == body.decodeInt8());
			screenShoopFriend.setIsShowPreferentialTab(1 == body.decodeInt8());
			
			length = body.decodeInt();
			screenShoopFriend.setId(body.decodeStr(length));
			length = body.decodeInt();
			screenShoopFriend.setName(body.decodeStr(length));
			// Passes the decoded image id together with the entry's position in the list.
			screenShoopFriend.setImageId(body.decodeInt(), index);
			length = body.decodeInt();
			screenShoopFriend.setRecent(body.decodeStr(length));
			screenShoopFriend.setScreenX(body.decodeInt());
			screenShoopFriend.setScreenY(body.decodeInt());
			screenShopFriendLst.add(screenShoopFriend);
		}

		return 0;
	}
}
