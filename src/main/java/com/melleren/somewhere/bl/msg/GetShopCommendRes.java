/*
 * Decodes a flag byte and, only when it is 1, a length-prefixed id that getShopId returns.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;

public class GetShopCommendRes extends ExternResMsg{
	private String shopCommendId;
	public String getShopId() {
		return shopCommendId;
	}

	public void setShopId(String shopId) {
		this.shopCommendId = shopId;
	}

	public GetShopCommendRes()
	{
		super.commandId = 48;
	}

	@Override
	protected int decodeBody(DecodeHelper body) {
		// Any other flag value skips the id, so it stays null on a fresh object.
		if(body.decodeInt8()==1)
		{
			int length = body.decodeInt();
			shopCommendId= body.decodeStr(length);
		}
		return 0;
	}

}
