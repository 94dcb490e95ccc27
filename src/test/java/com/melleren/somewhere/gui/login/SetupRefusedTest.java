/*
 * Checks two ways the setup dialog of command 7 refuses to save: GPS chosen while the GPS provider
 * is off, and saving when no access point can be chosen. In both cases the refusal is a toast and
 * the dialog stays open.
 */
package com.melleren.somewhere.gui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import com.melleren.somewhere.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SetupRefusedTest extends MenuCommandTest {

	@Test
	public void gpsIsRefusedWhileItIsOff() throws Exception {
		startToMap();
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		menu(7);
		click(R.string.system_set_locate_gps);
		click(R.string.button_save);
		assertEquals(activity.getString(R.string.system_set_no_gps), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The locate type stays 0 because the GPS choice was not saved.
		assertEquals(0, ui().getBl().getLocateType());
	}

	@Test
	public void withNoAccessPointToChooseSavingIsRefused() throws Exception {
		// An empty apns table is set before the start, so the setup dialog has no access point to
		// offer.
		apns = new Object[0][];
		startToMap();
		menu(7);
		click(R.string.button_save);
		assertEquals(activity.getString(R.string.system_set_no_choice_ap), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
