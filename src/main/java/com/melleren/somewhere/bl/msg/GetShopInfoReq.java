/*
 * Reuses GetShopAddressReq's fields and encoding unchanged; only the command id 161 set in the
 * constructor differs.
 */
package com.melleren.somewhere.bl.msg;

/**
 * 商家详情请求; the reply is GetShopInfoRes (162). Its body is GetShopAddressReq's: shopId length and text, level, x, y.
 */
public class GetShopInfoReq extends GetShopAddressReq{
	public GetShopInfoReq()
	{
		super.commandId = 161;
	}
}
