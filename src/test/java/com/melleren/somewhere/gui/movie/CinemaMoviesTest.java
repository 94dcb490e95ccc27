/*
 * Opens a cinema's dialog from the cinema tab and checks its address, phone and first page of
 * movies. It then pages once and checks that no more footer remains and that the server got
 * command 151 exactly twice, once for each page.
 */
package com.melleren.somewhere.gui.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;

import com.melleren.somewhere.R;

import org.junit.Test;

public class CinemaMoviesTest extends MovieTestBase {

	@Test
	public void aCinemaRowShowsItsAddressPhoneAndMoviesPageByPage() {
		startToMovies();
		click(movies.getTail(), activity.getString(R.string.btn_cinema));
		waitFor("the cinemas", () -> findText("Riverton Cineplex") != null);
		click("Riverton Cineplex");
		// The dialog is taken from the movie view and may exist before it shows, so the wait below
		// also checks isShowing.
		Dialog cinema = movies.getmTheaterMovieList();
		waitFor("the cinema's movies", () -> cinema.isShowing() && findText(root(cinema), "Night Market") != null);
		assertNotNull(findText(root(cinema), "2 Cinema Square, Riverton"));
		assertNotNull(findText(root(cinema), "555-0110"));
		assertNull(findText(root(cinema), "The Cartographer"));

		MovieBodyView list = movies.getmTheaterMovieList().getBody();
		more(list);
		waitFor("page 2", () -> findText(root(cinema), "The Cartographer") != null);
		// Scrolling to the last row lays out the end of the list, where a footer would show if one
		// remained.
		list.setSelection(list.getCount() - 1);
		assertNull("no more pages", findText(list, activity.getString(R.string.btn_more)));
		assertEquals(2, server.getReceivedCommands().stream().filter(c -> c == 151).count());
	}
}
