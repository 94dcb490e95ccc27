/*
 * Tracks network changes for an owner that registers the receiver from getBroadcastReceiver. Each
 * CONNECTIVITY_ACTION broadcast stores its NetworkInfo extra and then, if a handler is set, sends
 * that handler an empty message with the what given to setServiceHandler. The handler and the what
 * are written and read under the instance lock, so a message never pairs a new handler with an old
 * what.
 */
package com.melleren.extlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

/**
 * Keeps the NetworkInfo of the last connectivity broadcast and tells a handler about each one.
 * The owner registers getBroadcastReceiver() for ConnectivityManager.CONNECTIVITY_ACTION.
 */
public class NetworkConnectivityListener {
	private Handler mHandler = null;
	private int mWhat;
	private NetworkInfo mNetworkInfo = null;
	private ConnectivityBroadcastReceiver mReceiver;

	/**
	 * context is not kept: the owner registers and unregisters the receiver itself.
	 */
	public NetworkConnectivityListener(Context context) {
		mReceiver = new ConnectivityBroadcastReceiver();
	}

	/**
	 * Each broadcast sends a message with this what to handler; a null handler stops the
	 * messages.
	 */
	public synchronized void setServiceHandler(Handler handler, int what) {
		mHandler = handler;
		mWhat = what;
	}

	public BroadcastReceiver getBroadcastReceiver() {
		return mReceiver;
	}

	/**
	 * The network the last broadcast was about, null before the first one.
	 */
	public NetworkInfo getNetworkInfo() {
		return mNetworkInfo;
	}

	private class ConnectivityBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				return;
			}
			// Stored before the message is sent, so a handler that calls getNetworkInfo on the
			// message sees this broadcast's network or a later one.
			mNetworkInfo = (NetworkInfo) intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			synchronized (NetworkConnectivityListener.this) {
				if (mHandler != null) {
					mHandler.sendMessage(mHandler.obtainMessage(mWhat));
				}
			}
		}
	}
}
