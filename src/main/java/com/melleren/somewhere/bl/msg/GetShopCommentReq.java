/*
 * Builds a request that posts a comment on a shop: shop id, grade byte, expense, comment text as
 * bytes, map level, x and y. setContent stores both the text and its encoded bytes, and encodeBody
 * and calcBufSize use only the bytes. setContent and setShopId must therefore run before either
 * method.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.EncodeHelper;

public class GetShopCommentReq extends ExternReqMsg {
	private String shopId;
	private byte grade;
	private int expense;
	private String content;
	private byte[] contentByte;
	private int mapLevel;
	private int x;
	private int y;
	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public byte getGrade() {
		return grade;
	}

	public void setGrade(byte grade) {
		this.grade = grade;
	}

	public int getExpense() {
		return expense;
	}

	public void setExpense(int expense) {
		this.expense = expense;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
		// getBytes uses the platform default charset, so for non-ASCII text the byte count can
		// exceed content.length().
		this.contentByte = content.getBytes();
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

	public GetShopCommentReq()
	{
		super.commandId = 47;
	}

	@Override
	protected int encodeBody(EncodeHelper body) {
		super.encodeBody(body);
		assert (shopId!=null);
		body.encode(shopId.length());
		body.encode(shopId);
		body.encode(grade);
		body.encode(expense);
		// The length prefix counts bytes, which matches the byte array written next.
		body.encode(contentByte.length);
		body.encode(contentByte);
		body.encode(this.mapLevel);
		body.encode(this.x);
		body.encode(this.y);
		return 0;
	}
	@Override
	public int calcBufSize(){
		int len = super.calcBufSize();
		// The 24 covers two 4-byte length prefixes plus expense, map level, x and y, and the 1 is
		// the grade byte. Shop id "ab" with 10 content bytes adds 37.
		len += 24+1+shopId.length()+contentByte.length;
		return len;
	}
}
