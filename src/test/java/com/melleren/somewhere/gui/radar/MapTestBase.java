/*
 * Gives the map tests user-level helpers on top of AppTest: picking grid items in dialogs by their
 * text, tapping status-bar slots, raw touches, waiting for zoom levels and tiles, and reading what
 * the map shows. Every touch and every grid pick idles the main looper afterwards, so work the
 * view posts has run before the next step. Tile state is judged by the files in a level's cache
 * folder and by rendering the map and counting the grey pixels of the loading placeholder.
 */
package com.melleren.somewhere.gui.radar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.melleren.somewhere.AppTest;
import com.melleren.somewhere.R;
import com.melleren.somewhere.pl.IconText;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** What the map's tests do on the map as a user would: taps, the menu, dialog grids, and what the map shows. */
abstract class MapTestBase extends AppTest {

	/** Picks the item with the given text in the grid of a dialog (TextGroupDialog, FastJump). */
	static void pick(Dialog dialog, String text) {
		// Uses R.id.gridview as the grid id, the id the FastJump and TextGroupDialog grids share.
		pick(dialog, R.id.gridview, text);
	}

	static void pick(Dialog dialog, int gridId, String text) {
		int position = position(dialog, gridId, text);
		// A missing text fails here with its name, rather than clicking at position -1.
		assertTrue(text + " is not in the grid", position >= 0);
		((GridView) dialog.findViewById(gridId)).performItemClick(null, position, position);
		// Idling lets the listener's posted work, such as opening a new dialog, finish before the
		// caller looks for its result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean gridShows(Dialog dialog, int gridId, String text) {
		return position(dialog, gridId, text) >= 0;
	}

	static int position(Dialog dialog, int gridId, String text) {
		GridView grid = dialog.findViewById(gridId);
		// Items are compared by their IconText text with equals, so a match is exact and
		// case-sensitive, and the first match wins.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((IconText) grid.getAdapter().getItem(i)).getText().equals(text)) {
				return i;
			}
		}
		// -1 means not found, which both gridShows and pick test for.
		return -1;
	}

	/** Taps a slot of the status bar: 0 menu, 1 locate me, 2 and 3 the two zoom buttons. */
	void tapStatusBar(int slot) {
		MapControl map = map();
		// Slot 0 has the width of the menu bitmap, and the rest of the map's width is split into
		// three equal slots, numbered 1 to 3.
		int menu = map.getBmpMgr().statusBarMenu.getWidth();
		int slotWidth = (map.getWidth() - menu) / 3;
		// With a 480 px map and a 60 px menu bitmap, slotWidth is 140, so slot 2 is tapped at x 60
		// + 140 + 70 = 270, at half the status bar's height above the bottom.
		tap(slot == 0 ? menu / 2 : menu + slotWidth * (slot - 1) + slotWidth / 2,
				map.getHeight() - map.getBmpMgr().statusBar_Bg.getHeight() / 2);
	}

	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void touch(int action, int x, int y) {
		// The event has zero down and event times and meta state 0, and it is recycled once the
		// activity has dispatched it.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void waitForLevel(int level) {
		// mapLevelOperateType back at 0 marks the zoom as over, so both the level and that field
		// must match.
		waitFor("level " + level, () -> ui().getBl().getMapLevel() == level && map().mapLevelOperateType == 0);
	}

	/** Waits until the map is at the level, its zoom over, then until its tiles cover it. */
	void waitForTilesAt(int level) {
		waitForLevel(level);
		waitFor("the tiles of level " + level, () -> placeholderPixels() == 0);
	}

	/** Waits until the whole grid of tiles the map asks for around the screen is in the level's cache. */
	long waitForAllTilesCachedAt(int level) {
		RadarView radar = (RadarView) activeView();
		// The grid is one tile wider than the screen on every side: a screen of 3 by 4 tiles gives
		// (3 + 2) * (4 + 2) = 30.
		int grid = (radar.getScreenBmpCountX() + 2) * (radar.getScreenBmpCountY() + 2);
		// Equality, not at least, so the wait ends only when the level's folder holds exactly the
		// grid's count.
		waitFor("the tiles of level " + level + " cached", () -> cachedTiles(level) == grid);
		return grid;
	}

	boolean dialogShows(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the latest dialog is checked, and it must be showing with the text somewhere in its
		// window.
		return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null;
	}

	MapControl map() {
		return ((RadarView) activeView()).getMapControl();
	}

	/** The map's pixels that show the grey field of the "Loading" placeholder under the tiles. */
	int placeholderPixels() {
		MapControl map = map();
		// The map is drawn into an off-screen ARGB bitmap of its own size, so every pixel can be
		// read back.
		Bitmap shot = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(shot));
		int[] pixels = new int[shot.getWidth() * shot.getHeight()];
		shot.getPixels(pixels, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
		// Pixel (1, 1) of loadingBitmap gives the grey field colour; any map pixel of exactly that
		// colour counts, so 0 means no placeholder is visible.
		int field = map.getBmpMgr().loadingBitmap.getPixel(1, 1);
		return (int) Arrays.stream(pixels).filter(p -> p == field).count();
	}

	/** The tile files cached for a map level. */
	static long cachedTiles(int level) {
		// Counts the files under APP_FOLDER/map/<level>, one folder per level.
		return files(new File(APP_FOLDER, "map/" + level));
	}
}
