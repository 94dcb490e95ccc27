/*
 * Base for records that the database layer reads and writes as byte streams. Each subclass sets
 * mModelType in its constructor. Setters raise isUpdate, and reset returns the fields to their
 * empty values. The Bl given here supplies the stream manager that subclasses encode with.
 */
package com.melleren.somewhere.db.model;

import com.melleren.somewhere.bl.Bl;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class IDBModel {
	public enum ModelType {
		Model_CityList, Model_Help, Model_Serviceitem, Model_Icon, Model_CityData, Model_Map, Model_MapViewConfig, Model_SysConfig, Model_Mms, Model_HistoryCity, Model_UserInfo
	};

	protected boolean isUpdate = false;
	protected ModelType mModelType;

	public ModelType GetModelType() {
		return mModelType;
	}

	Bl mBl;

	public IDBModel(Bl bl) {
		mBl = bl;
	}

	public Bl getBl() {
		return mBl;
	}

	public boolean getIsUpdate() {
		return isUpdate;
	}

	public abstract void ReadDataFromStream(DataInputStream in) throws IOException;

	public abstract void WriteDataToStream(DataOutputStream out) throws IOException;

	public abstract void reset();
}
