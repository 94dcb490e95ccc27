/*
 * Shows movie or cinema entries in a ListView with a transparent style, and hands taps to the
 * owning MovieListView according to type. init styles the list, adds a MovieListBottom footer that
 * knows both this list and the base view, and installs an adapter over the still-empty data list.
 * loadData later swaps in a new adapter. The scroll callbacks track the last visible position and
 * refresh the adapter when the list comes to rest at the bottom, unless the screen is locked.
 * setLockScreen passes the lock on to the footer.
 */
package com.melleren.somewhere.gui.movie;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.msg.BaseInfo;
import com.melleren.somewhere.bl.msg.CinemaInfo;
import com.melleren.somewhere.bl.msg.MovieInfo;

import java.util.ArrayList;
import java.util.List;

public class MovieBodyView extends ListView implements AbsListView.OnScrollListener{
	private Context context;
	
	//datas
	private List<BaseInfo> datas = new ArrayList<BaseInfo>();
	
	private MovieListAdapter adapter;
	
	private MovieListBottom footerView;
	
	/**
	 * Index of the last visible row, including the footer, as computed in onScroll.
	 */
	private int lastItem = 0;
	
	private TextView emptyView;
	
	/**
	 * Tracks addFooter/removeFooter. It starts true because init always adds the footer.
	 */
	private boolean hasFooterView = true;
	
	private MovieListView mBaseView;
	
	private boolean isLockScreen = false;
	
	/**
	 * Values 1 to 4 pick the expected item class and the first argument of theaterMovieList; any
	 * other value makes taps do nothing.
	 */
	private int type;

    /** 构造器*/
	public MovieBodyView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/** 构造器*/
	public MovieBodyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public MovieBodyView(Context context, MovieListView baseView) {
		super(context);
		this.context = context;
		mBaseView = baseView;
		init();
	}

	/**
	 * init does not read type. The click listener reads it at tap time, so setType also works
	 * after construction.
	 */
	public MovieBodyView(Context context, MovieListView baseView, int type) {
		super(context);
		this.context = context;
		mBaseView = baseView;
		this.type = type;
		
		init();
	}

	public boolean isLockScreen() {
		return isLockScreen;
	}
	
	public void setLockScreen(boolean isLockScreen) {
		this.isLockScreen = isLockScreen;
		// Keeps the footer's lock state in step with this list's.
		if(footerView != null){
			footerView.setLockScreen(isLockScreen);
		}
	}
	
	/** 获取adapter*/
	public MovieListAdapter getAdapter() {
		return adapter;
	}
	
