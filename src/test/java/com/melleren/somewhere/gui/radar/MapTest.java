package com.melleren.somewhere.gui.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.app.Dialog;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;

import com.melleren.somewhere.AppTest;
import com.melleren.somewhere.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;

public class MapTest extends AppTest {

	@Test
	public void theMapAroundTheLoginPositionDrawsTheTilesItAskedForAndCachesThemByLevel() {
		startToMap();
		waitForAllTilesCachedAt(11);
		assertTrue(server.getReceivedCommands().contains(13));
		assertEquals(0, placeholderPixels());
		// Central Station, where the phone's cell is, at level 11
		assertEquals(20480 / 4, MapControl.g_nLeftCornerX);
	}

	@Test
	public void zoomRedrawsAtTheNewLevelDrawsCachedTilesWithoutAskingAgainAndStopsAtTheClosest() {
		startToMap();
		waitForAllTilesCachedAt(11);
		tapStatusBar(2); // closer
		waitForTilesAt(12);
		tapStatusBar(3); // wider, back to level 11's cached tiles
		waitForTilesAt(11);
		List<Integer> sent = server.getReceivedCommands();
		assertFalse(sent.subList(sent.lastIndexOf(139), sent.size()).contains(13));

		for (int level = 12; level <= 13; level++) {
			tapStatusBar(2);
			waitForLevel(level);
		}
		tapStatusBar(2);
		waitFor("map_is_max", () -> dialogShows(activity.getString(R.string.map_is_max)));
		assertEquals(13, ui().getBl().getMapLevel());
	}

	/** Taps a slot of the status bar: 0 menu, 1 locate me, 2 and 3 the two zoom buttons. */
	void tapStatusBar(int slot) {
		MapControl map = map();
		int menu = map.getBmpMgr().statusBarMenu.getWidth();
		int slotWidth = (map.getWidth() - menu) / 3;
		tap(slot == 0 ? menu / 2 : menu + slotWidth * (slot - 1) + slotWidth / 2,
				map.getHeight() - map.getBmpMgr().statusBar_Bg.getHeight() / 2);
	}

	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void touch(int action, int x, int y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void waitForLevel(int level) {
		waitFor("level " + level, () -> ui().getBl().getMapLevel() == level && map().mapLevelOperateType == 0);
	}

	/** Waits until the map is at the level, its zoom over, then until its tiles cover it. */
	void waitForTilesAt(int level) {
		waitForLevel(level);
		waitFor("the tiles of level " + level, () -> placeholderPixels() == 0);
	}

	/** Waits until the whole grid of tiles the map asks for around the screen is in the level's cache. */
	void waitForAllTilesCachedAt(int level) {
		RadarView radar = (RadarView) activeView();
		int grid = (radar.getScreenBmpCountX() + 2) * (radar.getScreenBmpCountY() + 2);
		waitFor("the tiles of level " + level + " cached", () -> cachedTiles(level) == grid);
	}

	boolean dialogShows(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null;
	}

	MapControl map() {
		return ((RadarView) activeView()).getMapControl();
	}

	/** The map's pixels that show the grey field of the "Loading" placeholder under the tiles. */
	int placeholderPixels() {
		MapControl map = map();
		Bitmap shot = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(shot));
		int[] pixels = new int[shot.getWidth() * shot.getHeight()];
		shot.getPixels(pixels, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
		int field = map.getBmpMgr().loadingBitmap.getPixel(1, 1);
		return (int) java.util.Arrays.stream(pixels).filter(p -> p == field).count();
	}

	/** The tile files cached for a map level. */
	static long cachedTiles(int level) {
		Path folder = Paths.get("/data/data/com.melleren.somewhere/map/" + level);
		if (!Files.isDirectory(folder)) {
			return 0;
		}
		try (Stream<Path> files = Files.walk(folder)) {
			return files.filter(Files::isRegularFile).count();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
