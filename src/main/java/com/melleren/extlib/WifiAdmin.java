/*
 * Wraps the system WifiManager to start a scan, list the saved networks and connect to one of
 * them. A single shared instance is made lazily by getWifiAdmin and kept for the process; the
 * context passed to later calls is not used.
 */
package com.melleren.extlib;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The configured Wi-Fi networks, over the system WifiManager. One instance, created on the first
 * getWifiAdmin call.
 */
public class WifiAdmin {
	private static WifiAdmin mInstance = null;

	private WifiManager mWifiManager;

	private WifiAdmin(Context context) {
		// Taken from the application context rather than the caller's, because the instance
		// outlives any one caller.
		mWifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
	}

	public static WifiAdmin getWifiAdmin(Context context) {
		if (mInstance == null) {
			mInstance = new WifiAdmin(context);
		}
		return mInstance;
	}

	public void StartScan() {
		mWifiManager.startScan();
	}

	/**
	 * The networks saved on the phone; may be null (older systems give null while Wi-Fi is off).
	 */
	public List<WifiConfiguration> GetConfinguration() {
		return mWifiManager.getConfiguredNetworks();
	}

	/**
	 * Connects to the saved network with this networkId, disabling the others.
	 */
	public boolean ConnectConfigurationForNetWorkId(int netId) {
		return mWifiManager.enableNetwork(netId, true);
	}
}
