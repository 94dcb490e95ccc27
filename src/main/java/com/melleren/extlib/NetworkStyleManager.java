/*
 * Builds a list of access points from the telephony carriers table and the saved Wi-Fi
 * configurations, then picks the connection mode the app uses. getApnList fills apList, which the
 * constructor fills right away and which getApByName and getApByID read. setAccessPoint follows
 * the active network the first time it is called after construction or reset; otherwise it looks
 * up the given name in apList. Either way it sets the mode on the HTTP service and on WapView and
 * saves the chosen network name in the database.
 */
package com.melleren.extlib;

import android.database.Cursor;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.widget.Toast;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.Bl;
import com.melleren.somewhere.gui.wap.WapView;
import com.melleren.somewhere.net.HttpClientFactroy;
import com.melleren.somewhere.pl.MessageDialog;
import com.melleren.somewhere.pl.WCLog;

import java.util.LinkedList;
import java.util.List;

public class NetworkStyleManager {
	/**
	 * Matched by substring against APN names in getApnList, but by case-insensitive equality
	 * against the active network's extra info in setAccessPoint.
	 */
	public final String CMWAP = "cmwap";
	public final String THREEGWap = "3gwap";
	public final String UNIWAP = "uniwap";
	public final String CTWAP = "ctwap";
	private Bl mBl = null;

	public NetworkStyleManager(Bl bl) {
		mBl = bl;
		getApnList();

	}

	private LinkedList<AccessPoint> apList = new LinkedList<AccessPoint>();

	/**
	 * Clears and rebuilds the shared apList on each call, so earlier references to the returned
	 * list see the new contents.
	 */
	public LinkedList<AccessPoint> getApnList() {
		apList.clear();
		Cursor c = mBl.getUi().getContext().getContentResolver()
				.query(Carriers.CONTENT_URI, null, null, null, null);

		WCLog.Log("apn================================start：" + c.getCount());
		if (c.moveToFirst()) {
			do {
				int iCurrent = c.getColumnIndex(Carriers.CURRENT);
				String current = c.getString(iCurrent);
				// Only carrier rows with a non-null current column are kept.
				if (current != null) {
					AccessPoint mAccessPoint = new AccessPoint();
					int iId = c.getColumnIndex(Carriers._ID);
					String strId = c.getString(iId);
					// The _id column is parsed as an int; a non-numeric value would throw
					// NumberFormatException.
					mAccessPoint.setId(Integer.parseInt(strId));
					WCLog.Log("id================" + strId);
					int iName = c.getColumnIndex(Carriers.NAME);
					String strName = c.getString(iName);

					mAccessPoint.setName(strName);
					WCLog.Log("name====" + strName);
					int iType = c.getColumnIndex(Carriers.TYPE);
					String strType = c.getString(iType);
					mAccessPoint.setType(strType);
					WCLog.Log("type====" + strType);
					int iApn = c.getColumnIndex(Carriers.APN);
					String strApn = c.getString(iApn);
					String strApnLower = strApn.toLowerCase();
					// Example: APN "CMWAP.xyz" lowers to "cmwap.xyz", contains "cmwap" and becomes
					// CMWAP; an APN "3gnet" matches none of the checked names and becomes CMNET.
					if (strApnLower.contains(CMWAP) || strApnLower.contains(THREEGWap)
							|| strApnLower.contains(UNIWAP)) {
						mAccessPoint.setConnectionMode(HttpClientFactroy.ConnectionMode.CMWAP);					
					}else{
						mAccessPoint.setConnectionMode(HttpClientFactroy.ConnectionMode.CMNET);
					}
					
					WCLog.Log("APN====" + strApn);
					apList.add(mAccessPoint);
				}
			} while (c.moveToNext());
		}
		c.close();

		WCLog.Log("apn================================end");

		// Saved Wi-Fi configurations go after the APN rows, each with its network id as id and its
		// SSID as name; a null configuration list adds nothing.
		WifiAdmin wa = WifiAdmin.getWifiAdmin(mBl.getUi().getContext());
		wa.StartScan();
		List<WifiConfiguration> ln = wa.GetConfinguration();
		if(ln != null){
		int lnSize = ln.size();
		for (int i = 0; i < lnSize; i++) {
			AccessPoint mAccessPoint = new AccessPoint();
			mAccessPoint.setId(ln.get(i).networkId);
			mAccessPoint.setName(ln.get(i).SSID);
			mAccessPoint.setConnectionMode(HttpClientFactroy.ConnectionMode.WIFI);
			apList.add(mAccessPoint);
		}
		}
		return apList;
	}

