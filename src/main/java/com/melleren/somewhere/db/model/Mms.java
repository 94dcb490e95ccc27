/*
 * Holds message bytes set through setMmsBytes, which WriteDataToStream copies unchanged to the
 * output; reading leaves the model as it is.
 */
package com.melleren.somewhere.db.model;

import com.melleren.somewhere.bl.Bl;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Mms extends IDBModel {
	private byte[] mMmsBytes = null;

	public void setMmsBytes(byte[] mmsBytes) {
		this.mMmsBytes = mmsBytes;
		isUpdate = true;
	}

	public Mms(Bl bl) {
		super(bl);
		this.mModelType = ModelType.Model_Mms;
	}

	@Override
	public void ReadDataFromStream(DataInputStream in) {
	}

	@Override
	public void WriteDataToStream(DataOutputStream out) throws IOException {
		out.write(mMmsBytes);
	}

	@Override
	public void reset() {
		mMmsBytes = null;
	}
}
