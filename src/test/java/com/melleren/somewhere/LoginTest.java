/*
 * Drives the app from start to login in three cases: a normal login that shows the notes and then
 * enters the map, a small high-density screen on which the notes are drawn, and a login that the
 * server refuses with an account error. Each test checks the active view and, where it matters,
 * the order of the command codes the server received.
 */
package com.melleren.somewhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.melleren.somewhere.gui.ViewId;
import com.melleren.somewhere.pl.UiSetting;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class LoginTest extends AppTest {

	@Test
	public void loginShowsTheNotesThenEnteringTheMapUpdatesTheCityData() {
		startApp();
		waitFor("the notes", () -> findText("free boat trips") != null);
		assertEquals(ViewId.ViewID_Notice, activeView().getViewId());
		assertEquals(Arrays.asList(7, 157), server.getReceivedCommands());

		findText(activity.getString(R.string.joinmap)).performClick();
		waitFor("the map", () -> activeView().getViewId() == ViewId.ViewID_Map);
		// subList(0, 3) pins only the first three commands, because more may follow once the map
		// is open.
		assertEquals(Arrays.asList(7, 157, 137), server.getReceivedCommands().subList(0, 3));
		assertEquals(2, ui().getBl().getDbInterface().getCurCityData().getLandmarkVer());
	}

	@Test
	@Config(qualifiers = "w250dp-h250dp-xhdpi")
	public void theNotesDrawOnAScreenWiderThan480Pixels() {
		startApp();
		waitFor("the notes", () -> findText("free boat trips") != null);
		// At xhdpi a dp is 2 pixels, so w250dp gives 500 pixels, which is wider than 480.
		assertEquals(500, UiSetting.screenWidth);
		draw(activity.getWindow().getDecorView());
	}

	@Test
	public void aRefusedAccountEndsInTheAccountErrorDialog() {
		server.setRefusedAccount("");
		startApp();
		waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "This account may not log in."));
		// The refused login leaves the load view active beneath the dialog.
		assertEquals(ViewId.ViewID_Load, activeView().getViewId());
	}
}