	/** 设置adpater*/
	public void setAdapter(MovieListAdapter adapter) {
		// Also keeps the typed reference, so getAdapter returns a MovieListAdapter.
		this.adapter = adapter;
		super.setAdapter(adapter);
	}

	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				// Mapping: type 1 gives (3, MovieInfo), type 2 gives (5, MovieInfo), type 3 gives
				// (5, CinemaInfo), type 4 gives (2, CinemaInfo). The last argument is always 1,
				// and a null item is skipped.
				if(type ==1) {
					MovieInfo minfo = (MovieInfo) getItemAtPosition(position);
					if (minfo != null) {
						mBaseView.theaterMovieList(3,minfo, 1
								);
					}
				} else if(type == 2) {
					MovieInfo minfo = (MovieInfo) getItemAtPosition(position);
					if (minfo != null) {
						mBaseView.theaterMovieList(5,minfo, 1
								);
					}
				} else if (type ==3) {
					CinemaInfo cinfo = (CinemaInfo) getItemAtPosition(position);
					if (cinfo != null) {
						mBaseView.theaterMovieList(5,cinfo, 1
								);
					}
				} else if(type == 4) {
					CinemaInfo cinfo = (CinemaInfo) getItemAtPosition(position);
					if (cinfo != null) {
						mBaseView.theaterMovieList(2,cinfo, 1
								);
					}
				}
		}
	};

	/** 初始化*/
	public void init() {
		setBackgroundResource(R.drawable.movie_body_bg);
		setScrollingCacheEnabled(false);
		setFadingEdgeLength(0);
		// The transparent divider and selector, plus a cache color hint of 0, let movie_body_bg
		// show through while scrolling.
		setDivider(new ColorDrawable(Color.TRANSPARENT));
		setDividerHeight(0);
		setSelector(new ColorDrawable(Color.TRANSPARENT));
		setCacheColorHint(0);
		setOnItemClickListener(itemClickListener);
		
		adapter = new MovieListAdapter(context, datas);
		
		//添加底部的View
		AbsListView.LayoutParams footParam = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		footerView = new MovieListBottom(context);
		footerView.setLayoutParams(footParam);
		// mBaseView is still null when one of the first two constructors was used, so the footer
		// then receives null.
		footerView.setBaseView(mBaseView);
		footerView.setParentView(this);
		// The footer is added before setAdapter, the order ListView requires on older platform
		// versions.
		addFooterView(footerView);
		
		this.setAdapter(adapter);
		this.setOnScrollListener(this);
	}

	/** 加载数据源*/
	public void loadData(List<BaseInfo> datas) {
		this.datas = datas;
		// The override of setAdapter also updates the adapter field. The footer added in init
		// stays in place.
		this.setAdapter(new MovieListAdapter(context, datas));
	}

	/**
	 * Callback method to be invoked while the list view or grid view is being
	 * scrolled. If the view is being scrolled, this method will be called
	 * before the next frame of the scroll is rendered. In particular, it will
	 * be called before any calls to getView(int, android.view.View,
	 * android.view.ViewGroup).
	 * 
	 * @param view
	 *            The view whose scroll state is being reported @param
	 *            scrollState The current scroll state. One of SCROLL_STATE_IDLE,
	 *            TOUCH_SCROLL or SCROLL_STATE_FLING.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(!isLockScreen){
			// Refreshes only when the footer is the last visible row and scrolling has stopped.
			// For example, with 10 data rows the footer sits at index 10, and lastItem 10 equals
			// adapter.getCount().
			if (lastItem == adapter.getCount()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Callback method to be invoked when the list or grid has been scrolled.
	 * This will be called after the scroll has completed
	 * 
	 * @param view
	 *            The view whose scroll state is being reported
	 * @param firstVisibleItem
	 *            the index of the first visible cell (ignore if visibleItemCount ==
	 *            0)
	 * @param visibleItemCount
	 *            the number of visible cells
	 * @param totalItemCount
	 *            the number of items in the list adaptor
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(!isLockScreen){
			// For example, first visible 4 with 7 rows visible gives lastItem 4+7-1 = 10.
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	}

	/**
	 * 获取完整高度，包含所有的item高度
	 * 
	 * @return int 视图完整高度;
	 */
	public int getFullHeight() {
		// Estimates the full height from the average visible row height times the total count.
		// With measured height 500, zero padding and fading edge (init sets it to 0), 5 children
		// and 20 items, the result is 20*500/5 = 2000.
		int childHeight = (getMeasuredHeight() - (getListPaddingTop()
				+ getListPaddingBottom() + (getVerticalFadingEdgeLength() * 2)));// getChildAt()去不到可视范围以外item布局对象,
																					// 所以把总高度-头尾就是其他view的全部高度

		int childCount = getChildCount();
		int fullHeight = getListPaddingTop() + getListPaddingBottom()
				+ (childCount > 0 ? getCount() * childHeight / childCount : 0);
		return fullHeight;
	}
	
	public void addFooter() {
		// Re-adds the footer created in init.
		addFooterView(footerView);
		hasFooterView = true;
	}

	public void removeFooter() {
		removeFooterView(footerView);
		hasFooterView = false;
	}

	public boolean isHasFooterView() {
		return hasFooterView;
	}
	
}
