/*
 * Exercises the help, about, feedback and update menu commands, plus the forced update at login.
 * Each test reaches the map or the load view, sends a command number through menu(n), then reads
 * the latest dialog's texts and buttons with MenuCommandTest's helpers. An update click ends in an
 * exit, so clickUntilExit refuses System.exit with a security manager for the length of one click.
 */
package com.melleren.somewhere.gui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melleren.somewhere.R;
import com.melleren.somewhere.gui.ViewId;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Arrays;

public class HelpFeedbackUpdateTest extends MenuCommandTest {

	/** Taps a page tab of the help dialog: its label's parent takes the click. */
	void tab(int label) {
		((View) dialogText(activity.getString(label)).getParent()).performClick();
	}

	@Test
	public void helpAndAboutShowHelpcontentAndSwitch() throws Exception {
		startToMap();
		menu(10);
		assertNotNull(dialogText("Drag the map to move it."));
		tab(R.string.help_about);
		assertNotNull(dialogText("Somewhere city guide, version 1.0.4."));
		// Switching tabs replaces the page text rather than adding to it.
		assertNull(dialogText("Drag the map to move it."));
		tab(R.string.help_fountion);
		assertNotNull(dialogText("Drag the map to move it."));

		// Command 12 opens the same dialog directly on its about page.
		menu(12);
		assertNotNull(dialogText("Somewhere city guide, version 1.0.4."));
	}

	@Test
	public void feedbackIsSentAndConfirmedAShortTitleRefusedAndALongOneCut() throws Exception {
		startToMap();
		menu(13);
		// Both fields are found by the ids that FeedbackAlert exposes.
		EditText title = ShadowDialog.getLatestDialog().findViewById(FeedbackAlert.titleEtId);
		((EditText) ShadowDialog.getLatestDialog().findViewById(FeedbackAlert.contentEtId)).setText("More cities, please.");
		title.setText("M");
		// A one-character title is refused with a toast, and the dialog stays open.
		click(R.string.freebackButtonOk);
		assertEquals(activity.getString(R.string.freebackNull), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		title.setText("Title of twenty char");
		title.setSelection(20);
		title.getText().append("s"); // typed at the end: the 21st character goes, the cursor stays at the end
		assertEquals("Title of twenty char", title.getText().toString());
		assertEquals(20, title.getSelectionStart());
		// Typing past the 20-character limit raises its own toast.
		assertEquals(activity.getString(R.string.freebackLimit), ShadowToast.getTextOfLatestToast());

		title.setText("Maps");
		click(R.string.freebackButtonOk);
		waitFor("the thanks", () -> dialogText(activity.getString(R.string.success_in_send_freeback_to_server)) != null);
		// The server records the user id, the title and the content of each feedback it receives.
		assertEquals(Arrays.asList(new standin.StandIn.Feedback("u1001", "Maps", "More cities, please.")), server.getFeedback());
	}

	/** Clicks a button that ends in UIInterface.exitApp, up to its System.exit, which would end the test's JVM. */
	static void clickUntilExit(View button) {
		// Every permission check passes, so only the exit is refused.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			// The exception from System.exit comes back out through this call.
			button.performClick();
			fail("no exit");
		} catch (SecurityException e) {
			// the app exits here
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void aNewerVersionIsOfferedAndItsUpdateButtonOpensThePackage() throws Exception {
		// 1.0.5 is above the app's own 1.0.4, so the server offers an update.
		server.setCurrentVersion("1.0.5");
		startToMap();
		menu(11);
		waitFor("the offer", () -> dialogText(activity.getString(R.string.autoupdate_succeeded)) != null);
		clickUntilExit(button(activity.getString(R.string.button_update)));
		// The update click starts a VIEW intent for the package before the app exits.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://app-server.example:8080/Somewhere/download/somewhere-1.0.5.apk", view.getDataString());
	}

	@Test
	public void withoutANewerVersionTheUpdateSaysThereIsNone() throws Exception {
		startToMap();
		menu(11);
		waitFor("the answer", () -> dialogText(activity.getString(R.string.autoupdate_failed)) != null);
		assertTrue(server.getReceivedCommands().contains(127));
	}

	@Test
	public void loginErrorLowVersionGivesTheForcedUpdate() throws Exception {
		server.setCurrentVersion("1.0.5");
		// A minimum of 1.0.5, above the app's 1.0.4, makes the login fail with a request to
		// update.
		server.setMinimumVersion("1.0.5");
		startApp();
		waitFor("the login's error", () -> ShadowDialog.getLatestDialog() != null && dialogText("please update to 1.0.5") != null);
		// The first OK closes the error and shows the forced-update message, and the second OK
		// accepts it.
		button(activity.getString(R.string.button_ok)).performClick();
		assertNotNull(dialogText(activity.getString(R.string.autoupdate_message_forced)));
		button(activity.getString(R.string.button_ok)).performClick();
		waitFor("the offer", () -> dialogText(activity.getString(R.string.autoupdate_succeeded)) != null);
		// Login never succeeded, so the load view stays active.
		assertEquals(ViewId.ViewID_Load, activeView().getViewId());
	}
}
