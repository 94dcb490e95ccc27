/*
 * Decodes reply 36 about a shop: decodeBody reads five length-prefixed strings in a fixed order,
 * and the getters return them. Each field starts as "", so a getter called before decoding returns
 * "" and not null.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;

/**
 * 商家地址返回信息
 */
public class GetShopAddressRes extends ExternResMsg {
	private String shopName = "";
	private String shopAddress = "";
	private String shopPhone = "";
	private String wapUrl = "";
	private String shopIntroduce = "";

	public GetShopAddressRes()
	{
		super.commandId = 36;
	}

	@Override
	protected int decodeBody(DecodeHelper body)
	{
		// Wire layout: name, address, phone, WAP URL, introduction, each an int length and that
		// many bytes. A length of 0 gives "", so none of them is null after decoding.
		int length = body.decodeInt();
		// Each decodeStr uses the length read just before it, so the reads must stay in pairs and
		// in this order; swapping two pairs swaps the two fields.
		shopName = body.decodeStr(length);
		length = body.decodeInt();
		shopAddress = body.decodeStr(length);
		length = body.decodeInt();
		shopPhone = body.decodeStr(length);
		length = body.decodeInt();
		wapUrl = body.decodeStr(length);
		length = body.decodeInt();
		shopIntroduce = body.decodeStr(length);
		return 0;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public String getShopPhone() {
		return shopPhone;
	}

	public String getWapUrl() {
		return wapUrl;
	}

	public String getShopIntroduce() {
		return shopIntroduce;
	}
}
