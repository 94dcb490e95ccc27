/*
 * Decodes search results: a province, a total count, a counted list of ScreenShopFriend entries,
 * then the current and total page numbers. Entries are marked with origin type 1 and get image id
 * -1. GetScreenShopFriendRes instead marks its entries with 0 and reads their image id from the
 * body.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;

import java.util.Vector;

public class GetShopOfAroundRes extends ExternResMsg {
	protected int Count;
	protected String province;
	private int screenShopFriendCount;
	private Vector<ScreenShopFriend> screenShopFriendLst;
	protected int currentIndex;
	protected int countPage;
	public int getCount() {
		return Count;
	}
	public void setCount(int count) {
		Count = count;
	}
	public GetShopOfAroundRes()
	{
		super();
		super.commandId = 30;
	}
	@Override
	protected int decodeBody(DecodeHelper body){
		super.decodeBody(body);
		// A fresh list is built on each decode.
		screenShopFriendLst = new Vector<ScreenShopFriend>();
		int length = body.decodeInt();
		province = body.decodeStr(length);
		// Count is read separately from the list size that follows it, and only the second value
		// drives the loop.
		Count = body.decodeInt();
		screenShopFriendCount = body.decodeInt();
		for(int index = 0; index < screenShopFriendCount; ++index){
			ScreenShopFriend screenShopFriend = new ScreenShopFriend();
			screenShopFriend.setOriType(1);		
			length = body.decodeInt();
			screenShopFriend.setName(body.decodeStr(length));
			length = body.decodeInt();
			// The field order differs from GetScreenShopFriendRes: name comes before id, and the
			// position and type bytes come after the strings.
			screenShopFriend.setId(body.decodeStr(length));
			length = body.decodeInt();
			screenShopFriend.setAddress(body.decodeStr(length));
			length = body.decodeInt();
			screenShopFriend.setPhone(body.decodeStr(length));
			screenShopFriend.setScreenX(body.decodeInt());
			screenShopFriend.setScreenY(body.decodeInt());
			// The wire type is stored minus one, so a wire byte of 1 gives type 0.
			screenShopFriend.setType((byte)(body.decodeInt8() - 1));
			screenShopFriend.setIsShowRecommendTab(1 == body.decodeInt8());
			screenShopFriend.setIsShowPreferentialTab(1 == body.decodeInt8());
			// The body carries no image id for these entries, so -1 is set together with the list
			// index.
			screenShopFriend.setImageId(-1, index);
			screenShopFriendLst.add(screenShopFriend);
		}
		// The page values come after the last entry.
		currentIndex = body.decodeInt();
		countPage = body.decodeInt();
		return 0;
	}
	public int getCurrentIndex() {
		return currentIndex;
	}
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
	public int getCountPage() {
		return countPage;
	}
	public void setCountPage(int countPage) {
		this.countPage = countPage;
	}
	public Vector<ScreenShopFriend> getScreenShopFriendLst() {
		return screenShopFriendLst;
	}
	public void setScreenShopFriendLst(Vector<ScreenShopFriend> screenShopFriendLst) {
		this.screenShopFriendLst = screenShopFriendLst;
	}
}
