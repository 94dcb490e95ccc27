/*
 * Parses the login response body after ResHeadMsg.decodeHead has matched command id 0x8.
 * decodeBody reads a fixed sequence: length-prefixed strings, plain ints, a nested province and
 * city list, and two trailing values. The results are exposed through getters. Each decoded city
 * object is shared between its province's list and the hot-city list.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;

import java.util.Vector;

public class LoginRes extends ResHeadMsg {
	private String encrytKey;
	private String serverUrl;
	private String tokenId;
	private String userId;
	private int lastOffsetX;
	private int lastOffsetY;
	private String phoneNum;
	private String cityCode;
	private String cityName;
	private String nickName;
	private int currentCityPartnerVersion;
	private int currentCityAreaVersion;
	private String cityGuide;
	private int cityListVer = 0;
	private byte isNewVersion;
	private int userAvatarID;
	private Vector<ProvinceInfo> provinceLst = new Vector<ProvinceInfo>();
	private Vector<CityInfo> hotCityLst = new Vector<CityInfo>();
	public LoginRes() {
		super();
		commandId = 0x8;
	}
	/**
	 * Every string is read as an int length followed by decodeStr of that length. Reading any
	 * field out of order shifts every field after it.
	 */
	protected int decodeBody(DecodeHelper decBuffer) {
		int len = decBuffer.decodeInt();
		encrytKey = decBuffer.decodeStr(len);
		
		len = decBuffer.decodeInt();
		serverUrl = decBuffer.decodeStr(len);
		
		len = decBuffer.decodeInt();
		tokenId = decBuffer.decodeStr(len);
		
		len = decBuffer.decodeInt();
		userId = decBuffer.decodeStr(len);
		
		lastOffsetX = decBuffer.decodeInt();
		lastOffsetY = decBuffer.decodeInt();
		
		len = decBuffer.decodeInt();
		phoneNum = decBuffer.decodeStr(len);
		
		len = decBuffer.decodeInt();
		cityCode = decBuffer.decodeStr(len);
		
		len = decBuffer.decodeInt();
		cityName = decBuffer.decodeStr(len);
		
		len = decBuffer.decodeInt();
		nickName = decBuffer.decodeStr(len);
		
		currentCityPartnerVersion = decBuffer.decodeInt();
		currentCityAreaVersion = decBuffer.decodeInt();
		
		len = decBuffer.decodeInt();
		cityGuide = decBuffer.decodeStr(len);
		
		cityListVer = decBuffer.decodeInt();
		
		// provinceCount and each cityCount come from the stream, and a count of 0 or less skips
		// its loop. Each province is its name followed by its cities. Each city is a code, a name,
		// then two one-byte flags.
		int provinceCount = decBuffer.decodeInt();
		for(int i = 0; i < provinceCount; ++i){
			ProvinceInfo provinceInfo = new ProvinceInfo();
			len = decBuffer.decodeInt();
			provinceInfo.setProvinceName(decBuffer.decodeStr(len));
			int cityCount = decBuffer.decodeInt();
			for(int j = 0; j < cityCount; ++j){
				CityInfo cityInfo = new CityInfo();
				len = decBuffer.decodeInt();
				cityInfo.setCityCode(decBuffer.decodeStr(len));
				len = decBuffer.decodeInt();
				cityInfo.setCityName(decBuffer.decodeStr(len));
				cityInfo.setIsProvincialCapital(decBuffer.decodeInt8());
				cityInfo.setIsHotCity(decBuffer.decodeInt8());
				// A hot city goes into hotCityLst and also into its province, so both lists hold
				// the same CityInfo object and a change through one shows in the other.
				if(cityInfo.getIsHotCity()){
					hotCityLst.add(cityInfo);
				}
				provinceInfo.addCity(cityInfo);
			}
			provinceLst.add(provinceInfo);
		}
		// These two values follow the whole province block, so they line up only after every city
		// has been consumed.
		isNewVersion = decBuffer.decodeInt8();
		userAvatarID = decBuffer.decodeInt();
		return 0;
	}
	public String getTokenId() {
		return tokenId;
	}
	public String getEncryptKey() {
		return encrytKey;
	}
	public String getServerUrl() {
		return serverUrl;
	}
	public String getUserId() {
		return userId;
	}
	public int getLastOffsetX() {
		return lastOffsetX;
	}
	public int getLastOffsetY() {
		return lastOffsetY;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getNickName() {
		return nickName;
	}

	public int getCurrentCityPartnerVersion() {
		return currentCityPartnerVersion;
	}
	public void setCurrentCityPartnerVersion(int currentCityPartnerVersion) {
		this.currentCityPartnerVersion = currentCityPartnerVersion;
	}
	public int getCurrentCityAreaVersion() {
		return currentCityAreaVersion;
	}

	public void setCurrentCityAreaVersion(int currentCityAreaVersion) {
		this.currentCityAreaVersion = currentCityAreaVersion;
	}

	public String getCityGuide() {
		return cityGuide;
	}

	public void setCityGuide(String cityGuide) {
		this.cityGuide = cityGuide;
	}

	public int getCityListVer() {
		return cityListVer;
	}
	/**
	 * Returns the live vector filled by decodeBody, so changes made by the caller are seen by this
	 * response.
	 */
	public Vector<ProvinceInfo> getProvinceLst() {
		return provinceLst;
	}
	public Vector<CityInfo> getHotCityLst() {
		return hotCityLst;
	}
	/**
	 * Only the byte value 1 counts as true; 0 or any other value gives false. The CityInfo flags
	 * below follow the same rule.
	 */
	public boolean getIsNewVersion() {
		if(1 == isNewVersion){
			return true;
		}
		return false;
	}
	public int getUserAvatarID() {
		return userAvatarID;
	}
	/**
	 * One city entry as filled during decodeBody. The flags keep the raw byte and become booleans
	 * only when read.
	 */
	public static class CityInfo{
		private String cityCode = null;
		private String cityName = null;
		private byte isProvincialCapital;
		private byte isHotCity;
		public String getCityCode() {
			return cityCode;
		}
		public void setCityCode(String cityCode) {
			this.cityCode = cityCode;
		}
		public String getCityName() {
			return cityName;
		}
		public void setCityName(String cityName) {
			this.cityName = cityName;
		}
		public boolean getIsProvincialCapital() {
			if(1 == isProvincialCapital){
				return true;
			}
			return false;
		}
		public void setIsProvincialCapital(byte isProvincialCapital) {
			this.isProvincialCapital = isProvincialCapital;
		}
		public boolean getIsHotCity() {
			if(1 == isHotCity){
				return true;
			}
			return false;
		}
		public void setIsHotCity(byte isHotCity) {
			this.isHotCity = isHotCity;
		}
	}
	/**
	 * Groups the cities decoded under one province name. reset empties the city list but keeps the
	 * name.
	 */
	public static class ProvinceInfo {
		private String provinceName = null;
		private Vector<CityInfo> cityLst = new Vector<CityInfo>();
		public void setProvinceName(String provinceName) {
			this.provinceName = provinceName;
		}
		public String getProvinceName() {
			return provinceName;
		}
		public Vector<CityInfo> getCityLst() {
			return cityLst;
		}
		public void setCityLst(Vector<CityInfo> cityLst) {
			this.cityLst = cityLst;
		}
		public void addCity(CityInfo city){
			cityLst.add(city);
		}
		public void reset(){
			cityLst.clear();
		}
	}
}
