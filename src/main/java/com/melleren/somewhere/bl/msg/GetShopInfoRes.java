/*
 * Decodes shop details sent as INI-style text: an entry count, a length, then the text itself.
 * Tools.desINI parses the text into Properties using that count.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;
import com.melleren.somewhere.pl.Tools;

import java.util.Properties;

/**
 * 商家详细返回信息
 */
public class GetShopInfoRes extends ExternResMsg {
	private int itemCount;//ini条目
	private int length;//字符流长度
	private String strIni;
	private Properties pro;
	public GetShopInfoRes()
	{
		super.commandId = 162;
	}
	
	@Override
	protected int decodeBody(DecodeHelper body)
	{
		itemCount=body.decodeInt();
		length=body.decodeInt();
		// strIni keeps the raw text next to the parsed Properties, so both stay available after
		// decoding.
		strIni= body.decodeStr(length);
		// Parsing happens only inside decodeBody, so pro stays null until a body has been decoded.
		pro=Tools.desINI(strIni,itemCount);
		return 0;
	}
	
	/**
	 * @return 商家信息字符流的长度
	 */
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	/**
	 * @return 商家信息的ini条目个数
	 */
	public int getItemCount() {
		return itemCount;
	}
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}
	/**
	 * 从服务器收到的strINI
	 */
	public String getStrIni() {
		return strIni;
	}
	public void setStrIni(String strIni) {
		this.strIni = strIni;
	}
	/**
	 * 解析后的商家信息，通过properties获得相应的值
	 */
	public Properties getPro() {
		return pro;
	}
	public void setPro(Properties pro) {
		this.pro = pro;
	}
}
