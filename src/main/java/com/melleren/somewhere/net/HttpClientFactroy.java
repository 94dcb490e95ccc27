/*
 * Owns the current HTTP client and drives the data connection through DataConnectControl.
 * setConnectionMode records mode, connection id and listener; with no client yet it builds one,
 * starts HttpLib and connects, and with a client present it only flags a connection-style change
 * on HttpLib. notifyChangeConnStyle stops HttpLib, rebuilds the client from the recorded values
 * and restarts it. The shared static HttpServics.notifyChangeConnStyleNum lets reconnect and reset
 * run during a style change only at 4 or more, and is zeroed after each change.
 */
package com.melleren.somewhere.net;

import android.content.BroadcastReceiver;

import com.melleren.extlib.DataConnectControl;

public class HttpClientFactroy {
	private HttpLib httpLib = null;
	private HttpClientBase httpClientBase = null;
	private DataConnectControl dataConnectControl = null;
	private ConnectionMode mode = ConnectionMode.UNKNOWN;
	HttpResponseListener httpResponseListener= null;
	private int dataConnectionId = -1;
	public enum ConnectionMode{
		UNKNOWN,
		CMWAP,
		CMNET,
		WIFI
	}
	public HttpClientFactroy(HttpLib httpLib, HttpStateListener httpStateListener) {
        this.httpLib = httpLib;
        // The context comes through HttpLib's service, Bl and Ui chain, so every link must be
        // non-null when the factory is built.
        dataConnectControl = DataConnectControl.getInstance(this.httpLib.getHttpServics().getBl().getUi().getContext(), httpStateListener);
	}
	
	public void setConnectionMode(ConnectionMode networkMode, int dataConnectionId,
			HttpResponseListener httpResponseListener) {
		this.mode = networkMode;
		this.dataConnectionId = dataConnectionId;
		this.httpResponseListener = httpResponseListener;
		// While a style change is pending, the call only stores the new mode, id and listener,
		// which notifyChangeConnStyle later uses.
		if (!this.httpLib.isChangeConnStyle()) {
			boolean isChangeConnStyle = true;
			if (this.httpClientBase != null) {
				// A client already exists, so no connect is issued here; the flag marks the change
				// as pending instead.
				isChangeConnStyle = false;
				this.httpLib.isChangeConnStyle(true);
			} else {
				this.createHttpClient(networkMode, httpResponseListener);
				this.httpLib.start();
			}
			if (isChangeConnStyle) {
				dataConnectControl.connect(dataConnectionId, networkMode, true);
			}
		}
	}

	public void reConnect(boolean isNotifyUi) {
		dataConnectControl.reConnect(isNotifyUi);
	}
	
	public HttpClientBase getHttpClient() {
		return this.httpClientBase;
	}
	
	public void start() {
		if (this.httpClientBase != null) {
			this.httpClientBase.start();
		}
	}
	
	public void stop(boolean isChangeConnStyle) {
		if (this.httpClientBase != null) {
			this.httpClientBase.stop();
			this.httpClientBase.close();
			this.httpClientBase = null;
		}
		// During a style change the connection is reset only once the counter reaches 4; a plain
		// stop resets every time.
		if (isChangeConnStyle) {
			if (HttpServics.notifyChangeConnStyleNum >= 4) {
				dataConnectControl.reset(isChangeConnStyle);
			}
		} else {
			dataConnectControl.reset(isChangeConnStyle);
		}
	}
	
	public HttpLib getHttpLib() {
		return this.httpLib;
	}
	
	public boolean isConnected() {
		return this.dataConnectControl.isConnected();
	}
	
	public void notifyChangeConnStyle() {
		this.httpLib.stop(true);
		// Rebuilds the client from the mode and listener last stored by setConnectionMode.
		this.createHttpClient(mode, httpResponseListener);
		changeConnStyle();
	}
	
	public BroadcastReceiver getBroadcastReceiver() {
		return this.dataConnectControl.getBroadcastReceiver();
	}
	
	private void changeConnStyle() {
		this.httpLib.isChangeConnStyle(false);
		this.httpLib.start();
		// A counter of 2, for example, restarts HttpLib without reconnecting; the counter is
		// zeroed in both cases.
		if (HttpServics.notifyChangeConnStyleNum >= 4) {
			dataConnectControl.connect(dataConnectionId, mode, true);
		}
		HttpServics.notifyChangeConnStyleNum = 0;
	}
	
	private void createHttpClient(ConnectionMode networkMode,
			HttpResponseListener httpResponseListener) {
		// Every mode, UNKNOWN included, gets an HttpClientUseApache; the mode passed in decides
		// whether it uses a proxy.
		switch (networkMode) {
		case CMWAP:
			this.httpClientBase = new HttpClientUseApache(httpResponseListener, networkMode);
			break;
		case CMNET:
			this.httpClientBase = new HttpClientUseApache(httpResponseListener, networkMode);
			break;
		case WIFI:
			this.httpClientBase = new HttpClientUseApache(httpResponseListener, networkMode);
			break;
		default:
			this.httpClientBase = new HttpClientUseApache(httpResponseListener, networkMode);
			break;
		}
	}
}
