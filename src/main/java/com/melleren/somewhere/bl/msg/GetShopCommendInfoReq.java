package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.EncodeHelper;

/**
 * 商家推介请求; the reply is GetShopCommendInfoRes (32). Body after the token: shopId length and
 * text, currPage, level, x, y, the layout of GetShopCommendListReq.
 */
public class GetShopCommendInfoReq extends ExternReqMsg{
	private String shopId;
	private int currPage;
	private int level;
	private int x;
	private int y;
	public GetShopCommendInfoReq()
	{
		super.commandId = 31;
	}

	@Override
	protected int encodeBody(EncodeHelper body) {
		super.encodeBody(body);
		// shopId must be set before encoding. calcBufSize also dereferences it.
		assert (shopId!=null);
		body.encode(shopId.length());
		body.encode(shopId);
		body.encode(currPage);
		body.encode(level);
		body.encode(x);
		body.encode(y);
		return 0;
	}
	@Override
	public int calcBufSize(){
		int len = super.calcBufSize();
		// 20 = 4-byte shopId length + currPage, level, x and y (4 bytes each).
		len+=20+shopId.length();
		return len;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setcurrPage(int currPage) {
		this.currPage = currPage;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

}
