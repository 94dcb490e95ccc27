/*
 * Sends GetShopAddressReq's encoding unchanged, under command id 33, which the constructor sets
 * over the parent's 35.
 */
package com.melleren.somewhere.bl.msg;

/**
 * 商家特惠列表请求; the reply is GetPreferentialListRes (34). Its body is GetShopAddressReq's: shopId length and text, level, x, y.
 */
public class GetPreferentialListReq extends GetShopAddressReq{
	public GetPreferentialListReq()
	{
		super.commandId = 33;
	}
}
