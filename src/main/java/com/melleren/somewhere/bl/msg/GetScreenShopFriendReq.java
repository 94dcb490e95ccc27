/*
 * Builds a request describing the visible screen: three Ctr values, the screen size, then either a
 * shop type id (type 0) or three show flags. setCtrInfo, and for type 0 also setShopTypeId, must
 * be called before calcBufSize or encodeBody, because both read those fields.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.Ctr;
import com.melleren.somewhere.bl.EncodeHelper;

public class GetScreenShopFriendReq extends ExternReqMsg {
	private Ctr 	ctr = null;
	private int		screenWidth = 0;
	private int 	screenHeight = 0;
	private String  shopTypeId = null;
	byte isShowChum=0;//是否显示同区域的伙伴，0表示否，1表示是		
	byte isShowFriend=0;//是否显示同区域的好友，0表示否，1表示是	
	byte isShowNetFriend=0;//是否显示同区域的网友，0表示否，1表示是
	byte type=0;//0表示显示商类型，1表示显示伙伴好友网友
	
	public GetScreenShopFriendReq()
	{
		commandId = 15;
	}
	
	@Override
	public int calcBufSize()
	{
		int len = super.calcBufSize();
		// Covers three 4-byte Ctr values plus width and height. For type 0 with shopTypeId "ab",
		// the total added is 20+4+2+1 = 27.
		len += (3 * 4 /*ctr*/ + 4 /*width*/ + 4 /*height*/);
		
		if (type==0) {
			len += 4;
			len += shopTypeId.length();
		}
		else{
			len+=3;
		}
		// Counts the type byte itself, which is written in every case.
		len+=1;
		
		return len;
	}
	
	public void setCtrInfo(Ctr ctr)
	{
		// When assertions are enabled, this and the shopTypeId assert expect each setter to be
		// called only once per request.
		assert (this.ctr == null);
		this.ctr = new Ctr();
		this.ctr.copy(ctr);
	}
	/**
	 * Takes height before width, while encodeBody writes width first.
	 */
	public void setScreenInfo(int height, int width)
	{
		screenHeight = height;
		screenWidth = width;
	}
	
	public void setShopTypeId(String shopTypeId)
	{
		assert (this.shopTypeId == null);
		this.shopTypeId = shopTypeId;
	}
	public void setIsShowChum(byte is)
	{	
		isShowChum=is;
	}
	public void setIsShowFriend(byte is)
	{		
		isShowFriend=is;
	}
	public void setIsShowNetFriend(byte is)
	{
		isShowNetFriend=is;
	}
	public void setType(byte is)
	{
		type=is;
	}
	@Override
	protected int encodeBody(EncodeHelper body) 
	{
		super.encodeBody(body);
		
		body.encode(ctr.mapLevel);
		body.encode(ctr.offsetX);
		body.encode(ctr.offsetY);
		
		body.encode(screenWidth);
		body.encode(screenHeight);
		// Any nonzero type selects the flags branch, in both this method and calcBufSize.
		body.encode(type);	
		if (type==0) {
			body.encode(shopTypeId.length());
			body.encode(shopTypeId);	
		}
		else {
			body.encode(isShowChum);
			body.encode(isShowFriend);
			body.encode(isShowNetFriend);			
		}
		
		return 0;
	}
}
