/*
 * Opens a movie's cinema dialog and checks its cinemas, credits and plot, and a poster 120 pixels
 * wide.
 */
package com.melleren.somewhere.gui.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;

public class MovieCinemasTest extends MovieTestBase {

	@Test
	public void aMovieRowShowsItsPosterCreditsAndCinemas() {
		startToMovies();
		Dialog movie = cinemasOf("Paper Lanterns", "Harbour Screens");
		assertNotNull(findText(root(movie), "Riverton Cineplex"));
		assertNotNull(findText(root(movie), "Tom Hale"));
		assertNotNull(findText(root(movie), "Ada Lin"));
		assertNotNull(findText(root(movie), "Two sisters open a tea house."));
		// Only the first BitmapDrawable in the dialog is checked; if there is none, poster returns
		// null and this line throws.
		assertEquals(120, poster(root(movie)).getBitmap().getWidth());
	}

	private static BitmapDrawable poster(View root) {
		// The search is depth-first, so the first ImageView that holds a BitmapDrawable wins.
		if (root instanceof ImageView && ((ImageView) root).getDrawable() instanceof BitmapDrawable) {
			return (BitmapDrawable) ((ImageView) root).getDrawable();
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			BitmapDrawable found = poster(((ViewGroup) root).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
