/*
 * Keeps a list of at most five visited cities, newest first. saveHistoryCity moves a city to the
 * front or inserts it there, then raises isUpdate. The list is stored as a count followed by a
 * length-prefixed UTF-8 code and name for each city, and it is read back in that order.
 */
package com.melleren.somewhere.db.model;

import com.melleren.somewhere.bl.Bl;
import com.melleren.somewhere.bl.DbInterface;
import com.melleren.somewhere.bl.DecodeHelper;
import com.melleren.somewhere.bl.EncodeHelperAdapter;
import com.melleren.somewhere.bl.msg.LoginRes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

//历史记录类
public class HistoryCity extends IDBModel {
	
	public static final int HistoryCityCount = 5;
	
	Vector<LoginRes.CityInfo> cityInfoLst = null;
	
	public Vector<LoginRes.CityInfo> getHistoryCity(){
		return cityInfoLst;
	}
	
	/**
	 * Cities are matched by code, and at most one earlier entry is removed.
	 */
	public void saveHistoryCity(LoginRes.CityInfo cityInfo){
		if(cityInfoLst == null){
			cityInfoLst = new Vector<LoginRes.CityInfo>();
		}
		
		int cityInfoSize = cityInfoLst.size();
		
		for(int i = 0; i < cityInfoSize ; i++){
			LoginRes.CityInfo temCityInfo = cityInfoLst.get(i);
			if(temCityInfo.getCityCode().compareTo(cityInfo.getCityCode()) == 0){
				cityInfoLst.remove(i);
				break;
			}
		}
		cityInfoSize = cityInfoLst.size();

		// Trims to four entries so that the insert below gives five. With five stored and no
		// match, index 4 is removed once. When a match was removed, the size is already four and
		// nothing is trimmed.
		if (cityInfoSize >= HistoryCityCount ) {
			
			// Each pass removes the entry at index 4, so the loop runs size minus 4 times.
			for(int i = HistoryCityCount - 1; i < cityInfoSize; i++){
				cityInfoLst.remove(HistoryCityCount - 1);
			}
		}
		
		cityInfoLst.add(0, cityInfo);
		isUpdate = true;
	}

	public HistoryCity(Bl bl) {
		super(bl);
		this.mModelType = ModelType.Model_HistoryCity;
	}

	@Override
	public void ReadDataFromStream(DataInputStream in) throws IOException {
		DbInterface.StreamMgr stream = getBl().getDbInterface().getStreamMgr();
		int realSize = stream.read(in);

		if (realSize == -1) {
			return;
		}

		// decode record
		DecodeHelper decode = new DecodeHelper(stream);

		if(cityInfoLst == null){
			cityInfoLst = new Vector<LoginRes.CityInfo>();
		}
		
		int count = decode.decodeInt();

		for (int i = 0; i < count; i++) {
			LoginRes.CityInfo cityInfo = new LoginRes.CityInfo();
			int length = decode.decodeInt();
			cityInfo.setCityCode(decode.decodeStr(length));

			length = decode.decodeInt();
			cityInfo.setCityName(decode.decodeStr(length));

			cityInfoLst.add(cityInfo);
		}
	}
	

	@Override
	public void WriteDataToStream(DataOutputStream out) throws IOException {

		DbInterface.StreamMgr stream = getBl().getDbInterface().getStreamMgr();
		EncodeHelperAdapter encode = new EncodeHelperAdapter(stream);

		// A null list writes nothing to out.
		if(cityInfoLst != null){
			int count = cityInfoLst.size();
			encode.encode(count);
			
			
			for(int i = 0; i < count; i++){
				LoginRes.CityInfo cityInfo = cityInfoLst.get(i);
				
				byte[] strByteArray = cityInfo.getCityCode().getBytes("UTF-8");

				encode.encode(strByteArray.length);
				encode.encode(strByteArray);
				
				strByteArray = cityInfo.getCityName().getBytes("UTF-8");

				encode.encode(strByteArray.length);
				encode.encode(strByteArray);
			}
			
			out.write(encode.getStream(), 0, encode.getPos());
		}
	}

	@Override
	public void reset() {
		cityInfoLst = null;
	}
}
