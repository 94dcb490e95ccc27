/*
 * From the movie view, checks that the menu commands reach the same actions as on the map. Command
 * 9 starts an SMS intent, and commands 7, 10, 13, 12, 11 and 5 each open their dialog, which
 * dialog() closes again. Command 14 returns to the map.
 */
package com.melleren.somewhere.gui.movie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.melleren.somewhere.R;
import com.melleren.somewhere.gui.ViewId;
import com.melleren.somewhere.gui.login.FeedbackAlert;
import com.melleren.somewhere.gui.login.HelpAlert;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MovieMenuTest extends MovieTestBase {

	@Test
	public void theMovieMenuReachesTheMapsDialogsAndGoesBackToTheMap() {
		startToMovies();
		menu(9);
		// The invite starts an activity rather than a dialog, so it is read from the shadow's
		// started intents.
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(activity.getString(R.string.invitting_friend_sms_body), sms.getStringExtra("sms_body"));

		dialog(7, Dialog.class, activity.getString(R.string.system_set_ap_set));
		dialog(10, HelpAlert.class, "");
		dialog(13, FeedbackAlert.class, "");
		dialog(12, HelpAlert.class, "");
		dialog(11, Dialog.class, activity.getString(R.string.autoupdate_title));
		dialog(5, Dialog.class, activity.getString(R.string.exit_notify));

		menu(14);
		waitFor("the map", () -> activeView().getViewId() == ViewId.ViewID_Map);
	}

	/** The command shows a new dialog of the type, with the text; it is closed again, unconfirmed. */
	private void dialog(int command, Class<? extends Dialog> type, String text) {
		// The previous dialog is kept so the wait can tell a new dialog from one already showing;
		// a dialog instance that is shown again would never pass.
		Dialog before = ShadowDialog.getLatestDialog();
		menu(command);
		waitFor("the dialog of " + command, () -> ShadowDialog.getLatestDialog() != before
				&& type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()
				&& findText(root(ShadowDialog.getLatestDialog()), text) != null);
		// Dismissing without confirming leaves no dialog over the next command, and for command 5
		// it avoids the exit.
		ShadowDialog.getLatestDialog().dismiss();
	}
}
