/*
 * Stores the map view position (level and x/y offset in a Ctr) plus a first-visit flag, as three
 * ints then one byte. Reading restores these values into the held Ctr. Every write stores the flag
 * as 0, so after the first save IsFirstEnterMap reports false.
 */
package com.melleren.somewhere.db.model;

import com.melleren.somewhere.bl.Bl;
import com.melleren.somewhere.bl.Ctr;
import com.melleren.somewhere.bl.DbInterface;
import com.melleren.somewhere.bl.DecodeHelper;
import com.melleren.somewhere.bl.EncodeHelperAdapter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MapViewConfig extends IDBModel {
	private Ctr mCtr;
	private byte isFirstEnterMap;

	/**
	 * Only the exact value 1 counts as true.
	 */
	public boolean IsFirstEnterMap() {
		return (this.isFirstEnterMap == 1);
	}

	public void setIsFirstEnterMap(byte isFirstEnterMap) {
		this.isFirstEnterMap = isFirstEnterMap;
		isUpdate = true;
	}

	/**
	 * Returns a copy, and setCtr copies values in, so callers never hold the same Ctr as this
	 * model.
	 */
	public Ctr getCtr() {
		Ctr ctr = new Ctr();
		ctr.copy(mCtr);
		return ctr;
	}

	public void setCtr(Ctr ctr) {
		mCtr.copy(ctr);
		isUpdate = true;
	}

	public MapViewConfig(Bl bl) {
		super(bl);
		this.mCtr = new Ctr();
		this.mModelType = ModelType.Model_MapViewConfig;
	}

	@Override
	public void ReadDataFromStream(DataInputStream in) throws IOException {
		DbInterface.StreamMgr stream = getBl().getDbInterface().getStreamMgr();
		int realSize = stream.read(in);

		// If nothing was loaded, the Ctr and the flag keep the values they had.
		if (realSize == -1) {
			return;
		}

		// decode record
		DecodeHelper decode = new DecodeHelper(stream);

		mCtr.mapLevel = decode.decodeInt();
		mCtr.offsetX = decode.decodeInt();
		mCtr.offsetY = decode.decodeInt();

		isFirstEnterMap = decode.decodeInt8();
	}

	@Override
	public void WriteDataToStream(DataOutputStream out) throws IOException {
		DbInterface.StreamMgr stream = getBl().getDbInterface().getStreamMgr();
		EncodeHelperAdapter encode = new EncodeHelperAdapter(stream);

		encode.encode(mCtr.mapLevel);
		encode.encode(mCtr.offsetX);
		encode.encode(mCtr.offsetY);
		isFirstEnterMap = 0;//这个已经进入过地图了下次进入地图不需要再显示首次进入
		encode.encode(isFirstEnterMap);

		out.write(encode.getStream(), 0, encode.getPos());
	}

	@Override
	public void reset() {
		// The first-visit flag is not touched here.
		mCtr.mapLevel = 11;
		mCtr.offsetX = 0;
		mCtr.offsetY = 0;
	}
}
