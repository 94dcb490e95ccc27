/*
 * Builds the switch-city request with command id 0x89. It appends the target city code and three
 * ints after whatever ExternReqMsg writes.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.EncodeHelper;

public class SwitchCityReq extends ExternReqMsg {
	private String cityCode = null;
	private int shopTypeDataVer = 0;
	private int landmarkDataVer = 0;
	private int mapLevel;
	public SwitchCityReq(){
		commandId = 0x89;
	}
	@Override
	protected int encodeBody(EncodeHelper encBuffer) {
		super.encodeBody(encBuffer);
		// This is only checked when assertions are enabled. Otherwise a null cityCode fails on the
		// next line, and calcBufSize also needs it set.
		assert cityCode != null && cityCode.length() > 0;
		encBuffer.encode(cityCode.length());
		encBuffer.encode(cityCode);
		encBuffer.encode(mapLevel);
		encBuffer.encode(shopTypeDataVer);
		encBuffer.encode(landmarkDataVer);
		return 0;
	}
	@Override
	public int calcBufSize() {
		int size = super.calcBufSize();
		// This first 4 covers mapLevel. In total the body adds the city code length plus 16, so a
		// 4-character code adds 20.
		size += 4;
		size += cityCode.length() + 4;
		size += 4;//shop type ver
		size += 4;//landmark ver
		return size;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public int getShopTypeDataVer() {
		return shopTypeDataVer;
	}
	public void setShopTypeDataVer(int shopTypeDataVer) {
		this.shopTypeDataVer = shopTypeDataVer;
	}
	public int getLandmarkVer() {
		return landmarkDataVer;
	}
	public void setLandmarkVer(int landmarkDataVer) {
		this.landmarkDataVer = landmarkDataVer;
	}
	public void setMapLevel(int mapLevel) {
		this.mapLevel = mapLevel;
	}
	public int getMapLevel() {
		return mapLevel;
	}
}
