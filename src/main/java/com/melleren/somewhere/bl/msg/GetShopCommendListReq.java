/*
 * Builds a request for a page of comments on one shop. It writes the length-prefixed shop id, then
 * the page number, map level, x and y, each as a 4-byte int.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.EncodeHelper;

public class GetShopCommendListReq extends ExternReqMsg{
	private String shopId;
	private int pageNo;
	private int mapLevel;
	private int x;
	private int y;
	public GetShopCommendListReq()
	{
		super.commandId = 41;
	}

	@Override
	protected int encodeBody(EncodeHelper body) {
		super.encodeBody(body);
		// shopId must be set first, because both this method and calcBufSize read its length.
		assert (shopId!=null);
		body.encode(shopId.length());
		body.encode(shopId);
		body.encode(pageNo);
		body.encode(mapLevel);
		body.encode(x);
		body.encode(y);
		return 0;
	}
	@Override
	public int calcBufSize(){
		int len = super.calcBufSize();
		// The 20 covers the shop id's length prefix plus four ints, so shop id "s1" gives 22 bytes
		// beyond the base.
		len+=20+shopId.length();
		return len;
	}
	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getMapLevel() {
		return mapLevel;
	}

	public void setMapLevel(int mapLevel) {
		this.mapLevel = mapLevel;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

}
