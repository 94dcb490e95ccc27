/*
 * Contract for writing an object into a byte array and reading it back.
 */
package com.melleren.somewhere.bl;

public interface Codable {
	public int encode(byte[] stream);
	public int decode(byte[] stream);
}
