/*
 * Keeps the selected city: code, name, chosen area and landmark indices, and a SwitchCityRes with
 * area, landmark and shop type lists plus their versions. Setters raise isUpdate.
 * WriteDataToStream encodes everything into the stream manager's buffer and writes it as one
 * block. ReadDataFromStream decodes the same layout, rebuilding the response from the stored code
 * and name before it decodes the rest. isNeedUpdateData compares the stored versions and code with
 * fresh ones.
 */
package com.melleren.somewhere.db.model;

import com.melleren.somewhere.bl.Bl;
import com.melleren.somewhere.bl.DbInterface;
import com.melleren.somewhere.bl.DecodeHelper;
import com.melleren.somewhere.bl.EncodeHelperAdapter;
import com.melleren.somewhere.bl.msg.SwitchCityRes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class CityData extends IDBModel {
	private String mCityCode = "";
	private String mCityName = "";
	private int mCurAreaIndex = 0;
	private int mCurLandmarkIndex = 0;
	private SwitchCityRes mSwitchCityRes = null;

	public String getmCityCode() {
		return mCityCode;
	}
	
	public SwitchCityRes getSwitchCityDataRes() {
		return mSwitchCityRes;
	}

	/**
	 * The city code is taken from the response, so the argument must not be null; the stored city
	 * name stays as it was.
	 */
	public void setSwitchCityRes(SwitchCityRes mSwitchCityRes) {
		this.mSwitchCityRes = mSwitchCityRes;
		mCityCode = mSwitchCityRes.getCityCode();
		isUpdate = true;
	}

	public int getCurAreaIndex() {
		return mCurAreaIndex;
	}

	public void setCurAreaIndex(int mCurAreaIndex) {
		this.mCurAreaIndex = mCurAreaIndex;
		isUpdate = true;
	}

	public int getCurLandmarkIndex() {
		return mCurLandmarkIndex;
	}

	public void setCurLandmarkIndex(int mCurLandmarkIndex) {
		this.mCurLandmarkIndex = mCurLandmarkIndex;
		isUpdate = true;
	}

	public void setCityCode(String cityCode) {
		this.mCityCode = cityCode;
		isUpdate = true;
	}

	public void setCityName(String cityName) {
		this.mCityName = cityName;
		isUpdate = true;
	}
	
	/**
	 * Returns 0 when no response is held, the same default isNeedUpdateData uses.
	 */
	public int getShopTypeDataVer(){
		return mSwitchCityRes!=null? mSwitchCityRes.getShopTypeDataVer():0;
	}
	
	public int getLandmarkVer(){
		return mSwitchCityRes!=null? mSwitchCityRes.getLandmarkVer():0;
	}
	
	/**
	 * Returns true when the landmark version, the shop type version or the city code differs. With
	 * no response held, both stored versions count as 0, so a landmark version of 3 gives true.
	 * CityCode must not be null, because String.compareTo is called with it.
	 */
	public boolean isNeedUpdateData(String CityCode, int CityAreaVersion, int CityPartnerVer) {
		int mCityVer = 0, mPartnerVer = 0;
		if (mSwitchCityRes != null) {
			mCityVer = mSwitchCityRes.getLandmarkVer();
			mPartnerVer = mSwitchCityRes.getShopTypeDataVer();
		}
		return ((mCityVer != CityAreaVersion) || (mPartnerVer != CityPartnerVer) || (mCityCode.compareTo(CityCode)!=0));
	}

	public CityData(Bl bl) {
		super(bl);
		this.mModelType = ModelType.Model_CityData;
	}

	@Override
	public void ReadDataFromStream(DataInputStream in) throws IOException {
		DbInterface.StreamMgr stream = getBl().getDbInterface().getStreamMgr();
		int realSize = stream.read(in);

		// A result of -1 means nothing was loaded, and the current fields are kept.
		if (realSize == -1) {
			return;
		}

		// decode record
		DecodeHelper decode = new DecodeHelper(stream);
		int len = 0;
		
		len = decode.decodeInt();
		mCityCode = decode.decodeStr(len);
		
		len = decode.decodeInt();
		mCityName = decode.decodeStr(len);
		
		mCurAreaIndex = decode.decodeInt();
		mCurLandmarkIndex = decode.decodeInt();
		
		// An existing response is reused. decodeContent reads what WriteDataToStream put after the
		// two indices.
		if(mSwitchCityRes==null){
			mSwitchCityRes = new SwitchCityRes();
		}
		
		mSwitchCityRes.setCityCode(mCityCode);
		mSwitchCityRes.setCityName(mCityName);
		
		mSwitchCityRes.decodeContent(decode);
	}

	@Override
	public void WriteDataToStream(DataOutputStream out) throws IOException {

		DbInterface.StreamMgr stream = getBl().getDbInterface().getStreamMgr();
		EncodeHelperAdapter encode = new EncodeHelperAdapter(stream);

		byte[] strByteArray;

		// Strings are stored as an int length in UTF-8 bytes, then the bytes; a name of two CJK
		// characters takes 6 bytes.
		strByteArray = mCityCode.getBytes("UTF-8");
		encode.encode(strByteArray.length);
		encode.encode(strByteArray);

		strByteArray = mCityName.getBytes("UTF-8");
		encode.encode(strByteArray.length);
		encode.encode(strByteArray);

		encode.encode(mCurAreaIndex);
		encode.encode(mCurLandmarkIndex);
		
		// Without a response nothing reaches out, because the single write sits inside this
		// branch.
		if (mSwitchCityRes != null) {
			
			SwitchCityRes switchCityRes = mSwitchCityRes;

			// Layout: landmark version, area count, each area's name and landmarks (name, map
			// level, x, y), then shop type version, section count, and each section's id, name and
			// items.
			encode.encode(switchCityRes.getLandmarkVer());
			
			Vector<SwitchCityRes.AreaInfo> areaLst = switchCityRes.getAreaLst();
			int areaCount = areaLst.size();

			encode.encode(areaCount);
			for (int i =0;i < areaCount; i++) {
				SwitchCityRes.AreaInfo areaInfo = areaLst.get(i);
				
				strByteArray = areaInfo.getAreaName().getBytes("UTF-8");
				encode.encode(strByteArray.length);
				encode.encode(strByteArray);
				
				Vector<SwitchCityRes.LandmarkInfo> landmarkInfo = areaInfo.getLandmarkInfo();
				int landmarkCount = landmarkInfo.size();
				
				encode.encode(landmarkCount);
				for (int j=0;j<landmarkCount; j++) {
					SwitchCityRes.LandmarkInfo landmarkcInfo = landmarkInfo.get(j);
					
					strByteArray = landmarkcInfo.getLandmarkName().getBytes("UTF-8");
					encode.encode(strByteArray.length);
					encode.encode(strByteArray);
					
					encode.encode(landmarkcInfo.getMapLevel());
					encode.encode(landmarkcInfo.getOffsetX());
					encode.encode(landmarkcInfo.getOffsetY());
				}
			}
			
			encode.encode(switchCityRes.getShopTypeDataVer());
			
			Vector<SwitchCityRes.SectionAutoFA> shopTyeLst = switchCityRes.getShopTypeLst();
			int shopTypeCount = shopTyeLst.size();
			
			encode.encode(shopTypeCount);
			for (int i=0;i<shopTypeCount; i++) {
				SwitchCityRes.SectionAutoFA sectionAutoFA = shopTyeLst.get(i);
				
				encode.encode(sectionAutoFA.getSectionID());
				
				strByteArray = sectionAutoFA.getSectionName().getBytes("UTF-8");
				encode.encode(strByteArray.length);
				encode.encode(strByteArray);
				
				Vector<SwitchCityRes.ItemAutoFASection> itemLst = sectionAutoFA.getItemList();
				int itemCount = itemLst.size();
				
				encode.encode(itemCount);
				for (int j=0;j<itemCount; j++) {
					SwitchCityRes.ItemAutoFASection itemSection = itemLst.get(j);
					encode.encode(itemSection.getItemID());
					
					strByteArray = itemSection.getItemName().getBytes("UTF-8");
					encode.encode(strByteArray.length);
					encode.encode(strByteArray);
					
					// The hot flag is stored as one byte, 1 or 0.
					if (itemSection.isHotType()) {
						encode.encode((byte)1);
					} else {
						encode.encode((byte)0);						
					}
				}
			}
			
			// getPos counts the bytes encoded, so only the filled part of the buffer is written.
			out.write(encode.getStream(), 0, encode.getPos());
		}
	}

	@Override
	public void reset() {
		mCityCode = "";
		mCurAreaIndex = 0;
		mCurLandmarkIndex = 0;
		mSwitchCityRes = null;
	}
}
