/*
 * Changes the movies' city from Riverton to Lakeside through the city name in the title, then
 * checks that both the cinema tab and the movie tab reload for the new city.
 */
package com.melleren.somewhere.gui.movie;

import static org.junit.Assert.assertNull;

import com.melleren.somewhere.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MovieCityTest extends MovieTestBase {

	@Test
	public void theCityInTheTitleChangesTheMoviesCityAndItsListsReload() {
		startToMovies();
		click(movies.getTail(), activity.getString(R.string.btn_cinema));
		waitFor("Riverton's cinemas", () -> findText("Harbour Screens") != null);
		click("Riverton");
		waitFor("the cities", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The city list is the latest dialog, and its row is clicked as a list item.
		click(root(ShadowDialog.getLatestDialog()), "Lakeside");
		waitFor("Lakeside's cinemas", () -> findText("Lakeside Picture House") != null);
		assertNull(findText("Harbour Screens"));

		click(movies.getTail(), activity.getString(R.string.btn_movie));
		waitFor("Lakeside's movies", () -> findText("The Long Tide") != null);
		// A title from the first city's list must be gone, which shows that the movie list
		// reloaded too.
		assertNull(findText("Stormfront"));
	}
}