	/**
	 * Set on the first setAccessPoint call that sees an active network; reset clears it.
	 */
	private boolean isFirstSetConnect = false;

	public void setAccessPoint(String mApName) {

		NetworkInfo NI = DataConnect.getDataConncect().getActiveNI();
		boolean isUseActive = false;
		// The active network is used only if one exists and it has not been used before; otherwise
		// the name lookup below runs.
		if (NI != null && !isFirstSetConnect) {

			isUseActive = true;
			isFirstSetConnect = true;
			// The type name is compared, ignoring case, with the text of the WIFI mode.
			String networkName = NI.getTypeName();

			if (networkName != null
					&& networkName
							.equalsIgnoreCase(HttpClientFactroy.ConnectionMode.WIFI
									.toString())) {
				mBl.getHttpServics().setConnectionMode(
						HttpClientFactroy.ConnectionMode.WIFI, -1);
				WapView
						.setConnectionMode(HttpClientFactroy.ConnectionMode.WIFI);
			
			
				WifiAdmin wa = WifiAdmin.getWifiAdmin(mBl.getUi().getContext());
				List<WifiConfiguration> ln = wa.GetConfinguration();
				if(ln != null){
				int lnSize = ln.size();
				for (int i = 0; i < lnSize; i++) {
					// The SSID of the current configuration replaces the saved name; if none is
					// current, the type name is saved instead.
					if(ln.get(i).status == WifiConfiguration.Status.CURRENT){
						networkName = ln.get(i).SSID;
						break;
					}
				}
				}
				mBl
						.getDbInterface().setSelectedNetworkType(
								networkName);
				Toast.makeText(
						mBl.getUi().getContext(),
						mBl.getUi().getContext().getResources().getText(R.string.wifi_notice), 2500).show();
			} else {
				// For a mobile network the extra info is compared, ignoring case, with the WAP
				// names; a null or unmatched value gives CMNET.
				networkName = NI.getExtraInfo();

				if (networkName != null
						&& (networkName.equalsIgnoreCase(CMWAP)
								|| networkName.equalsIgnoreCase(THREEGWap) ||networkName.equalsIgnoreCase(UNIWAP) )) {
					mBl.getHttpServics().setConnectionMode(
							HttpClientFactroy.ConnectionMode.CMWAP, -1);
					WapView
							.setConnectionMode(HttpClientFactroy.ConnectionMode.CMWAP);
				} else {
					mBl.getHttpServics().setConnectionMode(
							HttpClientFactroy.ConnectionMode.CMNET, -1);
					WapView
							.setConnectionMode(HttpClientFactroy.ConnectionMode.CMNET);
				}
				mBl.getDbInterface().setSelectedNetworkType(
						networkName);
			}
		}
		if (!isUseActive) {
			AccessPoint item = getApByName(mApName);
			// getApByName returns null only for an empty list; then an error dialog is shown and
			// pressing its button calls exitApp(1).
			if (item == null) {
				final String buttonName = mBl.getUi().getContext()
						.getResources().getString(R.string.button_ok);
				final String message = mBl.getUi().getContext().getResources()
						.getString(R.string.set_apn);

				MessageDialog.showError(0, mBl.getUi().getContext(), message,
						buttonName, new MessageDialog.OnClickReturnListener() {

							@Override
							public void clickReturn(int dlgID, int buttonIndex) {
								mBl.getUi().exitApp(1);

							}
						});

			} else {

				// The access point's own id goes to the HTTP service, unlike the active-network
				// path, which passes -1.
				mBl.getHttpServics().setConnectionMode(
						item.getConnectionMode(), item.getId());
				WapView.setConnectionMode(item.getConnectionMode());

				mBl.getDbInterface().setSelectedNetworkType(item.getName());

			}
		}

	}

