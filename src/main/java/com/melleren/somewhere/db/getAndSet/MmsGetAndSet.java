/*
 * Writes an Mms model's picture data into the app's own files area. Nothing is read back through
 * this handler.
 */
package com.melleren.somewhere.db.getAndSet;

import android.content.Context;

import com.melleren.somewhere.db.DBUtil;
import com.melleren.somewhere.db.model.IDBModel;
import com.melleren.somewhere.db.model.Mms;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MmsGetAndSet implements IGetAndSet {

	/**
	 * Always returns false: no stream is opened and par is untouched.
	 */
	public boolean get(IDBModel par) {
		return false;
	}

	public void set(IDBModel par) throws IOException {
		DBUtil dbutil = DBUtil.getDBUtil();
		Mms mms = (Mms)par;
		Context c = mms.getBl().getUi().getContext();
		FileOutputStream fout;
		DataOutputStream out;
		// openFileOutput resolves the name inside the app context's files directory, opened in
		// world-readable mode.
		fout= c.openFileOutput(dbutil.GetMmsPicFileName(), Context.MODE_WORLD_READABLE);
		out = new DataOutputStream(fout);
		par.WriteDataToStream(out);
		out.flush();
		fout.close();
		out.close();
	}

}
