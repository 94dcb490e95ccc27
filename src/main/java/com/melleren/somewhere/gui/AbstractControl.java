/*
 * Declares the input and drawing calls a control handles; each input method returns an int whose
 * meaning the implementer defines.
 */
package com.melleren.somewhere.gui;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

public interface AbstractControl {
	public int touchEvent(MotionEvent event);
	public int keyDown(int keyCode, KeyEvent msg);
	public int keyUp(int keyCode, KeyEvent msg);
	public int trackballEvent(MotionEvent event);
	public void draw(Canvas canvas);
}
