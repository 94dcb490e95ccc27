/*
 * Switches the device to a chosen access point and tracks the network state that follows. A
 * connect call stores the access-point id and mode once, hands ServiceHandler to
 * NetworkConnectivityListener, and then either asks WifiAdmin to join a Wi-Fi configuration or
 * writes the id into the preferred-APN row of the telephony carriers provider. State changes come
 * back as EVENT_DATA_STATE_CHANGED messages on the handler, which stores them in mIsConnected and,
 * if asked, reports a disconnect to the HttpStateListener. reset detaches the handler, and
 * reConnect retries the stored id after a disconnect.
 */
package com.melleren.extlib;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melleren.somewhere.net.HttpClientFactroy;
import com.melleren.somewhere.net.HttpState;
import com.melleren.somewhere.net.HttpStateListener;
import com.melleren.somewhere.pl.WCLog;

public class DataConnect {
	private Context mContext = null;
	private HttpStateListener mHttpStateListener = null;

	private static final int EVENT_DATA_STATE_CHANGED = 1;
	private ServiceHandler mServiceHandler;
	private NetworkConnectivityListener mConnectivityListener;
	/**
	 * Written by the handler, by stopServicsHandler (CONNECTED) and by reConnect (UNKNOWN);
	 * isConnected is true only for CONNECTED.
	 */
	private NetworkInfo.State mIsConnected = NetworkInfo.State.UNKNOWN;
	private boolean mIsNotifyUi = false;
	private static DataConnect mInstance = null;
	/**
	 * While true, toConnect ignores new requests; only reset and reConnect clear it.
	 */
	private boolean mIsStartConntect = false;
	/**
	 * -1 means no access point chosen: reConnect needs a value of 0 or more, and connect(int,long)
	 * returns false for -1.
	 */
	private int mApid = -1;
	HttpClientFactroy.ConnectionMode mode;

	private ConnectivityManager mConnMgr = null;
	public String mNetInterface = null;

	public DataConnect(Context mContext, HttpStateListener listener) {
		this.mContext = mContext;
		this.mHttpStateListener = listener;
		mConnMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// The handler is bound to the calling thread's looper, so the constructor must run on a
		// thread that has one, such as the main thread.
		mServiceHandler = new ServiceHandler(Looper.myLooper(), mContext);

		mConnectivityListener = new NetworkConnectivityListener(mContext);
		mConnectivityListener.setServiceHandler(mServiceHandler,
				EVENT_DATA_STATE_CHANGED);
	}

	/**
	 * Only the first call builds the instance; later calls return it and ignore their arguments.
	 */
	public static DataConnect getInstance(Context mContext,
			HttpStateListener listener) {
		if (mInstance == null) {
			mInstance = new DataConnect(mContext, listener);
			return mInstance;
		} else
			return mInstance;
	}

	public synchronized void connect(int mApnId,
			HttpClientFactroy.ConnectionMode mode, boolean isNotifyUi) {
		toConnect(mApnId, mode, isNotifyUi);
	}

	public synchronized void reConnect(boolean isNotifyUi) {
		// Retries only after an access point was chosen and the last reported state is
		// DISCONNECTED; clearing the started flag lets toConnect run again with the stored id and
		// mode, passing false for UI notification.
		if (mApid >= 0 && mIsConnected == NetworkInfo.State.DISCONNECTED) {
			mIsStartConntect = false;
			mIsConnected = NetworkInfo.State.UNKNOWN;
			toConnect(mApid, mode, false);
			
			WCLog.Log("network reconnect!");

		}
	}

	public static DataConnect getDataConncect() {
		return mInstance;
	}

	public NetworkInfo getActiveNI() {
		return mConnMgr.getActiveNetworkInfo();
	}

	public BroadcastReceiver getBroadcastReceiver() {

		return mConnectivityListener.getBroadcastReceiver();
	}

	private void disconnect() {
	}

	/**
	 * Acts only while a connect is in progress: it forgets the id and detaches the handler, which
	 * also marks the state CONNECTED.
	 */
	public synchronized void reset(boolean changeConnStyle){
		if (mIsStartConntect) {
			mIsStartConntect = false;
			mApid = -1;
			stopServicsHandler();
		}

	}
	
	public synchronized boolean isConnected() {

		return mIsConnected == NetworkInfo.State.CONNECTED;
	}

	private void toConnect(int mApnId,
			HttpClientFactroy.ConnectionMode mode, boolean isNotifyUi) {
		if (!mIsStartConntect) {
			// The id and mode are stored before connect(int,long) runs, because that method reads
			// this.mode to choose the Wi-Fi or APN path.
			mApid = mApnId;
			this.mode = mode;
			mIsStartConntect = true;
			startServicsHandler();

			disconnect();

			mIsNotifyUi = isNotifyUi;
			connect(mApnId, 3 * 1000);

		}
	}

	private void stopServicsHandler() {
		mIsConnected = NetworkInfo.State.CONNECTED;
		mConnectivityListener.setServiceHandler(null, EVENT_DATA_STATE_CHANGED);
	}

	private void startServicsHandler() {
		mConnectivityListener.setServiceHandler(mServiceHandler,
				EVENT_DATA_STATE_CHANGED);
	}

	private boolean connect(int apId, long millisec) {
		int result = 0;
		if (apId == -1)
			return false;

		// On the Wi-Fi path result stays 0, so a Wi-Fi request with id 5 returns false; on the APN
		// path the result is the count of updated rows.
		if (mode == HttpClientFactroy.ConnectionMode.WIFI) {
			WifiAdmin.getWifiAdmin(mContext).ConnectConfigurationForNetWorkId(
					apId);
		} else {
			// Switch the preferred APN to the chosen access point
			ContentValues values = new ContentValues();
			values.put("apn_id", apId);
			result = mContext.getContentResolver().update(
					NetworkStyleManager.Carriers.CURRENT_APN_URI, values, null,
					null);
		}

		return result > 0;
	}

	private class ServiceHandler extends Handler {

		public ServiceHandler(Looper looper, Context context) {
			super(looper);

		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_DATA_STATE_CHANGED:

				// Without a listener the method returns early and skips removeMessages.
				if (mConnectivityListener != null) {
					NetworkInfo info = mConnectivityListener.getNetworkInfo();
					if (info != null) {
						NetworkInfo.State tempState = info.getState();
						if (tempState == NetworkInfo.State.CONNECTED) {
							// Nothing to report when connected
						} else if (tempState == NetworkInfo.State.DISCONNECTED) {
							if (mIsNotifyUi) {

								mHttpStateListener.handleHttpStateChange(
										HttpState.ConnectFail, 0, 0, 0);
							}
							WCLog.Log("connect fail");

						} else {
							WCLog.Log("connect other");
						}
						// Every non-null state is stored, CONNECTED included, so isConnected
						// follows the latest broadcast.
						mIsConnected = tempState;
					}
				} else {
					return;
				}

				break;
			}
			// Drops queued messages of the same kind so a burst of broadcasts is handled once.
			removeMessages(msg.what);
		}

	}

}
