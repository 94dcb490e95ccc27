/*
 * Pages today's movie list once, then switches to tomorrow and to the day after. Each time it
 * waits for a title shown on that day and for one from the day before to disappear.
 */
package com.melleren.somewhere.gui.movie;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.melleren.somewhere.R;

import org.junit.Test;

public class MovieDaysTest extends MovieTestBase {

	@Test
	public void todaysMoviesPageOnAndTheDayTabsSwitchDays() {
		startToMovies();
		// Page 2 is not loaded before the more footer is pressed.
		assertNull(findText("The Cartographer"));
		more(list(activity.getWindow().getDecorView()));
		waitFor("page 2", () -> findText("The Cartographer") != null);
		assertNotNull(findText("The Long Tide"));
		click(activity.getString(R.string.btn_tomorrow));
		waitFor("tomorrow", () -> findText("Paper Lanterns") != null && findText("Stormfront") == null);
		click(activity.getString(R.string.btn_after_tom));
		waitFor("day after", () -> findText("Night Market") != null && findText("Paper Lanterns") == null);
	}
}
