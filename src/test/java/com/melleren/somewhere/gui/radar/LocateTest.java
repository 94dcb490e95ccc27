/*
 * Checks that the map follows a new position. A changed phone cell, and in GPS mode a location
 * update, both move the map's top-left corner to Ferry Pier's coordinates scaled to the map's
 * level. The cell test waits across a scan period. The GPS test waits for the location to reach
 * the business layer before tapping locate me.
 */
package com.melleren.somewhere.gui.radar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;

import java.util.function.BooleanSupplier;

public class LocateTest extends MapTestBase {

	@Test
	public void aNewCellRecentresTheMap() {
		startToMap();
		setCell(4101, 20002); // Ferry Pier's cell
		// 24000 / 4 and 22000 / 4 are the pier's position at level 11, shifted by 13 - 11 = 2 as
		// in the shop tests, that is 6000 and 5500.
		waitPastTheNextCellScan("the map at Ferry Pier", () -> MapControl.g_nLeftCornerX == 24000 / 4
				&& MapControl.g_nLeftCornerY == 22000 / 4);
		// By now command 97 must have been received exactly twice.
		assertEquals(2, server.getReceivedCommands().stream().filter(c -> c == 97).count());
	}

	@Test
	public void inGpsModeAFixRecentresTheMapOnLocateMe() {
		startToMap();
		ui().getBl().setLocateType(1); // GPS, as System setup saves it
		LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location ferryPier = new Location(LocationManager.GPS_PROVIDER);
		// The location is built by inverting that mapping: 24000 px east is 24000 / 10240 =
		// 2.34375 degrees east of 100 E, and 22000 px south is 2.1484375 degrees south of 40 N.
		ferryPier.setLongitude(100 + 24000 / 10240.0); // the stand-in's plane: 10240 px a degree from 100 E, 40 N
		ferryPier.setLatitude(40 - 22000 / 10240.0);
		shadowOf(locations).simulateLocation(ferryPier);
		// Waits for command 2100 and for the control's offsetX to reach 6000, so locate me has a
		// position to centre on.
		waitFor("the position of the fix", () -> server.getReceivedCommands().contains(2100)
				&& ui().getBl().getCtr((byte) 0).offsetX == 24000 / 4);

		// Locate me acts at once, so the corner is checked with no wait.
		tapStatusBar(1); // locate me
		assertEquals(24000 / 4, MapControl.g_nLeftCornerX);
		assertEquals(22000 / 4, MapControl.g_nLeftCornerY);
	}

	/** CellIDScan looks every 30 s, longer than one waitFor. */
	void waitPastTheNextCellScan(String what, BooleanSupplier condition) {
		// A first waitFor that fails with AssertionError is retried once, which gives the
		// condition two waitFor periods; a second failure propagates and fails the test.
		try {
			waitFor(what, condition);
		} catch (AssertionError notYet) {
			waitFor(what, condition);
		}
	}
}
