package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.EncodeHelper;

/**
 * 商家详情请求; the reply is GetShopInfoRes (162). Body after the token: shopId length and text, level, x, y.
 */
public class GetShopInfoReq extends ExternReqMsg{
	private String shopId;
	private int level;
	private int x;
	private int y;
	public GetShopInfoReq()
	{
		super.commandId = 161;
	}

	@Override
	protected int encodeBody(EncodeHelper body) {
		super.encodeBody(body);
		// shopId must be set before encoding. calcBufSize also dereferences it.
		assert (shopId!=null);
		body.encode(shopId.length());
		body.encode(shopId);
		body.encode(level);
		body.encode(x);
		body.encode(y);
		return 0;
	}
	@Override
	public int calcBufSize(){
		int len = super.calcBufSize();
		// 16 = 4-byte shopId length + level, x and y (4 bytes each).
		len+=16+shopId.length();
		return len;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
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
