/*
 * Keeps a versioned list of provinces, each holding its cities, plus a list of hot cities, and
 * saves or loads them through the shared stream manager's encode and decode helpers.
 * ReadDataFromStream rebuilds both lists from one record, and WriteDataToStream emits the same
 * fields in the same order, so the two methods must change together. The hot list is never stored
 * on its own: it is rebuilt on load from each city's hot flag. The update methods replace a list
 * only when the new one is non-empty, then set isUpdate.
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

public class ProvinceCityList extends IDBModel{
	//城市表数据版本号
	private int mCityListDataVersion;
	//城市列表数据
	private Vector<LoginRes.ProvinceInfo> mProvinceCityList;
	//热门城市列表数据
	private Vector<LoginRes.CityInfo> mHotCityList;
	
	public ProvinceCityList(Bl bl){		
		super(bl);
		mCityListDataVersion = 0;
		mProvinceCityList = null;
		mHotCityList = null;
		mModelType = ModelType.Model_CityList;
	}
	
	public int getmCityListDataVersion() {
		return mCityListDataVersion;
	}
	
	public void setmCityListDataVersion(int mDataVersion) {
		this.mCityListDataVersion = mDataVersion;
		isUpdate = true;
	}
	
	
	/**
	 * Scans the provinces in order and returns getCityLst of the first one whose name equals
	 * provinceName, or null if none matches; with provinces [A, B], "B" returns B's cities and "C"
	 * returns null.
	 */
	public Vector<LoginRes.CityInfo> getCityList(String provinceName){
		assert provinceName.length( ) > 0;
		Vector<LoginRes.ProvinceInfo> ProvinceCityList = mProvinceCityList;
		int size = ProvinceCityList.size();
		for (int index = 0 ; index < size; ++index){
			LoginRes.ProvinceInfo provinceInfo = ProvinceCityList.elementAt(index);
			if (provinceName.equals(provinceInfo.getProvinceName()))
			{
				return provinceInfo.getCityLst();
			}
		}
		return null;
	}
	
	public Vector<LoginRes.ProvinceInfo> getProvinceList() {
		return mProvinceCityList;
	}

	public Vector<LoginRes.CityInfo> getHotCityList() {
		return mHotCityList;
	}

	/**
	 * An empty vector is ignored, so the previous list and the isUpdate flag stay as they were.
	 */
	public void updateProvinceCityList(Vector<LoginRes.ProvinceInfo> mProvinceCityList) {
		if(mProvinceCityList.size()>0){
			this.mProvinceCityList = mProvinceCityList;
			isUpdate = true;
		}
		
	}
	
	/**
	 * As with provinces, an empty hot list leaves the current one and isUpdate untouched.
	 */
	public void updateHotCityList(Vector<LoginRes.CityInfo> mHotCityList) {
		if(mHotCityList.size()>0){
			this.mHotCityList = mHotCityList;		
			isUpdate = true;
		}
	}

	@Override
	public void ReadDataFromStream(DataInputStream in) throws IOException {
		DbInterface.StreamMgr mgr = getBl().getDbInterface().getStreamMgr();
		// When the manager reads -1, every field keeps its current value.
		if(mgr.read(in)!=-1){
			DecodeHelper helper = new DecodeHelper( mgr);
			mCityListDataVersion = helper.decodeInt();
			
			//生成数据表
			if( mProvinceCityList == null )
				mProvinceCityList = new Vector<LoginRes.ProvinceInfo>();
			
			if(mHotCityList == null)
				mHotCityList = new Vector<LoginRes.CityInfo>();
			
			mProvinceCityList.clear();
			mHotCityList.clear();
			
			// Layout: province count, then per province a byte length and name, a city count, and
			// per city a length-prefixed code, a length-prefixed name, a capital byte and a hot
			// byte.
			int count = helper.decodeInt();
			for(int index = 0 ; index < count; ++index){
				LoginRes.ProvinceInfo provinceInfos = new LoginRes.ProvinceInfo();
				int len = helper.decodeInt();
				String s = helper.decodeStr(len);
				provinceInfos.setProvinceName(s);
				
				int subcount = helper.decodeInt();
				int subIndex = 0;
				for(; subIndex < subcount ; ++subIndex){
					LoginRes.CityInfo cityInfos = new LoginRes.CityInfo();
					len = helper.decodeInt();
					cityInfos.setCityCode(helper.decodeStr(len));
					len = helper.decodeInt();
					cityInfos.setCityName(helper.decodeStr(len));
					// The two flag bytes come in this order, capital before hot, matching
					// WriteDataToStream.
					cityInfos.setIsProvincialCapital(helper.decodeInt8());
					cityInfos.setIsHotCity(helper.decodeInt8());
					// A hot city is added as the same object to both the hot list and its
					// province.
					if(cityInfos.getIsHotCity()){
						mHotCityList.add(cityInfos);
					}
					provinceInfos.addCity(cityInfos);
				}
				mProvinceCityList.add(provinceInfos);
			}
		}
		
	}

	@Override
	public void WriteDataToStream(DataOutputStream out) throws IOException {
		DbInterface.StreamMgr mgr = getBl().getDbInterface().getStreamMgr();
		EncodeHelperAdapter helper = new EncodeHelperAdapter(mgr);
		helper.encode(mCityListDataVersion);
		int i;
		// The buffer is copied to out only when a province list exists; otherwise the call writes
		// nothing.
		if(mProvinceCityList != null ){
			Vector<LoginRes.ProvinceInfo> cityLst = mProvinceCityList;
			int count = cityLst.size();
			helper.encode(count);
			for(i = 0; i < count; ++i){
				LoginRes.ProvinceInfo provinceInfo = cityLst.elementAt(i);
				// Lengths are UTF-8 byte counts, not character counts: a two-character Chinese
				// name encodes as 6 bytes.
				byte[] str = provinceInfo.getProvinceName().getBytes("UTF-8");
				helper.encode( str.length );
				helper.encode( str );
				Vector<LoginRes.CityInfo> lst = provinceInfo.getCityLst();
				int cityCount = lst.size();
				helper.encode( cityCount);
				for (int j = 0; j< cityCount; ++j){
					LoginRes.CityInfo cityInfo = lst.elementAt(j);
					str = cityInfo.getCityCode().getBytes("UTF-8");
					helper.encode( str.length );
					helper.encode( str );
					str =  cityInfo.getCityName().getBytes("UTF-8");
					helper.encode( str.length );
					helper.encode( str );
					// Booleans are stored as one byte, 1 for true and 0 for false, which
					// decodeInt8 reads back on load.
					if (cityInfo.getIsProvincialCapital()) // 1 byte
						helper.encode( (byte)1 );
					else
						helper.encode( (byte)0 );
					if (cityInfo.getIsHotCity()) // 1 byte
						helper.encode( (byte)1 );
					else
						helper.encode( (byte)0 );
				}
			}
			// Only the first getPos bytes of the helper's buffer hold this record.
			out.write(helper.getStream(), 0, helper.getPos());
		}
	}

	@Override
	public void reset(){
		mCityListDataVersion = 0;
		mProvinceCityList = null;
		mHotCityList = null;
	}
}
