/*
 * A list row that inflates a layout with one text view and shows a BaseInfo's name in it.
 * MovieListAdapter creates these rows and calls updateView on them again when they are recycled.
 */
package com.melleren.somewhere.gui.movie;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.msg.BaseInfo;

public class MovieListItem extends LinearLayout {

	private Context context;
	private TextView mTextView;
	
	public MovieListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	public MovieListItem(Context context) {
		super(context);
		initialize(context);
	}
	
	private void initialize(Context context){
		this.context = context;
		View view = LayoutInflater.from(this.context).inflate(R.layout.movie_list_item, null);
		mTextView = (TextView)view.findViewById(R.id.item);
		LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Fill-width params make the inflated row span the whole list.
		view.setLayoutParams(param);
		addView(view);
	}

	public void updateView(BaseInfo info){
		// Set on every update, so a recycled row always shows black text.
		mTextView.setTextColor(Color.BLACK);
		mTextView.setText(info.getName());
	}
}
