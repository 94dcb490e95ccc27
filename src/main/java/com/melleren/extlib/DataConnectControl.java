/*
 * Singleton facade over DataConnect: the first getInstance call builds it and the shared
 * DataConnect from the given context and listener, and each method passes its call straight to
 * that object. Later getInstance calls return the same instance and ignore their arguments.
 */
package com.melleren.extlib;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.melleren.somewhere.net.HttpClientFactroy;
import com.melleren.somewhere.net.HttpStateListener;

public class DataConnectControl {
	private static DataConnectControl mInstance = null;
	private DataConnect mDataConnect = null;

	/**
	 * DataConnect.getInstance also keeps its first arguments, so the listener given here is used
	 * only if DataConnect has not yet been created.
	 */
	public DataConnectControl(Context mContext, HttpStateListener mListiner) {
		mDataConnect = DataConnect.getInstance(mContext, mListiner);
	}

	public static DataConnectControl getInstance(Context mContext,
			HttpStateListener mListiner) {
		if (mInstance == null) {
			mInstance = new DataConnectControl(mContext, mListiner);
			return mInstance;
		} else
			return mInstance;
	}

	public void connect(int mApnId, HttpClientFactroy.ConnectionMode mode,
			boolean isNotifyUi) {
		mDataConnect.connect(mApnId, mode, isNotifyUi);
	}

	public void reConnect(boolean isNotifyUi) {
		mDataConnect.reConnect(isNotifyUi);
	}

	public void reset(boolean changeConn) {
		mDataConnect.reset(changeConn);
	}

	public boolean isConnected() {
		return mDataConnect.isConnected();
	}

	public BroadcastReceiver getBroadcastReceiver() {

		return mDataConnect.getBroadcastReceiver();
	}
}
