/*
 * Static holder that init fills from PhoneFunction.getScreenSize, with width at index 0 and height
 * at index 1; both stay 0 until init runs.
 */
package com.melleren.somewhere.pl;

import android.app.Activity;

/**
 * Screen size shared by the views, read once at start by UIInterface.startUI.
 */
public class UiSetting
{
	public static int screenWidth;
	public static int screenHeight;

	/**
	 * Text size of the pilot panels' paint (PolitSystemControl).
	 */
	public static final int TEXTVIEW_FONT_SIZE = 16;

	public static void init(Activity activity)
	{
		int screenSize[] = PhoneFunction.getScreenSize(activity);
		screenWidth = screenSize[0];
		screenHeight = screenSize[1];
	}
}
