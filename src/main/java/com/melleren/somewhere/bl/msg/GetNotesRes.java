/*
 * Decodes a notes response: an int type, then, only when the type is 1, four length-prefixed
 * strings read in the order Str1, linkAddress, linkAddURL, openNotes.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;

public class GetNotesRes extends ExternResMsg {
	private int type;
	private String Str1;
	private String linkAddress;
	private String linkAddURL;
	private String openNotes;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getStr1() {
		return Str1;
	}

	public void setStr1(String str1) {
		Str1 = str1;
	}

	public String getLinkAddress() {
		return linkAddress;
	}

	public void setLinkAddress(String linkAddress) {
		this.linkAddress = linkAddress;
	}

	public String getLinkAddURL() {
		return linkAddURL;
	}

	public void setLinkAddURL(String linkAddURL) {
		this.linkAddURL = linkAddURL;
	}

	public String getOpenNotes() {
		return openNotes;
	}

	public void setOpenNotes(String openNotes) {
		this.openNotes = openNotes;
	}

	/**
	 * 构造方法
	 */
	public GetNotesRes() {
		this.commandId = 30;
		// 30 plus 128 gives id 158.
		this.commandId += 128;
	}

	protected int decodeBody(DecodeHelper helper) {
		super.decodeBody(helper);
		int len = 0;
		this.type = helper.decodeInt();
		// Any type other than 1 reads nothing more and leaves the four strings at their earlier
		// values, which are null on a new instance.
		if (this.type == 1) {
			len = helper.decodeInt();
			this.Str1 = helper.decodeStr(len);
			len = helper.decodeInt();

			this.linkAddress = helper.decodeStr(len);
			len = helper.decodeInt();

			this.linkAddURL = helper.decodeStr(len);

			len = helper.decodeInt();

			this.openNotes = helper.decodeStr(len);
		}


		// Always returns 0, whatever the type.
		return 0;
	}

}
