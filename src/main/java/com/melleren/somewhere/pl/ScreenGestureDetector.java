/*
 * Wraps a platform GestureDetector. onTouchEvent feeds each event to the detector, whose
 * GestureListener passes down, scroll, fling and tap on to the ScreenGesture, and then adds an
 * onUp call itself on release. The isFling flag is reset on every down and links these two paths,
 * so a fling is not also reported as a release.
 */
package com.melleren.somewhere.pl;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Runs a platform GestureDetector and passes down, scroll, fling, tap and release on to a
 * ScreenGesture. It must be created on a thread with a Looper (the UI thread).
 */
public class ScreenGestureDetector
{
	private ScreenGesture gesture;
	private GestureDetector detector;
	/**
	 * Set when the current touch ended in a fling; onFling then stands for the release, so onUp
	 * is not called for it.
	 */
	private boolean isFling;

	public ScreenGestureDetector(ScreenGesture gesture)
	{
		this.gesture = gesture;
		detector = new GestureDetector(new GestureListener());
		// Nothing handles a long press, so a long touch still ends as a tap.
		detector.setIsLongpressEnabled(false);
	}

	/**
	 * Returns true when the gesture consumed the event.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if(action == MotionEvent.ACTION_DOWN)
		{
			isFling = false;
		}
		boolean handled = detector.onTouchEvent(event);
		if(action == MotionEvent.ACTION_UP && !isFling)
		{
			// gesture.onUp is called first so that it always runs; with handled first, the ||
			// would skip onUp whenever the detector had already consumed the event.
			handled = gesture.onUp(event) || handled;
		}
		return handled;
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			return gesture.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			isFling = true;
			return gesture.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			return gesture.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			gesture.onClick(e);
			// Returns true whatever onClick does, so every tap counts as consumed.
			return true;
		}
	}
}
