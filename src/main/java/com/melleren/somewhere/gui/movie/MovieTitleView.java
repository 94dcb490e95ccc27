/*
 * Builds a title bar with a fixed title on the left and the current city name on the right. The
 * city name is read from the database through the owning view's business layer while init runs.
 * Clicking the city label asks the owner, cast to MovieListView, to change city unless the lock
 * flag is set, and setCityName refreshes the label afterwards.
 */
package com.melleren.somewhere.gui.movie;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.DbInterface;
import com.melleren.somewhere.gui.BaseView;

/**
 * 
 * 
 * 
 * 电影列表标题视图
 * 
 */
public class MovieTitleView extends RelativeLayout implements
		View.OnTouchListener, View.OnClickListener {
	private static final int TITLE_ID = 10;
	private static final int AREA_ID = 11;
	private BaseView mBaseView;
	private TextView areaName;
	private TextView titleName;
	private boolean isLockScreen = false;
	private Context context;

	/**
	 * mBaseView must be assigned before init, because init reads the current city through it.
	 */
	public MovieTitleView(Context context, BaseView mBaseView) {
		super(context);
		this.context = context;
		this.mBaseView = mBaseView;
		this.init();
	}

	public boolean isLockScreen() {
		return isLockScreen;
	}

	public void setLockScreen(boolean isLockScreen) {
		this.isLockScreen = isLockScreen;
	}

	
	/**
	 * Only valid after construction, since areaName is created in init.
	 */
	public void setCityName(String cityName) {
		this.areaName.setText(cityName);
	}
	
	private void init() {
		this.setBackgroundResource(R.drawable.movie_title_bg);
		
		LayoutParams leftParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		leftParam.setMargins(3, 0, 0, 0);
		titleName = new TextView(context);
		titleName.setPadding(3, 2, 5, 2);
		titleName.setTextColor(Color.WHITE);
		titleName.setText(R.string.movie);
		titleName.setId(TITLE_ID);
		titleName.setLayoutParams(leftParam);
		this.addView(titleName);


		LayoutParams rightParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rightParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		rightParam.setMargins(0, 0, 0, 3);
		areaName = new TextView(context);
		areaName.setPadding(5, 2, 3, 2);
		areaName.setBackgroundResource(R.drawable.movie_area_btn);
		// The label starts with whatever the database reports as the current city at construction
		// time.
		DbInterface db = this.mBaseView.getBl().getDbInterface();
		String cityName = db.getCurCityName();
		Log.e("MovieTitleView",cityName);
		areaName.setTextColor(Color.WHITE);
		areaName.setText(cityName);
		areaName.setId(AREA_ID);
		areaName.setLayoutParams(rightParam);
		areaName.setOnClickListener(this);
		this.addView(areaName);
	}

	public void onClick(View v) {
		if (!isLockScreen) {
			int viewId = v.getId();
			// Only the city label has this click listener, so any other id is ignored.
			if (AREA_ID == viewId) {
				((MovieListView) mBaseView).changeCity();
			}
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (!isLockScreen) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;

			case MotionEvent.ACTION_UP:
				break;
			default:
				break;
			}
		}
		// Every branch falls through to false, leaving the event unconsumed.
		return false;
	}
}
