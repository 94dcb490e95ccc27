/*
 * Loads and saves a map tile model, with the file path built from the map level and the map's own
 * file name.
 */
package com.melleren.somewhere.db.getAndSet;

import com.melleren.somewhere.db.DBUtil;
import com.melleren.somewhere.db.model.IDBModel;
import com.melleren.somewhere.db.model.Map;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MapGetAndSet implements IGetAndSet {

	/**
	 * There is no reset before reading. Maps are only ever read from files, never from a bundled
	 * resource.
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
		// par must be a Map, otherwise ClassCastException. Its level and file name yield the same
		// path that InputStreamFactory reads.
		Map map = (Map)par;
		OutputStream fout;
		DataOutputStream out;
		fout = dbutil.GetFileOutputStream(dbutil.GetMapFileFullPath(map.getBl().getMapLevel(), map.getMapFileName()), false);
		out = new DataOutputStream(fout);
		par.WriteDataToStream(out);
		out.flush();
		fout.close();
		out.close();
	}

}
