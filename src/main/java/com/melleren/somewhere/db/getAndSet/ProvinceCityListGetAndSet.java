/*
 * Loads and saves the province and city list model. get reads the list file or the bundled list
 * resource depending on the db input type, and set writes the list file.
 */
package com.melleren.somewhere.db.getAndSet;

import com.melleren.somewhere.db.DBUtil;
import com.melleren.somewhere.db.model.IDBModel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ProvinceCityListGetAndSet implements IGetAndSet {

	public boolean get(IDBModel par) throws IOException {
		// reset is called before parsing, and false is returned when no stream exists.
		par.reset();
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
		
		// Uses a fixed path, matching the file InputStreamFactory opens for this type in file
		// mode.
		fout = dbutil.GetFileOutputStream(dbutil.GetCityListFileFullPath(), false);
		out = new DataOutputStream(fout);
		par.WriteDataToStream(out);
		out.flush();
		fout.close();
		out.close();
	}
}
