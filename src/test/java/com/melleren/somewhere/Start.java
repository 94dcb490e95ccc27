/*
 * Runs the app with nothing driving it: it pumps the main looper in 50 ms steps until the time is
 * up, then draws the window, and any dialog still showing, into PNG files and prints their paths.
 */
package com.melleren.somewhere;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): the host's part only. It starts the real MainActivity in
 * Robolectric, lets the app go on by itself for start.seconds (15 by default), saves a picture of
 * the screen it reaches to target/screen.png and prints which view is active. Its name keeps it
 * out of the test command.
 */
public class Start extends AppTest {

	@Test
	public void run() throws Exception {
		startApp();
		// start.seconds is a system property in seconds, so the default of 15 ends the loop 15000
		// ms after start.
		long end = System.currentTimeMillis() + 1000 * Long.getLong("start.seconds", 15);
		while (System.currentTimeMillis() < end) {
			// Idling the main looper runs the messages and callbacks posted so far, and this is
			// what lets the app move on while the thread otherwise sleeps.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		String shown = "Active view: " + activeView().getClass().getSimpleName() + "; picture: "
				+ save(activity.getWindow().getDecorView(), "target/screen.png");
		// A dialog has its own window, so it is drawn into a separate picture.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			shown += "; above it " + dialog.getClass().getSimpleName() + ": "
					+ save(dialog.getWindow().getDecorView(), "target/dialog.png");
		}
		System.out.println(shown);
	}

	private static String save(View view, String path) throws Exception {
		// The bitmap takes the view's laid-out size, and a zero width or height makes createBitmap
		// throw.
		Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(picture));
		File file = new File(path);
		try (OutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}
}
