/*
 * Loads and saves the system configuration model. get reads the config file or the bundled default
 * depending on the db input type, and set writes to one fixed config file path.
 */
package com.melleren.somewhere.db.getAndSet;

import com.melleren.somewhere.db.DBUtil;
import com.melleren.somewhere.db.model.IDBModel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SysConfigGetAndSet implements IGetAndSet {

	public boolean get(IDBModel par) throws IOException {
		// reset runs before parsing, and a null stream yields false with the model left unread.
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
		
		OutputStream fout = null;
		DataOutputStream out = null;
		// Uses the same fixed path that InputStreamFactory opens for this type in file mode.
		fout = dbutil.GetFileOutputStream(dbutil.GetSysConfigFileFullPath(), false);
		out = new DataOutputStream(fout);
		par.WriteDataToStream(out);
		out.flush();
		fout.close();
		out.close();
	}

}
