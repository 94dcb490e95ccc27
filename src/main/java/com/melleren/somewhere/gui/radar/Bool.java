/*
 * Mutable boolean holder; the no-argument constructor leaves value false.
 */
package com.melleren.somewhere.gui.radar;

public class Bool {
	public boolean value;

	public Bool(boolean value) {
		super();
		this.value = value;
	}

	public Bool() {
		super();
		this.value = false;
	}
}
