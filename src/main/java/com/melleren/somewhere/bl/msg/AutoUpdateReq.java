/*
 * Builds the auto-upgrade request: after whatever ReqHeadMsg.encodeBody writes, it adds program
 * version, version type and platform type, each as a 4-byte length followed by the string, with no
 * token field.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.EncodeHelper;
import com.melleren.somewhere.bl.Protocol;

public class AutoUpdateReq extends ReqHeadMsg{
	private String programVer = null;
	private String programVersionType = null;
	private String platformType = null;

	public AutoUpdateReq() {
		commandId = Protocol.CMD_AUTO_UP_GRADE_REQ;
	}
	
	protected int encodeBody(EncodeHelper encodeHelper) {
		super.encodeBody(encodeHelper);
		// These checks run only when assertions are enabled; otherwise a null field fails with a
		// NullPointerException at the length calls below.
		assert (programVer != null && programVer.length() > 0);
		assert (programVersionType != null &&programVersionType.length() > 0);
		assert (platformType != null && platformType.length() > 0);
		encodeHelper.encode(programVer.length());
		encodeHelper.encode(programVer);  
	  	encodeHelper.encode(programVersionType.length());
		encodeHelper.encode(programVersionType);
		encodeHelper.encode(platformType.length());
		encodeHelper.encode(platformType);
		return 0;
	}

	/**
	 * Must mirror encodeBody: 4 bytes of length plus the string length per field, so "1.0", "A"
	 * and "B" add 4+3+4+1+4+1 = 17 to the base size.
	 */
	public int calcBufSize() {
		int size = super.calcBufSize();
		size += 4;
		size += programVer.length();
		size += 4;
		size += programVersionType.length();
		size += 4;
		size += platformType.length();	
		return size;
	}
	
	public String getProgramVer() {
		return programVer;
	}

	public void setProgramVer(String macAddress) {
		this.programVer = macAddress;
	}

	public String getProgramVersionType() {
		return programVersionType;
	}

	public void setProgramVersionType(String curVer) {
		this.programVersionType = curVer;
	}	
	
	
	public String getPlatformType() {
		return platformType;
	}

	public void setPlatformType(String curVer) {
		this.platformType = curVer;
	}
}
