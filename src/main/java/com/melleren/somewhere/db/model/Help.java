/*
 * Holds the help text for one view, decoded as UTF-8; setting a new view id drops the old text
 * until it is read again.
 */
package com.melleren.somewhere.db.model;

import com.melleren.somewhere.bl.Bl;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Help extends IDBModel {
	public int mViewID = -1;
	public String mHelpContent = null;

	public int getmViewID() {
		return mViewID;
	}

	public void setmViewID(int mViewID) {
		this.mViewID = mViewID;
		this.mHelpContent = null;
	}

	public String getHelpContent() {
		return mHelpContent;
	}

	public Help(Bl bl) {
		super(bl);
		this.mModelType = ModelType.Model_Help;
	}

	@Override
	public void ReadDataFromStream(DataInputStream in) throws IOException {
		// Every byte reported as available is taken as the content.
		int bytesCount = in.available();
		byte[] bytes = new byte[bytesCount];
		in.read(bytes, 0, bytesCount);

		mHelpContent = new String(bytes, 0, bytesCount, "UTF-8");
	}

	@Override
	public void WriteDataToStream(DataOutputStream out) {
	}

	@Override
	public void reset() {
		mViewID = -1;
		mHelpContent = null;
	}
}
