/*
 * Builds a bottom bar with a menu image button on the left, a movie button in the centre and a
 * cinema button on the right, all inside one RelativeLayout wrapped by this FrameLayout. Clicks
 * are routed by view id to the owning view, which is cast to MovieListView: menu calls createMenu,
 * movie calls toMovieOrCinemaView(1) and cinema calls toMovieOrCinemaView(4). The movie and cinema
 * buttons also get a touch listener that swaps their background between normal and pressed
 * drawables. While the lock flag is set, both the click routing and the background swapping are
 * skipped.
 */
package com.melleren.somewhere.gui.movie;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.melleren.somewhere.R;
import com.melleren.somewhere.gui.BaseView;

/**
 * 
 * 
 * 
 * 尾部视图
 * 
 */
public class MovieTailView extends FrameLayout implements View.OnTouchListener,
		View.OnClickListener {
	/**
	 * Ids given to the buttons with setId so the shared click and touch handlers can tell them
	 * apart; they must stay distinct from each other.
	 */
	private static final int MENU_BTN_ID = 40;
	private static final int MOVIE_BTN_ID = 41;
	private static final int CINEMA_BTN_ID = 42;
	private ImageButton menuButton;
	private Button movieButton;
	private Button cinemaButton;
	private RelativeLayout relativeLayout = null;
	private BaseView mBaseView;
	private boolean isLockScreen = false;
	/**
	 * Shared by this frame and the inner RelativeLayout: full parent width, height wrapping the
	 * buttons.
	 */
	FrameLayout.LayoutParams lpLayout = new FrameLayout.LayoutParams(
			android.view.ViewGroup.LayoutParams.FILL_PARENT,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	private Context context;

	/**
	 * The owner is stored before init, and onClick casts it to MovieListView, so the owner passed
	 * here must be one for clicks to work.
	 */
	public MovieTailView(Context context, BaseView mBaseView) {
		super(context);
		this.context = context;
		this.mBaseView = mBaseView;
		this.init();
	}

	public MovieTailView(Context context) {
		super(context);
		this.context = context;
		this.init();
	}

	public boolean isLockScreen() {
		return isLockScreen;
	}

	/**
	 * While true, onClick and onTouch ignore every event, so the bar neither acts nor shows
	 * pressed states.
	 */
	public void setLockScreen(boolean isLockScreen) {
		this.isLockScreen = isLockScreen;
	}

	
	/**
	 * Creates the three buttons, places them with left, centre and right parent rules, and adds
	 * the RelativeLayout as this frame's only child.
	 */
	private void init() {
		this.setLayoutParams(lpLayout);
		relativeLayout = new RelativeLayout(this.context);
		relativeLayout.setBackgroundResource(R.drawable.statusbar_bg);
		relativeLayout.setLayoutParams(lpLayout);
		relativeLayout.setGravity(Gravity.BOTTOM);

		RelativeLayout.LayoutParams menuParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		menuParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		menuButton = new ImageButton(this.context);
		menuButton.setBackgroundResource(R.drawable.statusbarmenu);
		menuButton.setId(MENU_BTN_ID);
		menuButton.setLayoutParams(menuParam);
		menuButton.setOnClickListener(this);
		relativeLayout.addView(menuButton);

		RelativeLayout.LayoutParams movieParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		movieParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		movieButton = new Button(this.context);
		movieButton.setBackgroundResource(R.drawable.movie_btn);
		movieButton.setTextColor(Color.WHITE);
		movieButton.setText(R.string.btn_movie);
		movieButton.setId(MOVIE_BTN_ID);
		movieButton.setLayoutParams(movieParam);
		movieButton.setOnClickListener(this);
		// Both listeners are set: the touch listener only changes the pressed look, while the
		// click listener performs the action.
		movieButton.setOnTouchListener(this);
		relativeLayout.addView(movieButton);
		
		RelativeLayout.LayoutParams cinemaParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		cinemaParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		cinemaButton = new Button(this.context);
		cinemaButton.setBackgroundResource(R.drawable.movie_btn);
		cinemaButton.setTextColor(Color.WHITE);
		cinemaButton.setText(R.string.btn_cinema);
		cinemaButton.setId(CINEMA_BTN_ID);
		cinemaButton.setLayoutParams(cinemaParam);
		cinemaButton.setOnClickListener(this);
		cinemaButton.setOnTouchListener(this);
		relativeLayout.addView(cinemaButton);

		addView(relativeLayout);
	}

	/**
	 * Dispatches on the clicked view's id; an id that matches none of the three constants does
	 * nothing.
	 */
	public void onClick(View v) {
		if (!isLockScreen) {
			int viewId = v.getId();
			if (MENU_BTN_ID == viewId) {
				((MovieListView) mBaseView).createMenu();
			}else if(MOVIE_BTN_ID == viewId){
				((MovieListView) mBaseView).toMovieOrCinemaView(1);
			}else if(CINEMA_BTN_ID == viewId){
				((MovieListView) mBaseView).toMovieOrCinemaView(4);
			}
		}
	}

	/**
	 * Sets the pressed drawable on ACTION_DOWN and restores the normal one on ACTION_UP; other
	 * actions, such as a cancelled gesture, leave the current drawable in place.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (!isLockScreen) {
			int viewId = v.getId();
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				if (MENU_BTN_ID == viewId) {
					v.setBackgroundResource(R.drawable.statusbarmenuclick);
				}else if(MOVIE_BTN_ID == viewId){
					v.setBackgroundResource(R.drawable.movie_btn_click);
				}else if(CINEMA_BTN_ID == viewId){
					v.setBackgroundResource(R.drawable.movie_btn_click);
				}
				break;

			case MotionEvent.ACTION_UP:
				if (MENU_BTN_ID == viewId) {
					v.setBackgroundResource(R.drawable.statusbarmenu);
				}else if(MOVIE_BTN_ID == viewId){
					v.setBackgroundResource(R.drawable.movie_btn);
				}else if(CINEMA_BTN_ID == viewId){
					v.setBackgroundResource(R.drawable.movie_btn);
				}
				break;
			default:
				break;

			}
		}
		// Returning false leaves the event unconsumed, so the button still receives it and fires
		// onClick.
		return false;
	}
}
