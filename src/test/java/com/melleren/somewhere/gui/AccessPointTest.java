/*
 * With the server down at start, the app offers an access point switcher that lists the mobile
 * entries and the saved Wi-Fi network. The test then starts the server again on port 8080, picks
 * the Wi-Fi row and checks four things: login resumes, the network is enabled, the choice is
 * stored and the switcher is gone.
 */
package com.melleren.somewhere.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;

import com.melleren.somewhere.AppTest;
import com.melleren.somewhere.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

public class AccessPointTest extends AppTest {

	@Test
	public void withNoServerTheSwitcherListsTheAccessPointsAndTheChoiceLogsInAgain() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration cafe = new WifiConfiguration();
		// The SSID keeps its quotes, and the database is expected to store the same quoted form.
		cafe.SSID = "\"CityCafe\"";
		int cafeId = wifi.addNetwork(cafe);
		server.stop();
		startApp();
		waitFor("the access point switcher", () -> ui().getNetAccessPointDlg() != null);
		View switcher = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(findText(switcher, "Mobile Internet"));
		assertNotNull(findText(switcher, "Mobile WAP"));

		// The server is started before the click, so that the login which follows gets an answer.
		server = StandIn.start(8080);
		((View) findText(switcher, "CityCafe").getParent()).performClick();
		waitFor("the notes", () -> findText(activity.getString(R.string.joinnow)) != null);
		assertEquals(7, (int) server.getReceivedCommands().get(0));
		// The enabled network's id, the first of the pair, must equal the id that addNetwork
		// returned.
		assertEquals(cafeId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
		assertEquals("\"CityCafe\"", ui().getBl().getDbInterface().getSelectedNetworkType());
		assertNull(ui().getNetAccessPointDlg());
	}
}
