/*
 * Builds a request carrying an id and a province, each written as a 4-byte length followed by the
 * string. calcBufSize must count exactly what encodeBody writes.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.EncodeHelper;

public class GetPreferentialReq extends ExternReqMsg{
	private String pId;
	private String province;
	
	public GetPreferentialReq() {
		super();
		super.commandId = 163;
	}

	@Override
	public int calcBufSize() {
		int len = super.calcBufSize();
		// This 4 and the 4 added with pId are the two length prefixes, so pId "ab" and province
		// "x" add 4+2+4+1 = 11 bytes.
		len += 4;
		len += pId.length() + 4;
		len += province.length();
		return len;
	}
	
	@Override
	public int encodeBody(EncodeHelper body){
		super.encodeBody(body);
		body.encode(pId.length());
		body.encode(pId);
		body.encode(province.length());
		body.encode(province);
		return 0;
	}

	public String getPId() {
		return pId;
	}

	public void setPId(String id) {
		pId = id;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
