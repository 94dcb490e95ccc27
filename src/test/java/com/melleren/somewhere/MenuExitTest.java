/*
 * Checks the options menu and the exit path from the map. pressMenu opens the menu and returns its
 * dialog's root view, item finds an entry by its icon resource, and latestDialog waits for a
 * showing dialog with a given text. The first test checks that the menu lists the active view's
 * entries right after a switch. The second cancels and then confirms exit, intercepts System.exit,
 * and restarts the app to check the current centre against the recorded one and to check the two
 * first-time flags.
 */
package com.melleren.somewhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melleren.somewhere.bl.Ctr;
import com.melleren.somewhere.bl.DbInterface;
import com.melleren.somewhere.gui.ViewId;
import com.melleren.somewhere.gui.radar.MapControl;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

public class MenuExitTest extends AppTest {

	/** The MENU key (MainActivity.onPrepareOptionsMenu): the menu's items shown. */
	private View pressMenu() {
		// The menu panel closes when the dialog takes the focus; here it is closed by hand.
		activity.closeOptionsMenu();
		activity.openOptionsMenu();
		waitFor("the menu", () -> ui().getMenuDailog().isShowing());
		return ui().getMenuDailog().getWindow().getDecorView();
	}

	/** The shown item with this icon, or null. */
	private static View item(View menu, int icon) {
		// Items are looked up by consecutive view ids from 2 upward, and the loop stops at the
		// first missing id, so a gap in the ids hides every later item.
		for (int id = 2; menu.findViewById(id) != null; id++) {
			// Each item's first child is taken to be its icon image, and the casts fail if the
			// layout differs.
			ImageView image = (ImageView) ((ViewGroup) menu.findViewById(id)).getChildAt(0);
			// Items are matched by the resource id their drawable was created from, read through
			// Robolectric's shadow, not by text.
			if (shadowOf(image.getDrawable()).getCreatedFromResId() == icon) {
				return menu.findViewById(id);
			}
		}
		return null;
	}

	private View latestDialog(String text) {
		waitFor(text, () -> ShadowDialog.getLatestDialog().isShowing()
				&& findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void theMenuKeyShowsTheActiveViewsCommandsAlsoAtTheFirstPressAfterSwitching() {
		startToMap();
		View menu = pressMenu();
		assertNotNull(item(menu, R.drawable.menu_find_around));
		item(menu, R.drawable.menu_movie).performClick();
		waitFor("the movies", () -> activeView().getViewId() == ViewId.ViewID_Movie);

		menu = pressMenu();
		assertNull(item(menu, R.drawable.menu_find_around));
		item(menu, R.drawable.menu_map).performClick();
		waitFor("the map", () -> activeView().getViewId() == ViewId.ViewID_Map);
		assertNotNull(item(pressMenu(), R.drawable.menu_find_around));
	}

	@Test
	public void exitAfterItsConfirmSavesTheMapCentreAndSettingsAndTheNextStartReadsThem() {
		startToMap();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		findText(latestDialog(activity.getString(R.string.exit_notify)), activity.getString(R.string.button_cancel)).performClick();
		assertFalse(activity.isFinishing());

		item(pressMenu(), R.drawable.menu_exit).performClick();
		View confirm = latestDialog(activity.getString(R.string.exit_notify));
		// Records the map level and corner position before the exit, so the restarted app can be
		// checked against them.
		Ctr centre = new Ctr(ui().getBl().getMapLevel(), MapControl.g_nLeftCornerX, MapControl.g_nLeftCornerY);
		// exitApp ends with System.exit: refused here, so that the JVM outlives the exit.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// The status goes into the message so that the catch can check it was 0.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			findText(confirm, activity.getString(R.string.button_ok)).performClick();
			// This line is reached only if the click returns without calling System.exit.
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The manager is removed in every case, so nothing after this runs under it.
			System.setSecurityManager(null);
		}
		assertTrue(activity.isFinishing());
		// The finished activity is torn down before a fresh one starts and reads the saved files.
		controller.pause().stop().destroy();

		startApp();
		DbInterface db = ui().getBl().getDbInterface();
		assertFalse(db.getCurCtr().compare(centre));
		// Both flags are set in res/raw; only the saved mapviewconfig and sysconfig clear them.
		assertFalse(db.IsFirstEnterMapInCurCity());
		assertFalse(db.IsFirstLogin());
	}
}
