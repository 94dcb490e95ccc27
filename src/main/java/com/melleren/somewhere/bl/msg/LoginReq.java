/*
 * Builds the login request body that follows the request header. Callers fill every field through
 * the setters, then calcBufSize sizes the buffer and encodeBody writes it. Both must agree on
 * field order and widths. The account identifier and password are passed through EncrytionUntil
 * with a class-level key when they are set, so the stored strings are already in the form that
 * gets written.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.EncodeHelper;
import com.melleren.somewhere.bl.EncrytionUntil;

public class LoginReq extends ReqHeadMsg {
	private String phoneOrId = null;
	private String pwd = null;
	private String programVersion = null;
	private String phoneModel = null;
	private String programType = null;
	private String cellId = null;
	private int mapLevel;
	private String imei = null;
	private int cityListVer;
	private static final String Key = "somewhere";
	public LoginReq() {
		super();
		commandId = 0x7;
	}
	public int calcBufSize() {
		int size = super.calcBufSize();
		// Each string costs its length plus 4 for the int length written ahead of it, so an
		// 11-character phoneOrId adds 15. Every string field must be set first, because a null one
		// throws here.
		size += phoneOrId.length() + 4;
		size += pwd.length() + 4;
		size += programVersion.length() + 4;
		size += phoneModel.length() + 4;
		size += programType.length() + 4;
		size += 4; //mapLevel
		size += cellId.length() + 4;
		size += 4; //cityListVer
		size += imei.length() + 4;
		
		return size;
	}
	/**
	 * The superclass part is written first. Then each string is written as its length followed by
	 * its content, with mapLevel placed after programType and cityListVer after cellId, in the
	 * same order calcBufSize counts them.
	 */
	protected int encodeBody(EncodeHelper encBuffer) {
		super.encodeBody(encBuffer);
		encBuffer.encode(phoneOrId.length());
		encBuffer.encode(phoneOrId);
		encBuffer.encode(pwd.length());
		encBuffer.encode(pwd);
		encBuffer.encode(programVersion.length());
		encBuffer.encode(programVersion);
		encBuffer.encode(phoneModel.length());
		encBuffer.encode(phoneModel);
		encBuffer.encode(programType.length());
		encBuffer.encode(programType);
		encBuffer.encode(mapLevel);
		encBuffer.encode(cellId.length());
		encBuffer.encode(cellId);
		encBuffer.encode(cityListVer);
		encBuffer.encode(imei.length());
		encBuffer.encode(imei);
		return 0;
	}
	public void setPhoneOrId(String phoneOrId) {
		// A null identifier becomes empty, so getBytes works and setPwd later sees a length of 0.
		if(phoneOrId == null){
			phoneOrId = "";
		}
		byte[] preEncryId = phoneOrId.getBytes();
		EncrytionUntil.encryt(preEncryId, 0, preEncryId.length - 1, Key);
		this.phoneOrId = new String(preEncryId);
	}
	public void setPwd(String pwd) {
		// This reads the stored phoneOrId, so setPhoneOrId must be called first. With an empty
		// identifier, the supplied pwd is ignored and a fixed default is stored without being
		// transformed.
		if(this.phoneOrId.length() <= 0){
			this.pwd = "123456";
		}else {
			byte[] preEncryPwd = pwd.getBytes();
			EncrytionUntil.encryt(preEncryPwd, 0, preEncryPwd.length - 1, Key);
			this.pwd = new String(preEncryPwd);
		}
	}
	public void setProgramVer(String programVer) {
		this.programVersion = programVer;
	}
	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}
	
	public void setProgramType(String programType) {
		this.programType = programType;
	}
	public void setMapLevel(int level) {
		mapLevel = level;
	}
	public void setCellId(String cellId) {
		this.cellId = cellId;
	}
	public void setCityListVer(int loginCityListVer) {
		this.cityListVer = loginCityListVer;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
}
