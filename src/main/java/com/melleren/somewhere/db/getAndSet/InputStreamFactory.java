/*
 * Picks the stream a model is read from, by model type and by the global input type of DB.
 * File-mode types get a path from DBUtil and the others a raw resource id, and the final
 * expression opens one or the other. Each get in this package except Mms's calls it and returns
 * false on null.
 */
package com.melleren.somewhere.db.getAndSet;

import com.melleren.somewhere.R;
import com.melleren.somewhere.db.DB;
import com.melleren.somewhere.db.DBUtil;
import com.melleren.somewhere.db.model.IDBModel;
import com.melleren.somewhere.db.model.Icon;
import com.melleren.somewhere.db.model.Map;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class InputStreamFactory {
	/**
	 * Returns null for types without a case, Model_Mms included. It also returns null for history
	 * city or user info when not in file mode, because their rID stays -1.
	 */
	public static InputStream getInputStream(IDBModel model) throws FileNotFoundException {

		IDBModel.ModelType modeltype = model.GetModelType();
		String fileName = "";
		int rID = -1;
		boolean readFromFile = false;
		// This is fetched before the switch for every type, so the model's
		// getBl().getDbInterface() chain must resolve even for types that never use the area
		// number.
		String curCityAreaNum = model.getBl().getDbInterface().getCurCityAreaNum();

		// For example, Model_SysConfig when the input type is not Input_From_File sets rID to
		// R.raw.sysconfig with readFromFile false, so the resource is opened through the UI
		// context's Resources.
		switch(modeltype) {
		case Model_CityList:
			if (DB.InputType.Input_From_File == DB.getDB().GetInputType()) {
				fileName = DBUtil.getDBUtil().GetCityListFileFullPath();
				readFromFile = true;
			} else {
				rID = R.raw.citylist;
			}
			break;
		case Model_Help:
			rID = R.raw.helpcontent;
			break;
		case Model_Serviceitem:
			rID = R.raw.serviceitem;
			break;
		// Icons and maps are always read from files, whatever the input type.
		case Model_Icon:
			Icon icon = (Icon)model;
			fileName = DBUtil.getDBUtil().GetIconFileFullPath(icon.getIconID());
			readFromFile = true;
			break;
		case Model_CityData:
			if (DB.InputType.Input_From_File == DB.getDB().GetInputType()) {
				fileName = DBUtil.getDBUtil().GetCityDataFileFullPath(curCityAreaNum);
				readFromFile = true;
			} else {
				rID = R.raw.citydata;
			}
			break;
		case Model_Map:
			Map map = (Map)model;
			fileName = DBUtil.getDBUtil().GetMapFileFullPath(map.getBl().getMapLevel(), map.getMapFileName());
			readFromFile = true;
			break;
		case Model_MapViewConfig:
			if (DB.InputType.Input_From_File == DB.getDB().GetInputType()) {
				fileName = DBUtil.getDBUtil().GetMapViewConfigFileFullPath();
				readFromFile = true;
			} else {
				rID = R.raw.mapviewconfig;
			}
			break;
		case Model_SysConfig:
			if (DB.InputType.Input_From_File == DB.getDB().GetInputType()) {
				fileName = DBUtil.getDBUtil().GetSysConfigFileFullPath();
				readFromFile = true;
			} else {
				rID = R.raw.sysconfig;
			}
			break;
		case Model_HistoryCity:
			if (DB.InputType.Input_From_File == DB.getDB().GetInputType()) {
			// The path comes from the user info's user id.
			fileName = DBUtil.getDBUtil().GetHistoryCityFileFullPath(model.getBl().getDbInterface().getUserInfo().getUserId());
				readFromFile = true;
			} else {
				rID = -1;
			}
			break;
		case Model_UserInfo:
			if (DB.InputType.Input_From_File == DB.getDB().GetInputType()) {
				fileName = DBUtil.getDBUtil().GetUserInfoFileFullPath();
				readFromFile = true;
			} else {
				rID = -1;
			}
			break;
		default:
			return null;			
		}
		
		// Read from the data file, else from the bundled raw resource if there is one
		return (readFromFile ? DBUtil.getDBUtil().GetFileInputStream(fileName) :
				(-1 != rID ? DBUtil.getDBUtil().GetResInputStream(model.getBl().getUi().getContext().getResources(), rID) : null));

	}
}
