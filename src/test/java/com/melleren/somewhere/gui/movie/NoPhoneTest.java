/*
 * Checks that choosing to call the cinema from a movie's play-time dialog, when that cinema has no
 * phone number, shows the nophone toast and starts no activity.
 */
package com.melleren.somewhere.gui.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.melleren.somewhere.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NoPhoneTest extends MovieTestBase {

	@Test
	public void callingACinemaOfAMovieWithoutAPhoneSaysNophone() {
		startToMovies();
		Dialog times = playTimes(cinemasOf("Paper Lanterns", "Harbour Screens"), "Harbour Screens", "20:30");
		click(root(times), activity.getString(R.string.callmerchanter));
		assertEquals(activity.getString(R.string.nophone), ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity gives null only when nothing was started, so no dial intent went
		// out alongside the toast.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
