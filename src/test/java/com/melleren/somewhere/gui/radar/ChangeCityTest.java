/*
 * Drives the fast-jump dialog that menu 2 opens. One test changes the area within the current city
 * and jumps to a landmark there. The other switches to another city from the province and city
 * grids, then picks that same city from the history grid. Each test records the server's command
 * count before the deciding pick, so only the commands sent after it are searched.
 */
package com.melleren.somewhere.gui.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.melleren.somewhere.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChangeCityTest extends MapTestBase {

	@Test
	public void theAreaFrameChangesTheAreaAndALandmarkPickedMovesTheMapThere() {
		startToMap();
		FastJump jump = openFastJump();
		assertTrue(gridShows(jump, R.id.gridview, "Market Square"));
		jump.findViewById(R.id.framechangearea).performClick();
		// The area list is a separate dialog, so the test waits until it is the latest one before
		// picking in it.
		waitFor("the areas", () -> ShadowDialog.getLatestDialog() instanceof ChangeCityOrAreaList);
		pick(ShadowDialog.getLatestDialog(), R.id.gvchanggecityorarea, "Harbour");
		// Counted before the landmark pick, so the tile check below looks only at commands sent
		// for the new position.
		int asked = server.getReceivedCommands().size();
		pick(jump, "Lighthouse");
		// After the Lighthouse pick the map sits at level 13 with its top-left corner at 24600,
		// 22600, and the current area index is 1.
		assertEquals(13, ui().getBl().getMapLevel());
		assertEquals(24600, MapControl.g_nLeftCornerX);
		assertEquals(22600, MapControl.g_nLeftCornerY);
		assertEquals(1, ui().getBl().getDbInterface().getCurAreaIndex());
		// Done once command 13 appears among the new commands and no grey placeholder pixel is
		// left on the map.
		waitFor("its tiles", () -> server.getReceivedCommands().subList(asked, server.getReceivedCommands().size()).contains(13)
				&& placeholderPixels() == 0);
	}

	@Test
	public void anotherCityLoadsItsDataAndLandmarksAndTheCurrentCityIsIgnored() {
		startToMap();
		FastJump jump = openFastJump();
		jump.findViewById(R.id.framechangecity).performClick();
		Dialog cities = ShadowDialog.getLatestDialog();
		assertTrue(cities instanceof ChangeCity);
		pick(cities, R.id.gvprovince, "South Province");
		int asked = server.getReceivedCommands().size();
		pick(ShadowDialog.getLatestDialog(), R.id.gvchanggecityorarea, "Hillview");
		// The jump dialog must show again and list the new city's landmarks, which proves that
		// city's data has loaded.
		waitFor("Hillview's landmarks", () -> jump.isShowing() && gridShows(jump, R.id.gridview, "Observatory"));
		assertTrue(server.getReceivedCommands().subList(asked, server.getReceivedCommands().size()).contains(137));
		// getCurCityAreaNum gives the chosen city's number as a string, here "0201".
		assertEquals("0201", ui().getBl().getDbInterface().getCurCityAreaNum());

		jump.findViewById(R.id.framechangecity).performClick();
		// The history grid lives in the same cities dialog, and picking the city already current
		// is refused with the ignore_changing_city toast.
		pick(cities, R.id.gvhistory, "Hillview");
		assertEquals(activity.getString(R.string.ignore_changing_city), ShadowToast.getTextOfLatestToast());
	}

	/** Menu 2, after the city's data is brought up to date if it must be. */
	FastJump openFastJump() {
		menu(2);
		// The dialog must be both the latest and showing, because a FastJump that exists but is
		// not shown yet would pass an instanceof check alone.
		waitFor("the jump", () -> ShadowDialog.getLatestDialog() instanceof FastJump && ShadowDialog.getLatestDialog().isShowing());
		return (FastJump) ShadowDialog.getLatestDialog();
	}
}
