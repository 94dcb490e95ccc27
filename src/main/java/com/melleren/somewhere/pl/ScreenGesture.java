/*
 * Base class that callers extend to react to touch gestures. Each boolean method returns whether
 * the event was consumed, and ScreenGestureDetector passes that result back to the view. A
 * subclass overrides only the gestures it needs.
 */
package com.melleren.somewhere.pl;

import android.view.MotionEvent;

/**
 * Gesture callbacks fed by ScreenGestureDetector. onUp comes on a release that is not a fling;
 * onClick comes on a tap, before onUp. The defaults do nothing and consume nothing.
 */
public class ScreenGesture
{
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	public boolean onUp(MotionEvent e)
	{
		return false;
	}

	public void onClick(MotionEvent e)
	{
	}
}
