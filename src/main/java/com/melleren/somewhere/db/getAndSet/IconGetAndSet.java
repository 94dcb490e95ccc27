/*
 * Loads and saves one icon model, one file per icon id. Both directions build the path with
 * GetIconFileFullPath, so set writes the file that get opens.
 */
package com.melleren.somewhere.db.getAndSet;

import com.melleren.somewhere.db.DBUtil;
import com.melleren.somewhere.db.model.IDBModel;
import com.melleren.somewhere.db.model.Icon;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IconGetAndSet implements IGetAndSet {

	/**
	 * reset runs first, and icons are only ever looked up as files, never as a bundled resource.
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
		// The cast requires par to be an Icon; any other model throws ClassCastException.
		Icon icon = (Icon)par;
		OutputStream fout;
		DataOutputStream out;
		
		fout = dbutil.GetFileOutputStream(dbutil.GetIconFileFullPath(icon.getIconID()), false);
		out = new DataOutputStream(fout);
		par.WriteDataToStream(out);
		out.flush();
		fout.close();
		out.close();
	}

}
