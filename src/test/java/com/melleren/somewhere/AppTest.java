/*
 * Base class for app tests under Robolectric. Before each test the app folder is deleted, Carriers
 * serves the APN table and a StandIn server starts on port 8080. The startup helpers set the
 * phone's cell before setup so that the first cell scan sees it. waitFor runs the main looper
 * while the app's own threads talk to the server, and menu and findText reach views by text or by
 * MenuDialog's ids. After each test the activity is torn down and the server stopped.
 */
package com.melleren.somewhere;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melleren.somewhere.gui.BaseView;
import com.melleren.somewhere.gui.UIInterface;
import com.melleren.somewhere.gui.ViewId;
import com.melleren.somewhere.gui.login.NoticeView;
import com.melleren.somewhere.pl.MenuDialog;
import com.melleren.somewhere.pl.MenuItemWl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandIn;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the real MainActivity in Robolectric, as a fresh install: the app's own folder, which it
 * writes by absolute path, is removed first so that res/raw is what loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static final File APP_FOLDER = new File("/data/data/com.melleren.somewhere");

	/** The stand-in backend, at the address stubs/hosts gives KUrl's host. */
	protected StandIn server;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void freshInstall() throws Exception {
		deleteTree(APP_FOLDER);
		// Reset before each test so that a change one test makes does not carry into the next; a
		// test changes it before starting the app.
		apns = new Object[][] {{"1", "Mobile Internet", "cmnet", "default", "1"}, {"2", "Mobile WAP", "cmwap", "default", "1"}};
		// Registers Carriers under the "telephony" authority, so queries to that authority reach
		// it.
		Robolectric.setupContentProvider(Carriers.class, "telephony");
		server = StandIn.start(8080);
	}

	@After
	public void closeApp() {
		if (controller != null) {
			// Only when the test started the app: pause, stop and destroy take the activity
			// through the end of its lifecycle before the server stops.
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	protected MainActivity startApp() {
		// setup() runs create, start, resume and visible in one go; unlike startAppInCell, no cell
		// is set.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	/**
	 * From the start through the notice's "enter map" to the map, its first tiles asked for: the phone
	 * is in the cell at Central Station (with no cell, a first login shows the forced FastJump instead).
	 */
	protected MainActivity startToMap() {
		startAppInCell(4101, 20001);
		// the notice ignores taps while it waits for its notes (158)
		waitFor("the notes", () -> findText(activity.getString(R.string.joinmap)) != null && server.getReceivedCommands().contains(157)
				&& !NoticeView.lockFlag);
		findText(activity.getString(R.string.joinmap)).performClick();
		waitFor("the map", () -> activeView().getViewId() == ViewId.ViewID_Map);
		return activity;
	}

	/**
	 * Presses MENU, which shows the active view's commands in the MenuDialog, and the item of the
	 * command: the first six on the first tab, the others on the "more" tab.
	 */
	@SuppressWarnings("unchecked")
	protected void menu(int command) {
		activity.closeOptionsMenu();
		activity.openOptionsMenu();
		MenuDialog menu = ui().getMenuDailog();
		waitFor("the menu", menu::isShowing);
		int index = 0;
		try {
			// menuData is private, so reflection reads the dialog's item list to find the
			// command's index; a command that is not in the list ends in
			// IndexOutOfBoundsException.
			Field items = MenuDialog.class.getDeclaredField("menuData");
			items.setAccessible(true);
			while (((List<MenuItemWl>) items.get(menu)).get(index).getMenuItemID() != command) {
				index++;
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		if (index >= 6) {
			// The "more" tab is found by view id 1 and switched with a raw down and up pair at (0,
			// 0), not with performClick.
			View more = menu.findViewById(1);
			more.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			more.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		}
		// Item view ids start at 2 and follow the index, so index 0 is id 2. Example: the eighth
		// command, index 7, is clicked as id 9 after the switch to the more tab.
		menu.findViewById(index + 2).performClick();
		// Idles the looper so that the command's handling has finished before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected UIInterface ui() {
		return activity.getUi();
	}

	protected BaseView activeView() {
		return ui().getActiveView();
	}

	/** Draws a window's views as the screen does, each view's onDraw included. */
	protected static void draw(View window) {
		// The bitmap takes the window's size, so the window must already be laid out with a size
		// above zero.
		window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** The first view under root, depth first, whose text contains the given text. */
	protected static TextView findText(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected TextView findText(String text) {
		return findText(activity.getWindow().getDecorView(), text);
	}

	/** Runs the main looper while the app's threads work, until the condition holds. */
	protected void waitFor(String what, BooleanSupplier condition) {
		// 20 seconds of wall-clock time, checked after each idle; the 50 ms sleeps give the app's
		// background threads and the server time to run.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The phone's APNs (_id, name, apn, type, current), which a test may change before the start. */
	protected static Object[][] apns;

	/** The phone's APN table, as the system's telephony provider serves it. */
	public static class Carriers extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {"_id", "name", "apn", "type", "current"});
			// Rows come from the static apns at query time, so the app sees whatever a test set
			// before the start; projection, selection and order are ignored.
			for (Object[] row : apns) {
				c.addRow(row);
			}
			return c;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 1;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
	}

	/** The files under a folder: the map's cache keeps a file a tile. */
	protected static int files(File folder) {
		File[] children = folder.listFiles();
		// n starts as the number of direct children, and each subfolder adds its own count and
		// takes away itself, so only files are counted. Example: a folder with one file and a
		// subfolder holding two files gives 2 + 2 - 1 = 3.
		int n = children == null ? 0 : children.length;
		for (int i = 0; children != null && i < children.length; i++) {
			n += files(children[i]) - (children[i].isDirectory() ? 1 : 0);
		}
		return n;
	}

	static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		// Children go first because a directory is deleted only when empty; failures are ignored,
		// and a missing file does nothing.
		file.delete();
	}

	/** Starts the app on a phone in the given cell of network 001 01, as CellIDScan finds it from its first scan. */
	protected MainActivity startAppInCell(int lac, int cid) {
		// Built but not yet set up, so the cell is in place before the activity is created and
		// runs its first scan.
		controller = Robolectric.buildActivity(MainActivity.class);
		setCell(lac, cid);
		activity = controller.setup().get();
		return activity;
	}

	/** Puts the phone in the given cell of network 001 01; CellIDScan sees it at its next scan (every 30 s). */
	protected void setCell(int lac, int cid) {
		// Uses the controller's activity, which exists once buildActivity has run, before setup.
		TelephonyManager phone = (TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setNetworkOperator("00101");
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(lac, cid);
		shadowOf(phone).setCellLocation(cell);
	}
}
