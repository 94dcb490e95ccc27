/*
 * Reads the service item model from the bundled resource that InputStreamFactory always selects
 * for this type, and set writes nothing.
 */
package com.melleren.somewhere.db.getAndSet;

import com.melleren.somewhere.db.model.IDBModel;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ServiceitemGetAndSet implements IGetAndSet {

	public boolean get(IDBModel par) throws IOException {
		// reset precedes the read, and false means no stream.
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

	public void set(IDBModel par) {		
	}
}
