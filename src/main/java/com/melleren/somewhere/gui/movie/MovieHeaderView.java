/*
 * Builds a header with a row of three equal-width day buttons above a full-width header image, and
 * tracks which day (0, 1 or 2) is chosen. A click, unless the screen is locked, records the day
 * index and the button id, then calls isSendMsg on the owning view cast to MovieListView. The
 * highlight does not move on click: changeBackground must be called afterwards, and it moves the
 * pressed drawable to the button that matches both recorded values. mBaseView must therefore be a
 * MovieListView whenever a click can happen.
 */
package com.melleren.somewhere.gui.movie;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melleren.somewhere.R;
import com.melleren.somewhere.gui.BaseView;

public class MovieHeaderView extends LinearLayout implements View.OnTouchListener, View.OnClickListener{

	/**
	 * Id of the last clicked day button. It stays -1 until the first click, so changeBackground
	 * changes nothing before then.
	 */
	private int currViewId = -1;
	private BaseView mBaseView;
	private Context context;
	private static final int TODAY_ID = 20;
	private static final int TOMORROW_ID = 21;
	private static final int AFTER_TOM_ID = 22;
	
	private ImageView mImageView;
	/**
	 * Day index 0, 1 or 2, the same day argument MovieListAdapter uses to pick a list.
	 */
	private byte currentDay = 0;

	private Button tomorrow;
	private Button afterTomorrow;
	private Button today;
	private LinearLayout mLayout;
	
	/**
	 * While true, clicks on the day buttons are ignored.
	 */
	private boolean isLockScreen = false;
	

	public boolean isLockScreen() {
		return isLockScreen;
	}


	public void setLockScreen(boolean isLockScreen) {
		this.isLockScreen = isLockScreen;
	}


	/**
	 * baseView must be a MovieListView, because onClick casts it without a check.
	 */
	public MovieHeaderView(Context context,BaseView baseView) {
		super(context);
		this.context = context;
		mBaseView = baseView;
		
		init();
	}
	
	public void setCurrentDay(byte day){
		this.currentDay = day;
	}
	
	public byte getCurrentDay(){
		return this.currentDay;
	}
	
	private void init(){
		this.setOrientation(VERTICAL);
		
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(HORIZONTAL);
		// All three buttons share one params object; weight 1 on each splits the row width evenly.
		LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		param.weight = 1f;
		
		today = new Button(context);
		// Today starts with the pressed drawable and currentDay starts at 0, so the first
		// selection matches what is shown.
		today.setBackgroundResource(R.drawable.movie_day_click);
		today.setText(R.string.btn_today);
		today.setId(TODAY_ID);
		today.setLayoutParams(param);
		today.setOnClickListener(this);
		mLayout.addView(today);
		currentDay = 0;
		
		tomorrow = new Button(context);
		tomorrow.setBackgroundResource(R.drawable.movie_day);
		tomorrow.setText(R.string.btn_tomorrow);
		tomorrow.setId(TOMORROW_ID);
		tomorrow.setLayoutParams(param);
		tomorrow.setOnClickListener(this);
		mLayout.addView(tomorrow);
		
		afterTomorrow = new Button(context);
		afterTomorrow.setBackgroundResource(R.drawable.movie_day);
		afterTomorrow.setText(R.string.btn_after_tom);
		afterTomorrow.setId(AFTER_TOM_ID);
		afterTomorrow.setLayoutParams(param);
		afterTomorrow.setOnClickListener(this);
		mLayout.addView(afterTomorrow);
		
		addView(mLayout);
		
		LayoutParams imgParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mImageView = new ImageView(context);
		mImageView.setBackgroundResource(R.drawable.movie_header);
		mImageView.setLayoutParams(imgParam);
		addView(mImageView);
	}

	@Override
	public void onClick(View v) {
		// When locked, the click changes neither field and sends nothing.
		if(!isLockScreen){
			int viewId = v.getId();
			if(TODAY_ID == viewId){
				currentDay = 0;
				currViewId = TODAY_ID;
				((MovieListView)mBaseView).isSendMsg();
			}else if(TOMORROW_ID == viewId){
				currentDay = 1;
				currViewId = TOMORROW_ID;
				((MovieListView)mBaseView).isSendMsg();
			}else if(AFTER_TOM_ID == viewId){
				currentDay = 2;
				currViewId = AFTER_TOM_ID;
				((MovieListView)mBaseView).isSendMsg();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false, so a touch passed here is not consumed and goes on to normal handling.
		return false;
	}
	
	public void changeBackground(){
		// Both fields must agree. For example, after setCurrentDay(1) while currViewId is still
		// TODAY_ID, no branch matches and the backgrounds stay as they were.
		if(0 == currentDay && TODAY_ID == currViewId){
			today.setBackgroundResource(R.drawable.movie_day_click);
			tomorrow.setBackgroundResource(R.drawable.movie_day);
			afterTomorrow.setBackgroundResource(R.drawable.movie_day);
		}else if( 1 == currentDay && TOMORROW_ID == currViewId){
			today.setBackgroundResource(R.drawable.movie_day);
			tomorrow.setBackgroundResource(R.drawable.movie_day_click);
			afterTomorrow.setBackgroundResource(R.drawable.movie_day);
		}else if(2 == currentDay && AFTER_TOM_ID == currViewId){
			today.setBackgroundResource(R.drawable.movie_day);
			tomorrow.setBackgroundResource(R.drawable.movie_day);
			afterTomorrow.setBackgroundResource(R.drawable.movie_day_click);
		}
	}
}
