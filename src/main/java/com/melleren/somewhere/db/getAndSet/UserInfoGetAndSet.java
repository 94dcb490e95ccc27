/*
 * Loads and saves the user info model. get reads the user info file only when the db input type is
 * file input, and set always writes that file.
 */
package com.melleren.somewhere.db.getAndSet;

import com.melleren.somewhere.db.DBUtil;
import com.melleren.somewhere.db.model.IDBModel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UserInfoGetAndSet implements IGetAndSet {

	/**
	 * There is no reset before reading. In resource mode InputStreamFactory has no stream for this
	 * type, so get returns false.
	 */
	public boolean get(IDBModel par) throws IOException {
		InputStream fin = InputStreamFactory.getInputStream(par);
		if (null == fin) {
			return false;
		}
		DataInputStream in = new DataInputStream(fin);
		par.ReadDataFromStream(in);
		fin.close();
		in.close();
		return true;
	}

	public void set(IDBModel par) throws IOException {
		DBUtil dbutil = DBUtil.getDBUtil();
		OutputStream fout;
		DataOutputStream out;
		
		// Uses the same fixed path that InputStreamFactory opens for this type in file mode.
		fout = dbutil.GetFileOutputStream(dbutil.GetUserInfoFileFullPath(), false);
		out = new DataOutputStream(fout);
		par.WriteDataToStream(out);
		out.flush();
		fout.close();
		out.close();
	}
}
