/*
 * Holds one icon: reading decodes a Bitmap straight from the stream, and writing stores the raw
 * bytes given to setIconBytes.
 */
package com.melleren.somewhere.db.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melleren.somewhere.bl.Bl;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Icon extends IDBModel {
	private int mIconID = -1;
	private Bitmap mIconbmp = null;
	private byte[] mIconBytes = null;

	public int getIconID() {
		return mIconID;
	}

	public void setIconID(int mIconID) {
		// Clearing the bitmap stops a new id from showing the previous icon.
		this.mIconID = mIconID;
		this.mIconbmp = null;
	}

	public Bitmap getIconbmp() {
		return mIconbmp;
	}

	public void setIconBytes(byte[] iconBytes) {
		this.mIconBytes = iconBytes;
		isUpdate = true;
	}

	public Icon(Bl bl) {
		super(bl);
		this.mModelType = ModelType.Model_Icon;
	}

	@Override
	public void ReadDataFromStream(DataInputStream in) {
		mIconbmp = BitmapFactory.decodeStream(in);
	}

	@Override
	public void WriteDataToStream(DataOutputStream out) throws IOException {
		// Bytes are written only after setIconBytes has raised isUpdate. Id, bitmap and bytes are
		// then cleared, so the next icon must be set again.
		if (isUpdate) {
			out.write(mIconBytes);
			mIconID = -1;
			mIconbmp = null;
			mIconBytes = null;
		}
	}

	@Override
	public void reset() {
		mIconID = -1;
		mIconbmp = null;
		mIconBytes = null;
	}

}
