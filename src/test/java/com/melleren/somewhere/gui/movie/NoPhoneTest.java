package com.melleren.somewhere.gui.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.melleren.somewhere.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NoPhoneTest extends MovieTestBase {

	@Test
	public void callingACinemaOfAMovieWithoutAPhoneSaysNophone() {
		startToMovies();
		click("Paper Lanterns");
		Dialog movie = movies.getmTheaterListOfMovie();
		waitFor("the movie's cinemas", () -> movie.isShowing() && findText(root(movie), "Harbour Screens") != null);
		click(root(movie), "Harbour Screens");
		waitFor("its play times", () -> ShadowDialog.getLatestDialog() instanceof MoviePlayTimeView
				&& findText(root(ShadowDialog.getLatestDialog()), "20:30") != null);
		click(root(ShadowDialog.getLatestDialog()), activity.getString(R.string.callmerchanter));
		assertEquals(activity.getString(R.string.nophone), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
