package com.melleren.somewhere.gui.movie;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;

import com.melleren.somewhere.R;
import com.melleren.somewhere.pl.Tools;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PlayTimeDayTest extends MovieTestBase {

	@Test
	public void playTimesOpenOnTodaysTimesWhicheverDayTheMovieViewShows() {
		startToMovies();
		click(activity.getString(R.string.btn_after_tom));
		waitFor("day after", () -> findText("Night Market") != null && findText("The Long Tide") == null);
		click("Stormfront");
		Dialog movie = movies.getmTheaterListOfMovie();
		waitFor("the movie's cinemas", () -> movie.isShowing() && findText(root(movie), "Riverton Cineplex") != null);
		click(root(movie), "Riverton Cineplex");
		waitFor("the play times", () -> ShadowDialog.getLatestDialog() instanceof MoviePlayTimeView
				&& findText(root(ShadowDialog.getLatestDialog()), "19:30") != null);
		Dialog times = ShadowDialog.getLatestDialog();
		assertNotNull(findText(root(times), "22:40"));

		click(root(times), Tools.currentDate(2, activity));
		waitFor("the day after's times", () -> findText(root(times), "22:40") == null && findText(root(times), "19:30") != null);
	}
}
