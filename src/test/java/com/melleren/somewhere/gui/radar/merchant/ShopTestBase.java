/*
 * Drives the shop screens as a user would for this package's tests: findAround reaches the map's
 * find dialog, search goes on to the result list, rowAction and openShop tap through to a
 * ShopInfoDialog, and openTab and tapMap act in that dialog or on the map. Each step ends in idle.
 * Dialogs are read from ShadowDialog.getLatestDialog, so each wait checks both the dialog's class
 * and isShowing.
 */
package com.melleren.somewhere.gui.radar.merchant;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melleren.somewhere.AppTest;
import com.melleren.somewhere.gui.radar.MapControl;
import com.melleren.somewhere.gui.radar.RadarView;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;

/** Steps of the shop jobs as a user takes them: the map's menu, taps, the search dialog. */
abstract class ShopTestBase extends AppTest {

	/**
	 * Gives waitFor a condition that is already true, so only waitFor's own work runs before the
	 * next step checks the screen.
	 */
	void idle() {
		waitFor("the main looper", () -> true);
	}

	/** A finger's press and release on the view, and what they set off on the main looper. */
	void tap(View v) {
		// One down time for both events ties them into one gesture; (1, 1) is in v's own
		// coordinates, as the events go to v directly.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	/**
	 * Start, the map, then its MENU item 0 "find around" (the menu's first item); the first time,
	 * the city's shop types come first (137 -> 138).
	 */
	Dialog findAround() {
		// Only while controller is null is the app started and the first tiles awaited; later
		// calls go straight to the menu.
		if (controller == null) {
			startToMap();
			// the app handles one answer each 500 ms: the first screen's tiles before the rest
			waitFor("the map's first tiles", () -> files(new File("/data/data/com.melleren.somewhere/map")) >= 12);
		}
		menu(0);
		waitFor("the find dialog", () -> ShadowDialog.getLatestDialog() instanceof FindMerchantAlert
				&& ShadowDialog.getLatestDialog().isShowing());
		idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Searches a keyword on the keyword tab and returns the result list. */
	ListMerchantAlert search(String keyword) {
		Dialog find = findAround();
		if (find.findViewById(3002) != null) { // the type tab shows: its "by keyword"
			find.findViewById(3002).performClick();
		}
		((EditText) find.findViewById(KeywordFindTab.InputEditId)).setText(keyword);
		find.findViewById(KeywordFindTab.SearchButtonId).performClick();
		waitFor("the result list", () -> ShadowDialog.getLatestDialog() instanceof ListMerchantAlert
				&& ShadowDialog.getLatestDialog().isShowing());
		idle();
		return (ListMerchantAlert) ShadowDialog.getLatestDialog();
	}

	/** Taps a result row, which shows its actions, then one of them (ListMerchantAlert's offsets). */
	void rowAction(ListMerchantAlert list, int row, int offset) {
		// Rows have their index as id and actions have offset + row: row 0 with DetailOffset taps
		// the view whose id is DetailOffset.
		tap(list.findViewById(row));
		tap(list.findViewById(offset + row));
	}

	/** The shop dialog of the first result for the keyword, on its address tab. */
	ShopInfoDialog openShop(String keyword) {
		rowAction(search(keyword), 0, ListMerchantAlert.DetailOffset);
		return shown(ListMerchantAlert.getShopInfoDialog());
	}

	ShopInfoDialog shown(ShopInfoDialog shop) {
		waitFor("the shop dialog", () -> shop.isShowing() && !shop.isLockFlag());
		idle();
		return shop;
	}

	/** The text view in the shop dialog's open tab (not its title) that shows the text. */
	static TextView inTab(Dialog shop, String text) {
		// Only child 1 is searched, so a title in child 0 with the same text is never returned.
		ViewGroup main = (ViewGroup) ((ViewGroup) shop.findViewById(android.R.id.content)).getChildAt(0);
		return findText(main.getChildAt(1), text);
	}

	/** Taps a title tab of the shop dialog and waits for the answer to its request. */
	void openTab(ShopInfoDialog shop, int tabId, int command) {
		// Only commands after the first n count, so an earlier request with the same id cannot end
		// the wait.
		int n = server.getReceivedCommands().size();
		tap(shop.findViewById(tabId));
		waitFor("command " + command, () -> server.getReceivedCommands().subList(n, server.getReceivedCommands().size())
				.contains(command) && !shop.isLockFlag());
		idle();
	}

	MapControl map() {
		return ((RadarView) activeView()).getMapControl();
	}

	/** Taps the map where its own hit test (a private method of MapControl) finds the target. */
	void tapMap(String hitTest) throws Exception {
		Method hit = MapControl.class.getDeclaredMethod(hitTest, int.class, int.class);
		hit.setAccessible(true);
		// Scans every 4 pixels, row by row, and taps the first hit at the middle of its cell (x +
		// 2, y + 2), sent to the activity as window coordinates.
		for (int y = 0; y < map().getHeight(); y += 4) {
			for (int x = 0; x < map().getWidth(); x += 4) {
				if ((Boolean) hit.invoke(map(), x, y)) {
					long t = SystemClock.uptimeMillis();
					activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x + 2, y + 2, 0));
					activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + 2, y + 2, 0));
					idle();
					return;
				}
			}
		}
		throw new AssertionError(hitTest + " finds nothing on the map");
	}
}
