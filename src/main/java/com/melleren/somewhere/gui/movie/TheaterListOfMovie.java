/*
 * Shows a dialog without a title bar, with a movie's poster, title, director, cast and synopsis
 * above a paged list of cinemas showing that movie, plus a return button. The constructor runs
 * config, which picks pixel sizes from the screen width, and then init, which builds the view tree
 * from those sizes, so config must come first. show(res, info) stores the response and movie,
 * plays a sound, shows the dialog, fills the views through addData and slides the content in from
 * the right. The list's paging and footer follow the response's current and total page counts.
 */
package com.melleren.somewhere.gui.movie;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.AudioPlayerManager;
import com.melleren.somewhere.bl.msg.GetCinemaListByMovieRes;
import com.melleren.somewhere.bl.msg.MovieInfo;
import com.melleren.somewhere.pl.UiSetting;

import java.util.List;

/**
 * 
 * 
 * 
 * 影片对应影院列表视图
 * 
 */
public class TheaterListOfMovie extends Dialog implements View.OnTouchListener,
		View.OnClickListener {
	private MovieListView mMovieListView;
	private Context mContext;
	private static final int cancelButtonId = -1;
	private GetCinemaListByMovieRes mCinemaListByMovieRes;
	private TranslateAnimation mTransformationStart;
	/**
	 * Space left below the dialog window, whose height is the screen height minus this value.
	 */
	private int mWindowMarginsBottom;
	private int mScrollMarginsTop;
	private LinearLayout.LayoutParams mLpFillParent;
	private LinearLayout.LayoutParams mLpWrapContent;
	private int mMoviePicWidth = 0;
	private int mMoviePicHeight = 0;
	private int mBodyMarginTop = 0;
	private int mBodyMarginLeft = 0;
	private int mIntroductionMarginsLeft;
	private int mIntroductionarginsTop;
	private int mTopLayoutPaddingLeft;
	private int mTopLayoutPaddingRight = 0;
	private int mTopLayoutPaddingBottom;
	private int mBodyWidth;
	private int mBodyHeight;
	private int mIntroductionHeight = 0;
	private int mScrollHeight = 0;
	private MovieInfo mMovieInfo;
	private Bitmap mBitmap;

	private FrameLayout mMainLayout;
	private ImageView mMoviePic;
	private TextView mMovieTitle;
	private TextView mDirector;
	private TextView mPlayers;
	private TextView mSynopsis;

	private LinearLayout mCinemasList;
	private MovieBodyView mBody;

	private Window mWindow;
	private WindowManager.LayoutParams mParam;

	public TheaterListOfMovie(Context context, MovieListView movieListView) {
		super(context);
		mContext = context;
		// 去掉Dialog的标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mMovieListView = movieListView;
		config();
		init();
	}

	private void config() {
		// Widths are bucketed at 240, 320 and 480. A wider screen uses the sizes of the 480
		// bucket.
		if (UiSetting.screenWidth <= 240) {
			mMoviePicWidth = 86;
			mMoviePicHeight = 112;
			mBodyMarginTop = 6;
			mBodyMarginLeft = 4;
			mIntroductionHeight = 82;
			mScrollHeight = 130;
			mScrollMarginsTop = 3;
			mWindowMarginsBottom = 8;
		} else if (UiSetting.screenWidth <= 320) {
			mMoviePicWidth = 120;
			mMoviePicHeight = 160;
			mBodyMarginTop = 8;
			mBodyMarginLeft = 6;
			mIntroductionHeight = 125;
			mScrollHeight = 215;
			mScrollMarginsTop = 5;
			mWindowMarginsBottom = 10;
		} else {
			mMoviePicWidth = 180;
			mMoviePicHeight = 240;
			mBodyMarginTop = 12;
			mBodyMarginLeft = 10;
			mIntroductionHeight = 200;
			mScrollHeight = 390;
			mScrollMarginsTop = 7;
			mWindowMarginsBottom = 20;
		}
		// For a 320x480 screen the body is 320*19/20 = 304 wide and 480*99/100 = 475 high, since
		// integer division drops the fraction.
		mBodyWidth = UiSetting.screenWidth * 19 / 20;
		mBodyHeight = UiSetting.screenHeight * 99 / 100;

		// The text block is indented by 90% of the poster width, e.g. 108 pixels for a 120-pixel
		// poster, so it sits beside the poster that is drawn over the body's corner.
		mIntroductionMarginsLeft = mMoviePicWidth * 9 / 10;
		mIntroductionarginsTop = 5;
		mTopLayoutPaddingLeft = 10;
		mTopLayoutPaddingBottom = 5;
		mTopLayoutPaddingRight = 10;

		// Moves from x equal to the screen width back to 0 over 400 ms, accelerating, so the
		// content enters from the right edge.
		mTransformationStart = new TranslateAnimation(UiSetting.screenWidth,
				0.0f, 0.0f, 0.0f);
		mTransformationStart.setDuration(400);
		mTransformationStart.setInterpolator(new AccelerateInterpolator());
	}

	/**
	 * mMainLayout is a FrameLayout, so the poster frame added after the body layer is drawn over
	 * it; the body margins shift the body down and right beneath the poster.
	 */
	private void init() {
		mLpWrapContent = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		mLpFillParent = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		mMainLayout = new FrameLayout(mContext);
		mMainLayout.setLayoutParams(mLpFillParent);
		mMainLayout.setBackgroundColor(0x00ffffff);

		FrameLayout moviePicLayout = new FrameLayout(mContext);
		moviePicLayout.setBackgroundResource(R.drawable.movie_pic);
		moviePicLayout.setLayoutParams(new LinearLayout.LayoutParams(
				mMoviePicWidth, mMoviePicHeight));

		mMoviePic = new ImageView(mContext);

		LinearLayout backgroupLayout = new LinearLayout(mContext);
		backgroupLayout.setBackgroundColor(0x00ffffff);

		LinearLayout bodyLayout = new LinearLayout(mContext);
		bodyLayout.setBackgroundResource(R.drawable.movie_body_bg);
		LinearLayout.LayoutParams lpBody = new LinearLayout.LayoutParams(
				mBodyWidth, mBodyHeight);
		lpBody.setMargins(mBodyMarginLeft, mBodyMarginTop, 0, 0);
		bodyLayout.setLayoutParams(lpBody);
		bodyLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout topLayout = new LinearLayout(mContext);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.setBackgroundResource(R.drawable.moviebg);
		topLayout.setPadding(mTopLayoutPaddingLeft, 0, mTopLayoutPaddingRight,
				mTopLayoutPaddingBottom);
		topLayout.setLayoutParams(mLpWrapContent);

		LinearLayout mMovieIntroduction = new LinearLayout(mContext);
		mMovieIntroduction.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lpMovieIntroduction = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lpMovieIntroduction.setMargins(mIntroductionMarginsLeft,
				mIntroductionarginsTop, 0, 0);
		mMovieIntroduction.setBackgroundColor(0x00ffffff);
		mMovieIntroduction.setLayoutParams(lpMovieIntroduction);

		TextView playList = new TextView(mContext);
		playList.setText(R.string.playList);
		playList.setTextSize(20f);
		playList.setTextColor(0xff000000);

		topLayout.addView(mMovieIntroduction);
		topLayout.addView(playList);

		bodyLayout.addView(topLayout);

		mCinemasList = new LinearLayout(mContext);
		LinearLayout.LayoutParams lpScroll = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				mScrollHeight);
		lpScroll.setMargins(0,mScrollMarginsTop,0,0);

		// The cinema list is a MovieBodyView created with 3 as its third argument; mText is set as
		// its empty view, so the no-data message appears when the adapter holds no cinemas.
		mBody = new MovieBodyView(mContext, mMovieListView, 3);
		mBody.setLayoutParams(lpScroll);

		TextView mText = new TextView(mContext);
		mText.setText(R.string.query_no_data);
		mText.setGravity(17);
		mText.setTextColor(0xff000000);
		mText.setTextSize(25f);

		WindowManager.LayoutParams emptyParam = new WindowManager.LayoutParams(-1, -1);
		mCinemasList.addView(mText, emptyParam);

		mBody.setEmptyView(mText);
		mCinemasList.addView(mBody);

		// The return button takes half the screen width less 10 pixels, e.g. 150 pixels on a
		// 320-wide screen.
		LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(
				UiSetting.screenWidth / 2 - 10, LayoutParams.WRAP_CONTENT);

		Button cancelButton = new Button(mContext);
		cancelButton.setTextSize(17.0f);
		cancelButton.setGravity(Gravity.CENTER_HORIZONTAL);
		cancelButton.setLayoutParams(lpButton);
		cancelButton.setTextColor(Color.WHITE);
		cancelButton.setText(R.string.button_return);
		cancelButton.setBackgroundResource(R.drawable.buttonnormal);
		cancelButton.setId(cancelButtonId);
		cancelButton.setOnTouchListener(this);
		cancelButton.setOnClickListener(this);

		LinearLayout.LayoutParams lpContext = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpContext.gravity = Gravity.CENTER_HORIZONTAL;

		LinearLayout tailLayout = new LinearLayout(mContext);
		tailLayout.setLayoutParams(lpContext);

		moviePicLayout.addView(mMoviePic);
		backgroupLayout.addView(bodyLayout);
		bodyLayout.addView(mCinemasList);
		tailLayout.addView(cancelButton);
		bodyLayout.addView(tailLayout);
		mMainLayout.addView(backgroupLayout);
		mMainLayout.addView(moviePicLayout);

		// The title and synopsis views are created after setContentView and attached to
		// mMovieIntroduction, which is already part of the content tree.
		setContentView(mMainLayout);

		mMovieTitle = new TextView(mContext);
		mMovieTitle.setSingleLine(true);
		mMovieTitle.setTextColor(0xff000000);
		mMovieTitle.setTextSize(20f);
		mMovieTitle.setEllipsize(TextUtils.TruncateAt.END);

		// Director, cast and synopsis scroll inside a box of fixed height mIntroductionHeight, so
		// long text does not push the cinema list down.
		ScrollView scrollViewMovie = new ScrollView(mContext);

		LinearLayout.LayoutParams lpScrollViewMovie = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, mIntroductionHeight);

		scrollViewMovie.setLayoutParams(lpScrollViewMovie);

		LinearLayout MovieLayout = new LinearLayout(mContext);
		MovieLayout.setLayoutParams(mLpWrapContent);
		MovieLayout.setOrientation(LinearLayout.VERTICAL);

		mDirector = new TextView(mContext);
		mDirector.setTextColor(0xff000000);

		mPlayers = new TextView(mContext);
		mPlayers.setTextColor(0xff000000);

		mSynopsis = new TextView(mContext);
		mSynopsis.setTextColor(0xff000000);

		mMovieIntroduction.addView(mMovieTitle);

		MovieLayout.addView(mDirector);
		MovieLayout.addView(mPlayers);
		MovieLayout.addView(mSynopsis);

		scrollViewMovie.addView(MovieLayout);

		mMovieIntroduction.addView(scrollViewMovie);

		// The decor view is made transparent with no padding, and the window is anchored at the
		// top with a height of the screen height minus mWindowMarginsBottom, e.g. 480 - 10 = 470
		// on a 320x480 screen.
		mWindow = getWindow();
		mParam = mWindow.getAttributes();
		mWindow.getDecorView().setBackgroundColor(0x00ffffff);
		mWindow.getDecorView().setPadding(0, 0, 0, 0);
		mParam.height = UiSetting.screenHeight - mWindowMarginsBottom;
		mParam.gravity = Gravity.TOP;
	}

	/**
	 * Copies the stored response and movie into the views, so mCinemaListByMovieRes and mMovieInfo
	 * must be set first, as show(res, info) does.
	 */
	public void addData() {
		byte[] picByte = this.mCinemaListByMovieRes.getImgData();
		if (picByte == null)
			this.mMoviePic.setImageBitmap(null);
		else {
			// The previous poster bitmap is recycled before a new one is decoded, so repeated
			// shows do not pile up decoded bitmaps.
			if(null != mBitmap){
				mBitmap.recycle();
			}
			mBitmap = BitmapFactory
					.decodeByteArray(picByte, 0, picByte.length);

			this.mMoviePic.setImageBitmap(mBitmap);
		}

		this.mMovieTitle.setText(this.mMovieInfo.getName());

		// Each text field prepends its localized label to the value; a null value becomes empty,
		// so only the label is shown.
		String directorStr = this.mCinemaListByMovieRes.getDirector();
		if (directorStr == null)
			directorStr = "";
		directorStr = this.getContext().getResources()
				.getString(R.string.director)
				+ directorStr;
		this.mDirector.setText(directorStr);

		String playersStr = this.mCinemaListByMovieRes.getProtagonist();
		if (playersStr == null)
			playersStr = "";
		playersStr = this.getContext().getResources()
				.getString(R.string.players)
				+ playersStr;
		this.mPlayers.setText(playersStr);

		String synopsisStr = this.mCinemaListByMovieRes.getIntro();
		if (synopsisStr == null)
			synopsisStr = "";
		synopsisStr = this.getContext().getResources()
				.getString(R.string.synopsis)
				+ synopsisStr;
		this.mSynopsis.setText(synopsisStr);

		List cinemaList = mCinemaListByMovieRes.getCinemaList();

		// The adapter gets the cinemas and the page counters, and each paging call passes (byte)
		// -1 as its first argument.
		mBody.getAdapter().setDatas(cinemaList);
		mBody.getAdapter().setCurrentPage((byte) -1,
				this.mCinemaListByMovieRes.getCurrPage());
		mBody.getAdapter().setTotalPage((byte) -1,
				this.mCinemaListByMovieRes.getCountPage());
		// A footer is added only when another page exists and none is attached yet, so a refresh
		// never adds a second one; on the last page it is removed.
		if (mBody.getAdapter().hasNextPage((byte) -1)) {
			if (!mBody.isHasFooterView()) {
				mBody.addFooter();
			}
		} else {
			mBody.removeFooter();
		}

		mBody.getAdapter().notifyDataSetInvalidated();
	}

	/**
	 * The fields are replaced on every call, but the views are refreshed and the sound and
	 * animation run only when the dialog is not already showing.
	 */
	public void show(GetCinemaListByMovieRes cinemaListByMovieRes,
			MovieInfo movieInfo) {

		this.mCinemaListByMovieRes = cinemaListByMovieRes;
		this.mMovieInfo = movieInfo;
		if (!isShowing()) {
			AudioPlayerManager.getInstance(mContext).playAudio(R.raw.alertload);
			
			super.show();
			addData();
			mMainLayout.startAnimation(this.mTransformationStart);
		}
	}

	/**
	 * Repeated calls are ignored while the dialog is visible, and the dialog is shown with no
	 * animation and no data refresh.
	 */
	@Override
	public void show() {

		if (!isShowing()) {
			super.show();
		}
	}

	/**
	 * Shows with the slide-in but keeps whatever data the views already hold.
	 */
	public void showWithAnimation() {
		if (!isShowing()) {
			super.show();
			mMainLayout.startAnimation(this.mTransformationStart);
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		int viewId = v.getId();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (viewId == cancelButtonId) {
				v.setBackgroundResource(R.drawable.buttonfocus);
			}
			break;

		case MotionEvent.ACTION_UP:
			if (viewId == cancelButtonId) {
				v.setBackgroundResource(R.drawable.buttonnormal);
			}
			break;
		default:
			break;

		}
		// Returns false so the click listener still receives the event and can dismiss the dialog.
		return false;
	}

	public void onClick(View v) {
		if (v.getId() == cancelButtonId) {
			dismiss();
		}
	}

	public MovieBodyView getBody() {
		return mBody;
	}

	/**
	 * Replaces only the stored reference; the list view already placed in the layout stays where
	 * it is.
	 */
	public void setBody(MovieBodyView body) {
		mBody = body;
	}

}
