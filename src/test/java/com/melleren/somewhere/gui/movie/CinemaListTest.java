/*
 * Opens the movie view's cinema tab and checks that the second page loads only after the list's
 * more footer is pressed, after which the adapter holds 6 entries.
 */
package com.melleren.somewhere.gui.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melleren.somewhere.R;

import org.junit.Test;

public class CinemaListTest extends MovieTestBase {

	@Test
	public void theCinemaTabListsTheCinemasPageByPage() {
		startToMovies();
		click(movies.getTail(), activity.getString(R.string.btn_cinema));
		waitFor("the cinemas", () -> findText("Uptown Movies") != null);
		assertNull(findText("Riverside Drive-In"));
		more(list(activity.getWindow().getDecorView()));
		waitFor("page 2", () -> findText("Riverside Drive-In") != null);
		assertEquals(6, list(activity.getWindow().getDecorView()).getAdapter().getCount());
	}
}
