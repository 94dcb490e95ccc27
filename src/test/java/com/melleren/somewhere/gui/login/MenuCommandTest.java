/*
 * Base for tests that drive the menu commands. Before each test it clears MessageDialog's static
 * dialog by reflection, and its helpers search the root view of the dialog that Robolectric saw
 * last for texts and buttons.
 */
package com.melleren.somewhere.gui.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melleren.somewhere.AppTest;
import com.melleren.somewhere.R;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Menu commands as the MENU key's MenuDialog hands them to the active view, and their dialogs. */
public abstract class MenuCommandTest extends AppTest {

	/** MessageDialog keeps one dialog a process, made on the first activity: each test is a new process. */
	@Before
	public void noMessageDialogYet() throws Exception {
		// The nested class and the field are named as strings, so renaming either fails here at
		// run time, not at compile time.
		Field f = Class.forName("com.melleren.somewhere.pl.MessageDialog$InternalMsgDlg").getDeclaredField("internalMsgDlg");
		f.setAccessible(true);
		// A null target means a static field, and clearing it makes the next dialog be built on
		// this test's activity.
		f.set(null, null);
	}

	protected static Object field(Object o, String name) throws Exception {
		// getDeclaredField sees only fields declared on the object's own class, never inherited
		// ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The view of the latest dialog whose text contains text, or null. */
	protected static TextView dialogText(String text) {
		// This throws a NullPointerException if no dialog has been shown yet.
		return findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	/** Clicks the latest dialog's view whose text contains the string with this id. */
	protected void click(int text) {
		dialogText(activity.getString(text)).performClick();
	}

	/** The latest dialog's button labelled text, or null. */
	protected static Button button(String text) {
		return button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	private static Button button(View v, String text) {
		// The label must equal text exactly.
		if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
			return (Button) v;
		}
		// The search goes depth-first in child order, so the first matching button wins, and a
		// view that is not a ViewGroup ends the loop at once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = button(((ViewGroup) v).getChildAt(i), text);
			if (b != null) {
				return b;
			}
		}
		return null;
	}
}
