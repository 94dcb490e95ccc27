/*
 * Base for HTTP clients holding the listener that receives responses and the connection mode;
 * start and stop do nothing unless overridden, and close must be supplied.
 */
package com.melleren.somewhere.net;

public abstract class HttpClientBase {
	/**
	 * HttpClientUseApache uses this as connect timeout and three times it, 90000 ms, as read
	 * timeout.
	 */
	public static final int ReadDataTimeOut = 30 * 1000;				// ms
	protected HttpResponseListener httpResponseListener = null;
	protected HttpClientFactroy.ConnectionMode networkMode = null;

	public HttpClientBase(HttpResponseListener httpResponseListener, HttpClientFactroy.ConnectionMode networkMode) {
		this.httpResponseListener = httpResponseListener;
		this.networkMode = networkMode;
	}
	public HttpClientFactroy.ConnectionMode getConnectionMode() {
		return this.networkMode;
	}
	public abstract HttpState sendHttpRequest(HttpReqMethod reqMethod, HttpRequest httpRequest);
	public void start() {}
	public void stop() {}
	public abstract void close();
}
