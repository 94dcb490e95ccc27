/*
 * Checks that the play-time dialog opens on today's times even while the movie list shows the day
 * after tomorrow, and that a day button inside the dialog switches the times it lists.
 */
package com.melleren.somewhere.gui.movie;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;

import com.melleren.somewhere.R;
import com.melleren.somewhere.pl.Tools;

import org.junit.Test;

public class PlayTimeDayTest extends MovieTestBase {

	@Test
	public void playTimesOpenOnTodaysTimesWhicheverDayTheMovieViewShows() {
		startToMovies();
		click(activity.getString(R.string.btn_after_tom));
		// The list has switched days once a movie of that day shows and one of today's is gone.
		waitFor("day after", () -> findText("Night Market") != null && findText("The Long Tide") == null);
		Dialog times = playTimes(cinemasOf("Stormfront", "Riverton Cineplex"), "Riverton Cineplex", "19:30");
		assertNotNull(findText(root(times), "22:40"));

		// The day button is found by the text Tools.currentDate(2, activity) gives; after the
		// click, 22:40 must be gone and 19:30 shown.
		click(root(times), Tools.currentDate(2, activity));
		waitFor("the day after's times", () -> findText(root(times), "22:40") == null && findText(root(times), "19:30") != null);
	}
}
