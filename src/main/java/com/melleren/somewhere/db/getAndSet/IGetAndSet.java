/*
 * Contract for moving one model between storage and memory: get fills the model and reports
 * whether a source existed, and set persists it.
 */
package com.melleren.somewhere.db.getAndSet;

import com.melleren.somewhere.db.model.IDBModel;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface IGetAndSet {
	boolean get(IDBModel par) throws FileNotFoundException, IOException;
	void set(IDBModel par) throws IOException;
}
