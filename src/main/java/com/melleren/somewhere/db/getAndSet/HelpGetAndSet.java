/*
 * Reads the help content model. get goes through InputStreamFactory, which for this type always
 * picks the bundled help resource, and set writes nothing.
 */
package com.melleren.somewhere.db.getAndSet;

import com.melleren.somewhere.db.model.IDBModel;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class HelpGetAndSet implements IGetAndSet {

	/**
	 * reset runs before reading, and false means no stream was returned.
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

	public void set(IDBModel par) {		
	}

}
