/*
 * Base for the movie view tests. startToMovies goes from the map through menu command 1, waits for
 * today's list and keeps the view in movies for the helpers. click walks up from the matching text
 * to choose between a plain click and a list item click. more pages a list through its footer, and
 * cinemasOf and playTimes open the cinema and play-time dialogs. Every lookup goes by shown text,
 * and each step waits on waitFor before the next.
 */
package com.melleren.somewhere.gui.movie;

import com.melleren.somewhere.AppTest;
import com.melleren.somewhere.R;
import com.melleren.somewhere.gui.ViewId;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** From the start through the map's menu 1 to today's movies, and clicks on the movie view's rows and buttons. */
public abstract class MovieTestBase extends AppTest {

	/**
	 * Set by startToMovies, and null until it has run.
	 */
	protected MovieListView movies;

	protected void startToMovies() {
		startToMap();
		menu(1);
		waitFor("the movie view", () -> activeView().getViewId() == ViewId.ViewID_Movie);
		movies = (MovieListView) activeView();
		// Waiting for a known first-day title makes each test start with the list filled.
		waitFor("today's movies", () -> findText("The Long Tide") != null);
	}

	/** Clicks a button, or the row of a list that shows the text. */
	protected void click(View root, String text) {
		TextView view = findText(root, text);
		if (view == null) {
			// Fails naming the missing text rather than with a NullPointerException.
			throw new AssertionError("no " + text);
		}
		View row = view;
		// When the text itself is not clickable, the loop climbs toward its list row and stops
		// below the first AbsListView or at the top. A clickable text never climbs, so row stays
		// the text.
		while (!view.isClickable() && row.getParent() instanceof View && !(row.getParent() instanceof AbsListView)) {
			row = (View) row.getParent();
		}
		// Text that is not a direct row of a list, such as a button, gets an ordinary click on the
		// text view itself.
		if (!(row.getParent() instanceof AbsListView)) {
			view.performClick();
			return;
		}
		AbsListView list = (AbsListView) row.getParent();
		// The row's adapter position and item id go to performItemClick, so the list's item-click
		// listener runs as it would for a tap.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Scrolls the list to its end, as the user does, and presses its "more" footer. */
	protected void more(ListView list) {
		// Selecting the last row makes the list lay out its end, where the footer appears.
		list.setSelection(list.getCount() - 1);
		waitFor("the list's end", () -> findText(list, activity.getString(R.string.btn_more)) != null);
		findText(list, activity.getString(R.string.btn_more)).performClick();
	}

	/** The first movie or cinema list under root. */
	protected static MovieBodyView list(View root) {
		// The search is depth-first, so the first MovieBodyView found wins, and the result is null
		// if there is none.
		if (root instanceof MovieBodyView) {
			return (MovieBodyView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			MovieBodyView found = list(((ViewGroup) root).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks a movie row and waits until its cinema list shows the given cinema. */
	protected Dialog cinemasOf(String movie, String cinema) {
		click(movie);
		// The dialog is fetched right after the click, and the wait then checks that it shows and
		// lists the cinema.
		Dialog dialog = movies.getmTheaterListOfMovie();
		waitFor("the movie's cinemas", () -> dialog.isShowing() && findText(root(dialog), cinema) != null);
		return dialog;
	}

	/** Clicks a row of a cinema's or a movie's list and waits until the play times show the given time. */
	protected Dialog playTimes(Dialog list, String row, String time) {
		click(root(list), row);
		// The play-time dialog is recognised by its class, MoviePlayTimeView, as the latest
		// dialog.
		waitFor("the play times", () -> ShadowDialog.getLatestDialog() instanceof MoviePlayTimeView
				&& findText(root(ShadowDialog.getLatestDialog()), time) != null);
		return ShadowDialog.getLatestDialog();
	}

	protected void click(String text) {
		click(activity.getWindow().getDecorView(), text);
	}

	protected static View root(Dialog dialog) {
		return dialog.getWindow().getDecorView();
	}
}
