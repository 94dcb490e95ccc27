package com.melleren.somewhere.pl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text view that contains an image to the left of the text.
 */
public class IconTextView extends LinearLayout {
	private ImageView mIcon;
	private TextView mText;
	
	public IconTextView(Context context, IconText iconText)
	{
		super(context);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

		// Here the image view is created only when iconText has an icon. In that case it is added before
		// the text, so it lies to the left of it.
		if(iconText.getIcon() != null){
			mIcon = new ImageView(context);
			mIcon.setImageDrawable(iconText.getIcon());
			addView(mIcon, layoutParams);
		}
		
		mText = new TextView(context);
		mText.setText(iconText.getText());
		mText.setTextColor(Color.BLACK);
		mText.setTextSize(21.0f);
		addView(mText, layoutParams);
	}

	/**
	 * Convenience method to set the text of a IconTextView. 
	 */
	public void setText(String words) {
		mText.setText(words);
	}

	/**
	 * Convenience method to set the icon of a IconTextView. 
	 */	
	public void setIcon(Drawable bullet) {
		if(mIcon == null){
			mIcon = new ImageView(getContext());
			addView(mIcon, 0, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
		}
		mIcon.setImageDrawable(bullet);
	}

	public TextView getText() {
		return mText;
	}	
}
