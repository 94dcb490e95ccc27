/*
 * Holds a user id and password and persists them as two length-prefixed UTF-8 strings through the
 * stream helpers. A save writes nothing unless both are non-null, so after reset, or before
 * setUserId, no record is produced.
 */
package com.melleren.somewhere.db.model;

import com.melleren.somewhere.bl.Bl;
import com.melleren.somewhere.bl.DbInterface;
import com.melleren.somewhere.bl.DecodeHelper;
import com.melleren.somewhere.bl.EncodeHelperAdapter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class UserInfo extends IDBModel {

	public UserInfo(Bl bl) {
		super(bl);
		mModelType = ModelType.Model_UserInfo;
	}

	private String userId ;
	/**
	 * userId starts null while pwd starts with a fixed default.
	 */
	private String pwd = "123456";
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
		isUpdate = true;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
		isUpdate = true;
	}

	@Override
	public void ReadDataFromStream(DataInputStream in) throws IOException {
		DbInterface.StreamMgr mgr = getBl().getDbInterface().getStreamMgr();

		// A -1 from the manager leaves both fields unchanged.
		if (mgr.read(in) != -1) {
			DecodeHelper helper = new DecodeHelper(mgr);
			int len = helper.decodeInt();
			userId = helper.decodeStr(len);
			len = helper.decodeInt();
			pwd = helper.decodeStr(len);
		}
	}

	@Override
	public void WriteDataToStream(DataOutputStream out) throws IOException {

		DbInterface.StreamMgr mgr = getBl().getDbInterface().getStreamMgr();
		EncodeHelperAdapter helper = new EncodeHelperAdapter(mgr);
		// Both values must be non-null, or out receives no bytes at all.
		if(userId != null && pwd != null)
		{
			byte[] userIds = userId.getBytes("UTF-8");
			helper.encode(userIds.length);
			helper.encode(userIds);
			
			byte[] pwds = pwd.getBytes("UTF-8");
			helper.encode(pwds.length);
			helper.encode(pwds);
	
			out.write(helper.getStream(),0,helper.getPos());
		}

	}

	@Override
	public void reset() {
		// Nulling both makes the next save write nothing until they are set again.
		userId = null;
		pwd = null;
	}

}
