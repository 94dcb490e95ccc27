/*
 * Callbacks through which a client returns a response: a status code with either a raw stream and
 * state, or an HttpEntity and its request.
 */
package com.melleren.somewhere.net;

import java.io.InputStream;
import java.util.Properties;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public interface HttpResponseListener {
    public void handleHttpResponseForSocket(int response, InputStream responseBody,
    		Properties resHeaderList, HttpState state);
	
	public void handleHttpResponse(int response, HttpEntity responseBody,
			Header[] resHeaderList, HttpRequest request);
	

}
