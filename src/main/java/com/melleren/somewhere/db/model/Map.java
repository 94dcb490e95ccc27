/*
 * Holds one map image: reading decodes a Bitmap from the stream, and writing stores the raw bytes
 * given to setMapBytes. setMapFileName drops any bitmap cached for the previous name.
 */
package com.melleren.somewhere.db.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melleren.somewhere.bl.Bl;
import com.melleren.somewhere.db.DBUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Map extends IDBModel {
	private String mMapFileName = null;
	private Bitmap mMapBmp = null;
	private byte[] mMapBytes = null;

	public String getMapFileName() {
		return mMapFileName;
	}

	public void setMapFileName(String mapFileName) {
		this.mMapFileName = mapFileName;
		this.mMapBmp = null;
	}

	public Bitmap getMapBmp() {
		return mMapBmp;
	}
	
	/**
	 * Loads from disk rather than the stream, using the path DBUtil builds for this name at Bl's
	 * current map level.
	 */
	public Bitmap getMapBmp(String fileName) {
		fileName = DBUtil.getDBUtil().GetMapFileFullPath(getBl().getMapLevel(), fileName);
		return BitmapFactory.decodeFile(fileName);
	}

	public void setMapBytes(byte[] bmpByte) {
		this.mMapBytes = bmpByte;
		isUpdate = true;
	}

	public Map(Bl bl) {
		super(bl);
		this.mModelType = ModelType.Model_Map;
	}

	@Override
	public void ReadDataFromStream(DataInputStream in) {
		mMapBmp = BitmapFactory.decodeStream(in);
	}

	@Override
	public void WriteDataToStream(DataOutputStream out) throws IOException {
		// Written without checking isUpdate; name, bitmap and bytes are then all cleared.
		out.write(mMapBytes);
		mMapFileName = null;
		mMapBmp = null;
		mMapBytes = null;
	}

	@Override
	public void reset() {
		mMapFileName = null;
		mMapBmp = null;
		mMapBytes = null;
	}
}
