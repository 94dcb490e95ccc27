/*
 * Loads and saves the map view configuration. get reads the config file or the bundled default
 * depending on the db input type, and set always writes the config file.
 */
package com.melleren.somewhere.db.getAndSet;

import com.melleren.somewhere.db.DBUtil;
import com.melleren.somewhere.db.model.IDBModel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MapViewConfigGetAndSet implements IGetAndSet {

	public boolean get(IDBModel par) throws IOException {
		// reset precedes the read, and false means no stream was found.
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
		// Writes to the same fixed path that InputStreamFactory reads in file mode.
		fout = dbutil.GetFileOutputStream(dbutil.GetMapViewConfigFileFullPath(), false);
		out = new DataOutputStream(fout);
		par.WriteDataToStream(out);
		out.flush();
		fout.close();
		out.close();
	}

}
