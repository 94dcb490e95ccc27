/*
 * Walks one movie from the cinema list to its play times, then checks the two actions of the
 * play-time dialog. Calling the cinema starts a dial intent with its number. The map action leaves
 * the movie view with the cinema selected on the map. The centre key then brings back the movie
 * view with both dialogs open again on the same times.
 */
package com.melleren.somewhere.gui.movie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.melleren.somewhere.R;
import com.melleren.somewhere.gui.ViewId;
import com.melleren.somewhere.gui.radar.RadarView;

import org.junit.Test;

public class PlayTimeTest extends MovieTestBase {

	@Test
	public void aMovieInACinemaShowsItsPlayTimesCallsTheCinemaAndShowsItOnTheMap() {
		startToMovies();
		click(movies.getTail(), activity.getString(R.string.btn_cinema));
		waitFor("the cinemas", () -> findText("Riverton Cineplex") != null);
		click("Riverton Cineplex");
		// The cinema's movie dialog is read from the movie view right after the click, and waitFor
		// then holds until it shows with the movie in it.
		Dialog cinema = movies.getmTheaterMovieList();
		waitFor("the cinema's movies", () -> cinema.isShowing() && findText(root(cinema), "The Long Tide") != null);
		Dialog times = playTimes(cinema, "The Long Tide", "17:30");

		click(root(times), activity.getString(R.string.callmerchanter));
		// The dial intent is taken from the shadow's queue of started activities, so it must have
		// been started by the time the click returns.
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:555-0110", dial.getDataString());

		click(root(times), activity.getString(R.string.lookmap));
		// Both dialogs must be hidden while the map is the active view, because the return below
		// expects them showing again.
		waitFor("the map", () -> activeView().getViewId() == ViewId.ViewID_Map && !times.isShowing() && !cinema.isShowing());
		assertEquals("Riverton Cineplex", ((RadarView) activeView()).getMapControl().getSelectedScreenShopFriend().getName());
		// The centre key is sent straight to the activity's onKeyDown rather than dispatched, and
		// the wait below proves it returns to the movie view.
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		waitFor("the movies again", () -> activeView().getViewId() == ViewId.ViewID_Movie && cinema.isShowing()
				&& times.isShowing() && findText(root(times), "17:30") != null);
	}
}
