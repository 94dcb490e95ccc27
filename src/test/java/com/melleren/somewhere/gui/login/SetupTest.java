/*
 * Changes four settings in the setup dialog (music, the Wi-Fi access point, GPS location and the
 * full search area) and saves them. It waits for the HTTP layer to finish switching networks and
 * saves the database. It then restarts the activity and checks that each setting is read back.
 * reconnected reads the private HTTP lib list by reflection to tell when the switch is done.
 */
package com.melleren.somewhere.gui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.AudioPlayerManager;
import com.melleren.somewhere.bl.DbInterface;
import com.melleren.somewhere.net.HttpLib;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Alone in its JVM: the second start shares the first one's static state (DataConnect's network). */
public class SetupTest extends MenuCommandTest {

	/** Whether the HTTP libs have moved to the access point saved. */
	@SuppressWarnings("unchecked")
	boolean reconnected() {
		try {
			// httpLibLst is read by name through field, so it must stay a List of HttpLib on that
			// class.
			for (HttpLib lib : (List<HttpLib>) field(ui().getBl().getHttpServics(), "httpLibLst")) {
				// A lib that still reports a change of connection style means the switch has not
				// finished.
				if (lib.isChangeConnStyle()) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			// Reflection failures are rethrown unchecked, so the method needs no throws clause and
			// can serve as a wait condition.
			throw new AssertionError(e);
		}
	}

	@Test
	public void theSettingsAreSavedIntoSysconfigAndReadAtTheNextStart() throws Exception {
		WifiConfiguration home = new WifiConfiguration();
		home.SSID = "\"Home\"";
		((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).addNetwork(home);
		startToMap();
		menu(7);
		Dialog setup = ShadowDialog.getLatestDialog();
		// Tapping music mutes the audio, so after the restart IsPlayAudio is false.
		click(R.string.system_set_music);
		dialogText("Home").performClick();
		click(R.string.system_set_locate_gps);
		click(R.string.system_set_search_area_full_set);
		click(R.string.button_save);
		// A save that succeeds closes the dialog, unlike the refused cases.
		assertFalse(setup.isShowing());
		assertTrue(AudioPlayerManager.getInstance(activity).isMute());
		waitFor("the new access point", this::reconnected);

		ui().getBl().getDbInterface().save(); // as exit does
		// with no network up, the next start takes the saved access point
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		controller.pause().stop().destroy();
		startApp();
		DbInterface db = ui().getBl().getDbInterface();
		assertFalse(db.IsPlayAudio());
		// The SSID comes back in its quoted form.
		assertEquals(home.SSID, db.getSelectedNetworkType());
		// After GPS was chosen the locate type is 1, against 0 when the choice is refused.
		assertEquals(1, ui().getBl().getLocateType());
		assertEquals(1, db.getSearchAreaType());
	}
}
