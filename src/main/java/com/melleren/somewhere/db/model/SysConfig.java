/*
 * Holds persisted user settings: first-login flag, search area, current city code and name, audio
 * permission, chosen network type, and the jump-to-map flag, plus the locate type kept in Bl.
 * Reading and writing use one fixed field order. The last two fields are read inside try blocks so
 * that shorter records still load. The audio setting is also pushed to AudioPlayerManager, both
 * when set and when loaded.
 */
package com.melleren.somewhere.db.model;

import com.melleren.somewhere.bl.AudioPlayerManager;
import com.melleren.somewhere.bl.Bl;
import com.melleren.somewhere.bl.DbInterface;
import com.melleren.somewhere.bl.DecodeHelper;
import com.melleren.somewhere.bl.EncodeHelperAdapter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SysConfig extends IDBModel {

	/**
	 * The two values that mSearchAreaType is given.
	 */
	public final static byte AREA_600 = 0;// 查询距离为600米
	public final static byte AREA_FULL = 1;// 查询范围为全城

	private byte mFirstLogin;
	private byte mSearchAreaType;// 查询范围类型
	private String mCurCityAreaNum;// 城市区码
	private String mCurCityName;// 城市名称
	private byte mIsPlayAudio;// 是否允许开启音频

	private String selectedNetworkType;// 用户选择的网络运营商
	private byte nJumpToMap;// 用户打开客户端时是否自动跳转到地图，（默认的是不跳转）

	public byte getNJumpToMap()// 获取是否跳转到地图
	{
		return nJumpToMap;
	}

	/**
	 * Takes no argument and toggles: 1 becomes 0, and any other value becomes 1.
	 */
	public void setNJumpToMap()// 切换是否跳转到地图
	{
		if (nJumpToMap == 1) {
			nJumpToMap = 0;
		} else {
			nJumpToMap = 1;
		}
		isUpdate = true;
	}

	// 获取用户指定的网络运营商
	public String getSelectedNetworkType() {
		// A null value is reported as an empty string.
		if (selectedNetworkType != null)
			return selectedNetworkType;
		return "";
	}

	// 设置用户运营商
	public void setSelectedNetworkType(String name) {
		this.selectedNetworkType = name;
		isUpdate = true;
	}

	/**
	 * Only the exact value 1 counts as the first login.
	 */
	public boolean IsFirstLogin() {
		return (mFirstLogin == 1) ? true : false;
	}

	public void isFirstLogin(boolean is) {
		if (is == true) {
			this.mFirstLogin = 1;
		} else {
			mFirstLogin = 0;
		}
		isUpdate = true;
	}

	public String getCurCityName() {
		return mCurCityName;
	}

	public void setCurCityName(String mCurCityName) {
		this.mCurCityName = mCurCityName;
		isUpdate = true;
	}

	public String getCurCityAreaNum() {
		return mCurCityAreaNum;
	}

	public void setCurCityAreaNum(String mCurCityAreaNum) {
		this.mCurCityAreaNum = mCurCityAreaNum;
		isUpdate = true;
	}

	/**
	 * Defaults: first login, 600-metre search area, empty city and network type, audio on, no jump
	 * to map.
	 */
	public SysConfig(Bl bl) {
		super(bl);
		mFirstLogin = 1;// 默认为第1次登录
		mSearchAreaType = AREA_600;
		mCurCityAreaNum = "";
		mCurCityName = "";
		mIsPlayAudio = 1;
		selectedNetworkType = "";
		nJumpToMap = 0;
		mModelType = ModelType.Model_SysConfig;
	}
	public boolean isIsPlayAudio() {
		return (mIsPlayAudio==1) ? true : false;
	}

	public void setIsPlayAudio(boolean isPlayAudio) {
		if(isPlayAudio){
			mIsPlayAudio = 1;
		}else{
			mIsPlayAudio = 0;
		}
		// Mute is the opposite of the play flag, so the player matches the stored setting at once.
		AudioPlayerManager.getInstance(mBl.getUi().getContext()).setMute(isPlayAudio?false:true);
		isUpdate = true;
		
	}
	public byte getSearchAreaType() {
		return mSearchAreaType;
	}

	public void setSearchAreaType(byte mSearchAreaType) {
		this.mSearchAreaType = mSearchAreaType;
		isUpdate = true;
	}

	@Override
	public void ReadDataFromStream(DataInputStream in) throws IOException {
		DbInterface.StreamMgr mgr = getBl().getDbInterface().getStreamMgr();

		if (mgr.read(in) != -1) {

			int len;
			DecodeHelper helper = new DecodeHelper(mgr);

			// Field order: first-login byte, city code, city name, audio byte, network type,
			// jump-to-map byte, then locate type and search area bytes.
			mFirstLogin = helper.decodeInt8();
			len = helper.decodeInt();// 区码
			// These go through the setters, so isUpdate is already true right after a load.
			setCurCityAreaNum(helper.decodeStr(len));
			len = helper.decodeInt();// 城市名称
			setCurCityName(helper.decodeStr(len));
			mIsPlayAudio = helper.decodeInt8();
			// On load any nonzero byte unmutes, while isIsPlayAudio treats only 1 as on.
			if (mIsPlayAudio == 0) {
				AudioPlayerManager.getInstance(mBl.getUi().getContext()).setMute(
						true);
			} else {
				AudioPlayerManager.getInstance(mBl.getUi().getContext()).setMute(
						false);
			}
			len = helper.decodeInt();// 用户选择的运营商
			setSelectedNetworkType(helper.decodeStr(len));

			nJumpToMap = helper.decodeInt8();
			
			// 旧数据中可能没有以下字段
			try
			{
				// If the record ends before this byte, the exception is swallowed and Bl keeps its
				// current locate type.
				int LocateType = helper.decodeInt8();
				getBl().setLocateType(LocateType);
			}catch(Exception e)
			{
			}
			
			try
			{
				// A missing byte leaves mSearchAreaType at its current value, AREA_600 unless set
				// before.
				mSearchAreaType = helper.decodeInt8();
			}catch(Exception e)
			{
				
			}
				
		}
	}

	@Override
	public void WriteDataToStream(DataOutputStream out) throws IOException {

		DbInterface.StreamMgr mgr = getBl().getDbInterface().getStreamMgr();

		EncodeHelperAdapter helper = new EncodeHelperAdapter(mgr);

		// Cleared before encoding, so the saved record reads back as not first login; IsFirstLogin
		// also returns false in memory after any save.
		mFirstLogin = 0;// 已经不是第一次登录了
		helper.encode(mFirstLogin);
		// Null strings are replaced by "" in the field itself, not just in the output.
		if (mCurCityAreaNum == null)
			mCurCityAreaNum = "";
		byte[] bss = mCurCityAreaNum.getBytes("UTF-8");
		helper.encode(bss.length);// str len
		helper.encode(bss);// str
		if (mCurCityName == null)
			mCurCityName = "";
		bss = mCurCityName.getBytes("UTF-8");
		helper.encode(bss.length);// str len
		helper.encode(bss);// str
		// 是否允许音频播放
		helper.encode(mIsPlayAudio);
		// 用户指定的网络运营商
		if (selectedNetworkType == null)
			selectedNetworkType = "";
		bss = selectedNetworkType.getBytes("UTF-8");
		helper.encode(bss.length);// str len
		helper.encode(bss);// str

		// 是否跳转到地图
		helper.encode(nJumpToMap);
		
		// The locate type is narrowed to one byte, so 300 would be stored as 44.
		helper.encode((byte)getBl().getLocateType());
		helper.encode(mSearchAreaType);
		out.write(helper.getStream(), 0, helper.getPos());
		}

	@Override
	public void reset() {
		mCurCityAreaNum = "";
		mCurCityName = "";
		mIsPlayAudio = 1;
		selectedNetworkType = "";
		nJumpToMap = 0;
	}

}
