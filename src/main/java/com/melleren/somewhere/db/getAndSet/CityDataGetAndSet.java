/*
 * Loads and saves the current city's data model as a binary stream. get asks InputStreamFactory
 * for a file or bundled-resource stream and lets the model parse itself. set always writes to the
 * city data file named by the current city area number.
 */
package com.melleren.somewhere.db.getAndSet;

import com.melleren.somewhere.db.DBUtil;
import com.melleren.somewhere.db.model.IDBModel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CityDataGetAndSet implements IGetAndSet {

	/**
	 * Calls reset on the model before reading, and returns false without reading when no stream is
	 * available.
	 */
	public boolean get(IDBModel par) throws IOException {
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
		// The area number picks the file, the same one InputStreamFactory opens for this model
		// when input comes from files.
		String curCityAreaNum = par.getBl().getDbInterface().getCurCityAreaNum();
		
		OutputStream fout;
		DataOutputStream out;
		fout = dbutil.GetFileOutputStream(dbutil.GetCityDataFileFullPath(curCityAreaNum), false);
		out = new DataOutputStream(fout);
		par.WriteDataToStream(out);
		out.flush();
		fout.close();
		out.close();
	}

}
