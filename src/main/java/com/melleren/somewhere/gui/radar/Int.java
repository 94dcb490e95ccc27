/*
 * Mutable int box that lets a called method write a result back, since Java passes ints by value.
 */
package com.melleren.somewhere.gui.radar;

public class Int {
	public int value;
	public Int(int value) {
		this.value = value;
	}
	public Int() {
		this.value = 0;
	}
}
