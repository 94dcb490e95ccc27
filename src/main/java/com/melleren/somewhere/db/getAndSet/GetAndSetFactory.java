/*
 * Maps a model type to a fresh get-and-set handler, so callers choose storage by the model's type
 * alone and then call get or set on the result.
 */
package com.melleren.somewhere.db.getAndSet;

import com.melleren.somewhere.db.model.IDBModel;

public class GetAndSetFactory {
	/**
	 * Each call returns a new instance. A type without a case here leaves the result null, and a
	 * null type throws NullPointerException from the switch.
	 */
	public static IGetAndSet getGetAndSetObject(IDBModel.ModelType modeType) {
		IGetAndSet gs = null;
		
		switch(modeType) {
		case Model_CityList:
			gs = new ProvinceCityListGetAndSet();
			break;
		case Model_Help:
			gs = new HelpGetAndSet();			
			break;
		case Model_Serviceitem:
			gs = new ServiceitemGetAndSet();
			break;
		case Model_Icon:
			gs = new IconGetAndSet();
			break;
		case Model_CityData:
			gs = new CityDataGetAndSet();
			break;
		case Model_Map:
			gs = new MapGetAndSet();
			break;
		case Model_MapViewConfig:
			gs = new MapViewConfigGetAndSet();
			break;
		case Model_SysConfig:
			gs = new SysConfigGetAndSet();
			break;
		case Model_Mms:
			gs = new MmsGetAndSet();
			break;
		case Model_HistoryCity:
			gs = new HistoryCityGetAndSet();
			break;
		case Model_UserInfo:
			gs = new UserInfoGetAndSet();
			break;
		}
		
		return gs;
	}
}
