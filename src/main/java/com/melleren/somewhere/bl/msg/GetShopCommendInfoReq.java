/*
 * Request 31 with GetShopCommendListReq's body; setcurrPage and setLevel only forward to setPageNo
 * and setMapLevel.
 */
package com.melleren.somewhere.bl.msg;

/**
 * 商家推介请求; the reply is GetShopCommendInfoRes (32). Its body is GetShopCommendListReq's: shopId
 * length and text, page, level, x, y.
 */
public class GetShopCommendInfoReq extends GetShopCommendListReq{
	public GetShopCommendInfoReq()
	{
		super.commandId = 31;
	}

	public void setcurrPage(int currPage) {
		setPageNo(currPage);
	}

	public void setLevel(int level) {
		setMapLevel(level);
	}
}