	/**
	 * An exact name match wins; otherwise the first CMWAP entry is returned, or index 0 if there
	 * is none. Example: list [A CMNET, B CMWAP, C CMWAP] and name "X" returns B.
	 */
	public AccessPoint getApByName(String mName) {
		int count = apList.size();
		if (count == 0) {
			return null;
		} else {
			// Fall back to the first CMWAP access point when no name matches
			boolean isFindCmwap = false;
			int indexBak = 0;
			for (int i = 0; i < count; i++) {
				if (apList.get(i).getName().equals(mName)) {
					return apList.get(i);
				}

				if (!isFindCmwap
						&& apList.get(i).getConnectionMode() == HttpClientFactroy.ConnectionMode.CMWAP) {
					isFindCmwap = true;
					indexBak = i;
				}

			}

			return apList.get(indexBak);
		}
	}

	/**
	 * mID is a list position, not an AccessPoint id; a value outside the list throws
	 * IndexOutOfBoundsException.
	 */
	public AccessPoint getApByID(int mID) {
		return apList.get(mID);

	}

	/**
	 * Lets the next setAccessPoint call follow the active network again.
	 */
	public void reset() {
		isFirstSetConnect = false;
	}

	/**
	 * Defaults mark an unfilled entry: id -1, null name and type, mode UNKNOWN.
	 */
	public class AccessPoint {
		private int mId = -1;
		private String mName = null;
		private String mType = null;
		private HttpClientFactroy.ConnectionMode mConnectionMode = HttpClientFactroy.ConnectionMode.UNKNOWN;

		public int getId() {
			return mId;
		}

		public void setId(int mId) {
			this.mId = mId;
		}

		public String getName() {
			return mName;
		}

		public void setName(String mName) {
			this.mName = mName;
		}

		public HttpClientFactroy.ConnectionMode getConnectionMode() {
			return mConnectionMode;
		}

		public void setConnectionMode(
				HttpClientFactroy.ConnectionMode mConnectionMode) {
			this.mConnectionMode = mConnectionMode;
		}

		public String getType() {
			return mType;
		}

		public void setType(String mType) {
			this.mType = mType;
		}
	}

	/**
	 * Column names and URIs of the telephony carriers provider; DataConnect writes the chosen id
	 * to CURRENT_APN_URI.
	 */
	public static final class Carriers {

		public static final String DEFAULT_SORT_ORDER = "name ASC";

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri
				.parse("content://telephony/carriers");

		/**
		 * The content:// style URL for the preferred APN
		 */
		public static final Uri CURRENT_APN_URI = Uri
				.parse("content://telephony/carriers/preferapn");

		/**
		 * The MCC (Mobile Country Code)
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String MCC = "mcc";

		/**
		 * The MNC (Mobile Network Code)
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String MNC = "mnc";

		/**
		 * The name of the APN
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String NAME = "name";

		/**
		 * The APN
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String APN = "apn";

		/**
		 * The proxy address
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String PROXY = "proxy";

		/**
		 * The proxy port
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String PORT = "port";

		/**
		 * The MMS proxy address
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String MMSPROXY = "mmsproxy";

		/**
		 * The MMS proxy port
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String MMSPORT = "mmsport";

		/**
		 * The MMS service center
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String MMSC = "mmsc";

		/**
		 * The numeric name (MCC+MNC) of the carrier
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String NUMERIC = "numeric";

		/**
		 * The username for the APN
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String USER = "user";

		/**
		 * The password for the APN
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String PASSWORD = "password";

		/**
		 * The server for the APN
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String SERVER = "server";

		/**
		 * Is this the current APN?
		 * <P>
		 * Type: INTEGER (0 or 1)
		 * </P>
		 */
		public static final String CURRENT = "current";

		/**
		 * Is this APN visible?
		 * <P>
		 * Type: INTEGER (0 or 1)
		 * </P>
		 */
		public static final String VISIBLE = "visible";

		/**
		 * The APN type
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String TYPE = "type";

		/**
		 * Is this APN preloaded?
		 */
		public static final String PRELOADED = "preloaded";

		// Uniquely identifies an Carrier entry
		public static final String _ID = "_id";
	}

}
