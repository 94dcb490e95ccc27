/*
 * A list footer holding one "more" button inflated from a layout; a click asks the owning
 * MovieListView for further results. baseView and parentView must both be set through their
 * setters first. The parent's getType then picks the request: types 1 and 4 call sendRequestMsg,
 * while types 2 and 3 call theaterMovieList with the cinema slot's current page plus one.
 */
package com.melleren.somewhere.gui.movie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melleren.somewhere.R;
import com.melleren.somewhere.gui.BaseView;
import com.melleren.somewhere.pl.WCLog;

public class MovieListBottom extends LinearLayout implements View.OnClickListener{

	private Button mButton;
	private BaseView baseView;
	private Context context;
	private MovieBodyView parentView;
	
	/**
	 * While true, a click does nothing, including the log line.
	 */
	private boolean isLockScreen = false;

	public boolean isLockScreen() {
		return isLockScreen;
	}


	public void setLockScreen(boolean isLockScreen) {
		this.isLockScreen = isLockScreen;
	}


	public MovieBodyView getParentView() {
		return parentView;
	}


	public void setParentView(MovieBodyView parentView) {
		this.parentView = parentView;
	}

	public BaseView getBaseView() {
		return baseView;
	}

	public void setBaseView(BaseView baseView) {
		this.baseView = baseView;
	}


	public MovieListBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initialize(context);
		
	}
	
	public MovieListBottom(Context context) {
		super(context);
		this.context = context;
		initialize(context);
	}
	
	private void initialize(Context context){
		// Inflated with a null root and then added as a child, so the button's width is set
		// explicitly below.
		View view = LayoutInflater.from(context).inflate(R.layout.movie_list_bottom, null);
		mButton = (Button)view.findViewById(R.id.more);
		mButton.setOnClickListener(this);
		LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mButton.setLayoutParams(param);
		addView(view);
	}

	public void setTextView(String text){
		mButton.setText(text);
	}
	
	@Override
	public void onClick(View v) {
		if(!isLockScreen){
			// If either reference is unset, the click only writes the log line.
			if(baseView != null && parentView != null){
				switch(parentView.getType()){
					case 1:
					case 4:
						((MovieListView)baseView).sendRequestMsg();
						break;
					case 2:
						// cinema lists page through the cinema slot of the adapter
						((MovieListView)baseView).theaterMovieList(2,null,parentView.getAdapter().getCurrentPage((byte)-1
								)+1);
						break;
					// Passes the cinema slot's page plus one; for example, with page 1 loaded it
					// passes 2.
					case 3:
						((MovieListView)baseView).theaterMovieList(3,null,parentView.getAdapter().getCurrentPage((byte)-1)+1);
						break;
					default:
						break;
				}
			}
			// Logs the button's own scroll offset.
			WCLog.Log("v.getScrollY()"+v.getScrollY());
		}
	}
}
