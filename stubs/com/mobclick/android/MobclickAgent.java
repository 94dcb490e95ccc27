package com.mobclick.android;

import android.content.Context;

/**
 * Stand-in for the analytics SDK, which no registry serves: the five static calls the app makes.
 * It records nothing and sends nothing; the app's code runs on as if the reports had gone.
 */
public class MobclickAgent {

	public static void update(Context context) {
	}

	public static void setReportPolicy(int policy) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String event, int count) {
	}
}
