package com.melleren.somewhere.bl;

/**
 * Receives response bytes, either the whole response with its timestamp or only its body.
 */
public interface DataResponseListener {
	/**
	 * Handle response data.
	 * @param data
	 * 		the response data.
	 * @param timestamp
	 * 		timestamp for data
	 */
	public void handleDataResponse(byte[] data, int timestamp);
	/**
	 * Handle data body of response.
	 * @param dataBody
	 * 		data body.
	 * @param isNewData
	 * 		whether the body holds new data.
	 */
	public void handleDataBodyResponse(byte[] dataBody, Boolean isNewData);
}
