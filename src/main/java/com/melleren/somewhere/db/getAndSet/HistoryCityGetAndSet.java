/*
 * Loads and saves the per-user history city list as a binary stream, with the file chosen by a
 * user id.
 */
package com.melleren.somewhere.db.getAndSet;

import com.melleren.somewhere.db.DBUtil;
import com.melleren.somewhere.db.model.IDBModel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HistoryCityGetAndSet implements IGetAndSet {

	/**
	 * Unlike most handlers here, get does not call reset before ReadDataFromStream runs.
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
		// Writing takes the current user id from the db interface, while InputStreamFactory builds
		// the read path from the user info's id.
		String curUserId = par.getBl().getDbInterface().getCurUserId();
		
		// With no current user id nothing is written and no exception is raised.
		if (null != curUserId) {
			OutputStream fout;
			DataOutputStream out;
			fout = dbutil.GetFileOutputStream(dbutil.GetHistoryCityFileFullPath(curUserId), false);
			out = new DataOutputStream(fout);
			par.WriteDataToStream(out);
			out.flush();
			fout.close();
			out.close();
		}
	}

}
