/*
 * Sends GET and POST requests through the Apache HttpClient and hands each response to the
 * HttpResponseListener. The constructor builds a thread-safe connection manager for http and
 * https, wraps it in a DefaultHttpClient and sets timeouts, buffer size, redirects and, in CMWAP
 * mode, a fixed proxy. GET responses reach the listener with their request; POST responses pass
 * through a response handler that calls the listener with a null request. sendHttpRequest turns
 * the listed exceptions into HttpState values, and close shuts the connection manager down.
 */
package com.melleren.somewhere.net;

import com.melleren.somewhere.pl.WCLog;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientUseApache extends HttpClientBase {
	private HttpClient httpConnection = null;
	private ResponseHandler<String> httpResHandler = null;
	HttpParams params = null;
    ClientConnectionManager connMananger = null;
	public HttpClientUseApache(HttpResponseListener httpResponseListener, HttpClientFactroy.ConnectionMode networkMode) {
		super(httpResponseListener, networkMode);
        // params must exist before createClientConnectionManager, which passes this same object to
        // the connection manager; the client shares it too.
        params = new BasicHttpParams();
        connMananger = this.createClientConnectionManager();
		this.httpConnection = new DefaultHttpClient(connMananger, params);
		// Overriding handleResponse passes every status to the listener instead of throwing for
		// error codes; Apache consumes the entity after the handler returns, so the listener must
		// read it during the call.
		this.httpResHandler = new BasicResponseHandler(){
			@Override
			public String handleResponse(HttpResponse response) {
				return HttpClientUseApache.this.getResponseEntity(response);
			}
		};
		this.setHttpConnectionParams();
	}
	
	private void setHttpConnectionParams() {
		HttpParams params = this.httpConnection.getParams();
		HttpConnectionParams.setConnectionTimeout(params, ReadDataTimeOut);
		// Connect timeout is 30000 ms and read timeout 90000 ms; the socket buffer is 4096 bytes.
		HttpConnectionParams.setSoTimeout(params, ReadDataTimeOut * 3);
		HttpConnectionParams.setSocketBufferSize(params, 4096);
		HttpClientParams.setRedirecting(params, true);
		// With expect-continue off, the POST body is sent at once rather than after a 100 Continue
		// reply.
		params.setBooleanParameter("http.protocol.expect-continue", false);
		// CMWAP sends every request through the fixed proxy; other modes connect directly.
		if (this.networkMode == HttpClientFactroy.ConnectionMode.CMWAP) {
			HttpHost proxy = new HttpHost("10.0.0.172", 80);
			this.httpConnection.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
	}
	private void setHttpPostHead(HttpPost httpPost) {
		httpPost.addHeader("User-Agent", "wirelessCity 1.0");
		httpPost.addHeader("Connection", "Keep-Alive");
		httpPost.addHeader("Cache-Control", "no-cache");
		httpPost.addHeader("Content-Type", "application/octet-stream");
		httpPost.addHeader("Accept-Character", "utf-8");
		httpPost.addHeader("Accept", "*/*");
	}
	private void setHttpPostBody(byte[] postData, HttpPost httpPost) {
		httpPost.setEntity(new ByteArrayEntity(postData));
	}

	@Override
	public HttpState sendHttpRequest(HttpReqMethod reqMethod, HttpRequest httpRequest) {
		HttpState ret = HttpState.Ok;
		try {
			if (reqMethod == HttpReqMethod.Get) {
				HttpGet httpGet = new HttpGet(httpRequest.getUrl());
				// For GET the entity is left open for the listener to consume.
				HttpResponse response = this.httpConnection.execute(httpGet);
				this.httpResponseListener.handleHttpResponse(response.getStatusLine().getStatusCode(),
						response.getEntity(), response.getAllHeaders(), httpRequest);
			} else if (reqMethod == HttpReqMethod.Post) {
				HttpPost httpPost = new HttpPost(httpRequest.getUrl());
				this.setHttpPostHead(httpPost);
				this.setHttpPostBody(httpRequest.getPostData(), httpPost);
				// The handler's result is dropped, since the listener already received the
				// response inside execute.
				this.httpConnection.execute(httpPost, this.httpResHandler);
			} else {
				// Any other method returns NotSupported and sends nothing.
				ret = HttpState.NotSupported;
			}
		} catch (ClientProtocolException e) {
			// ClientProtocolException is caught before its superclass IOException, so protocol
			// errors map to UrlErr.
			ret = HttpState.UrlErr;
			WCLog.Log(e.getMessage());
		} catch (IOException e) {
			// A ConnectException or that exact message means ConnectFail, but a ConnectException
			// with no message falls into HttpException because the null check comes first.
			if (e == null || e.getMessage() == null) {
				ret = HttpState.HttpException;
			} else if (e instanceof java.net.ConnectException || e.getMessage().compareTo("Socket is not connected") == 0) {
				ret = HttpState.ConnectFail;
			} else {
				ret = HttpState.HttpException;
			}
			WCLog.Log(e.getMessage());
		} catch (NullPointerException e) {
			// Reported as SocketNullPointer rather than propagating to the caller.
			ret = HttpState.SocketNullPointer;
			WCLog.Log("send http msg NullPointerException!");
		}
		return ret;
	}
	
	private String getResponseEntity(HttpResponse response) {
		this.httpResponseListener.handleHttpResponse(response.getStatusLine().getStatusCode(),
				response.getEntity(), response.getAllHeaders(), null);
		// The returned string is not used by sendHttpRequest.
		return "";
	}
	@Override
	public void close() {
		// Shutting down the manager closes its connections, so this instance can't send
		// afterwards; HttpClientFactroy drops it on stop and builds a new one.
		this.httpConnection.getConnectionManager().shutdown();
	}
	protected ClientConnectionManager createClientConnectionManager() {
        // Registers port 80 for http and 443 for https; the thread-safe manager lets several
        // threads share pooled connections.
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(
                new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(
                new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ClientConnectionManager connManager = new ThreadSafeClientConnManager(
                params, registry);
        return connManager;
    }

}
