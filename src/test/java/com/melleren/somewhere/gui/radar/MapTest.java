/*
 * Checks the map view against the server's answers: the first tiles around the login position,
 * zooming in and out with cached tiles reused, panning by keys and by drag, the around search for
 * a shop type with its selection, clearing the tile cache, and sending the map by MMS. Tile
 * progress is read two ways, from the number of cached tile files per level and from the
 * placeholder pixels counted in a rendered copy of the map.
 */
package com.melleren.somewhere.gui.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.msg.ScreenShopFriend;
import com.melleren.somewhere.gui.ReqMsgSender;
import com.melleren.somewhere.pl.TextGroupDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class MapTest extends MapTestBase {

	@Test
	public void theMapAroundTheLoginPositionDrawsTheTilesItAskedForAndCachesThemByLevel() {
		startToMap();
		// The full grid of level 11 tiles is cached before any check, so later counts start from a
		// known number.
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
		// Only commands after the last 139 are searched; a 13 among them would mean tiles were
		// asked for again instead of read from the level 11 cache.
		List<Integer> sent = server.getReceivedCommands();
		assertFalse(sent.subList(sent.lastIndexOf(139), sent.size()).contains(13));

		// From level 11, two zoom-ins reach 12 and then 13, each awaited until its zoom is over.
		for (int level = 12; level <= 13; level++) {
			tapStatusBar(2);
			waitForLevel(level);
		}
		// A zoom-in past level 13 shows map_is_max, and the level stays at 13.
		tapStatusBar(2);
		waitFor("map_is_max", () -> dialogShows(activity.getString(R.string.map_is_max)));
		assertEquals(13, ui().getBl().getMapLevel());
	}

	@Test
	public void panByKeysAndByDragFetchesTheTilesComingIntoView() {
		startToMap();
		// first is the grid size, the number of level 11 tiles cached before panning.
		long first = waitForAllTilesCachedAt(11);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		// One press and release of left moves the corner by exactly Move_X_Stet, checked at once
		// with no wait.
		assertEquals(20480 / 4 - MapControl.Move_X_Stet, MapControl.g_nLeftCornerX);
		waitFor("the tiles to the left", () -> cachedTiles(11) > first);

		long afterKeys = cachedTiles(11);
		touch(MotionEvent.ACTION_DOWN, 40, 380); // beside the round bar, above the status bar
		// The drag goes up from y 380 through 300, 200 and 100, 280 px in all, so the corner moves
		// 280 down from 20480 / 4.
		for (int y = 300; y >= 100; y -= 100) {
			touch(MotionEvent.ACTION_MOVE, 40, y);
		}
		touch(MotionEvent.ACTION_UP, 40, 100);
		assertEquals(20480 / 4 + 280, MapControl.g_nLeftCornerY);
		waitFor("the tiles below", () -> cachedTiles(11) > afterKeys && placeholderPixels() == 0);
	}

	@Test
	public void aroundShowsTheShopsOfAHotTypeOneSelectedShowsItsCalloutAndMenu3ClearsThem() {
		startToMap();
		MapControl map = map();
		// r is half the round bar's height; the tap lands at the centre x, r below the centre,
		// raised by half the status-bar button's height.
		int r = map.getBmpMgr().politageBar.getHeight() / 2;
		tap(map.getWidth() / 2, map.getHeight() / 2 + r - map.getBmpMgr().statusBarButtonClick.getHeight() / 2);
		waitFor("the hot shop types", () -> ShadowDialog.getLatestDialog() instanceof TextGroupDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		pick(ShadowDialog.getLatestDialog(), "Cafe");
		waitFor("the cafes around", () -> server.getReceivedCommands().contains(15) && ui().getBl().getScreenShopFriendListCount() > 0);
		ScreenShopFriend cafe = ui().getBl().getScreenShopFriend(0);
		assertEquals("Bean There Cafe", cafe.getName());

		int w = map.getBmpMgr().screenShopBitmap.getWidth(), h = map.getBmpMgr().screenShopBitmap.getHeight();
		// The tap point is the screen centre plus the shop's offset from the map corner, plus half
		// the shop bitmap's width and height so it lands inside the icon.
		tap(map.getWidth() / 2 + cafe.getScreenX() - MapControl.g_nLeftCornerX + w / 2,
				map.getHeight() / 2 + cafe.getScreenY() - MapControl.g_nLeftCornerY + h / 2);
		assertEquals(cafe, map.getSelectedScreenShopFriend());

		// Menu 3 empties the shop list and clears the selection at once.
		menu(3);
		assertEquals(0, ui().getBl().getScreenShopFriendListCount());
		assertEquals(null, map.getSelectedScreenShopFriend());
	}

	@Test
	public void menu6ClearsTheMapCacheAfterItsConfirmAndTheTilesAreAskedAgain() {
		startToMap();
		waitForAllTilesCachedAt(11);
		menu(6);
		waitFor("the confirm", () -> dialogShows(activity.getString(R.string.clean_map_notify)));
		// OK is found by its text in the confirm dialog's window and clicked directly.
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.button_ok)).performClick();
		// cleanMapLevel back at 0 marks the clearing as done, after which level 11's tile folder
		// must be empty.
		waitFor("the cache cleared", () -> map().cleanMapLevel == 0);
		assertEquals(0, cachedTiles(11));

		int asked = server.getReceivedCommands().size();
		// A pan up makes the map ask for tiles again: command 13 must come after the count taken
		// before it, and tiles must land in the level 11 cache.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
		waitFor("the tiles asked again", () -> server.getReceivedCommands().subList(asked, server.getReceivedCommands().size()).contains(13)
				&& cachedTiles(11) > 0);
	}

	@Test
	public void menu4SendsTheMapByMms() {
		startToMap();
		menu(4);
		// peekNextStartedActivity does not take the intent off the queue, so
		// getNextStartedActivity below still returns it.
		waitFor("the send intent", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("file:///data/data/com.melleren.somewhere/files/mms.png", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		assertTrue(server.getReceivedCommands().contains(133));
		assertEquals(activity.getString(R.string.mms_body), send.getStringExtra("sms_body"));
		// files/ of the app's own folder, which Robolectric keeps elsewhere than a phone's /data/data
		Bitmap picture = BitmapFactory.decodeFile(activity.getFileStreamPath("mms.png").getPath());
		// The saved picture is decoded from the app's own files folder, and its width must equal
		// SCREEN_MAP_MMS_WIDTH.
		assertEquals(ReqMsgSender.SCREEN_MAP_MMS_WIDTH, picture.getWidth());
	}
}
