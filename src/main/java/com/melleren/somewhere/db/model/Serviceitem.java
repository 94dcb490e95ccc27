/*
 * Holds a view id and its text content; loading takes every byte still available in the stream as
 * UTF-8 text, and nothing is ever written back.
 */
package com.melleren.somewhere.db.model;

import com.melleren.somewhere.bl.Bl;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Serviceitem extends IDBModel {
	
	public  int mViewID;						//杂志id
	
	public String  mServiceitemContent;			//电子杂志显示内容
	
	public Serviceitem(Bl bl) {
		super(bl);
		mViewID = -1;
		mServiceitemContent = null;
		mModelType = ModelType.Model_Serviceitem;
	}

	@Override
	public void ReadDataFromStream(DataInputStream in) throws IOException{
			int size = in.available();
			byte[] bStr = new byte[size];
			in.read(bStr, 0, size);
			mServiceitemContent = new String(bStr, 0, size, "UTF-8");
	}
	
	@Override
	public void WriteDataToStream(DataOutputStream out) {
			
	}
	public int getmViewID() {
		return mViewID;
	}

	/**
	 * Changing the id drops the content, so getServiceitemContent returns null until the next
	 * read.
	 */
	public void setmViewID(int mViewID) {
		this.mViewID = mViewID;
		
		mServiceitemContent = null;
	}

	public String getServiceitemContent() {
		return mServiceitemContent;
	}

	@Override
	public void reset(){
		mViewID = -1;
		mServiceitemContent = null;
	}
}
