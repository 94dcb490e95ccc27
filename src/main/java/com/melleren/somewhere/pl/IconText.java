/*
 * Holds a label and a Drawable, both set once in the constructor and then read through the two
 * getters by the adapter and IconTextView.
 */
package com.melleren.somewhere.pl;

import android.graphics.drawable.Drawable;

/**
 * Text with an optional icon, shown by IconTextView. A null icon gives a text-only row.
 */
public class IconText
{
	private String mText;
	private Drawable mIcon;

	public IconText(String text, Drawable icon)
	{
		mText = text;
		mIcon = icon;
	}

	public String getText()
	{
		return mText;
	}

	public Drawable getIcon()
	{
		return mIcon;
	}
}
