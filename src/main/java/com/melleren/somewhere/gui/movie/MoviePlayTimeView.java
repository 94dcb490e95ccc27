/*
 * Shows, as a full-screen dialog, one movie's show times at one cinema for today, tomorrow and the
 * day after, with buttons to call the cinema, see it on the map, or go back.
 * setMoviePlayTimeDataAndShow seeds today's reply, drops the other two days' cached replies and
 * shows the dialog. A date tab click either redraws from a cached reply or asks the owning
 * MovieListView for that day, raising a progress bar and setting lockFlag until
 * afterMoviePlayTimeList or the cancel runnable clears it. currDate picks which of the three
 * cached replies the getters, the title and the list builders use, while a Timer task animates the
 * progress text.
 */
package com.melleren.somewhere.gui.movie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.msg.CinemaInfo;
import com.melleren.somewhere.bl.msg.GetMoviePlayTimeListRes;
import com.melleren.somewhere.bl.msg.MovieInfo;
import com.melleren.somewhere.bl.msg.ScreenShopFriend;
import com.melleren.somewhere.gui.BitmapManager;
import com.melleren.somewhere.gui.ViewId;
import com.melleren.somewhere.gui.radar.RadarView;
import com.melleren.somewhere.pl.PhoneFunction;
import com.melleren.somewhere.pl.ProgressBar;
import com.melleren.somewhere.pl.Tools;
import com.melleren.somewhere.pl.UiSetting;

import java.util.Timer;
import java.util.TimerTask;

public class MoviePlayTimeView extends Dialog implements
		View.OnClickListener, View.OnTouchListener {
	/**
	 * View ids for the clickable widgets; onClick switches on them, so they must stay distinct
	 * from each other and from the ids 100, 2, 3 and 4 that layoutTitle gives the header text
	 * views.
	 */
	private final int telphoneShopId = 102;
	private final int lookMapId = 103;
	private final int todayId = 104;
	private final int tomorrowId = 105;
	private final int aftertomorrowId = 106;
	private final int cancelButtonId = 107;

	Window window = null;
	WindowManager.LayoutParams param = null;
	Context context = null;
	FrameLayout mainFrameLayout = null;
	LinearLayout mainBodyLayout = null;
	LinearLayout mainLayout = null;

	RelativeLayout titleLayout = null;
	TextView title = null;
	TextView cinemaName = null;
	TextView cinemaAddress = null;
	TextView cinemaTel = null;
	Button telphoneShop = null;
	Button lookMap = null;

	LinearLayout middleLayout = null;
	TextView today = null;
	TextView tomorrow = null;
	TextView afterTomorrow = null;

	Button testButton = null;

	ScrollView playTimeScrollView = null;
	TableLayout playTimeTabLayout = null;

	LinearLayout promptMsg = null;
	TextView promptMsgTextView = null;

	LinearLayout buttonLayout = null;
	Button cancelButton = null;

	BitmapManager bmpMgr = null;
	/**
	 * One cached reply per date. Today's is set by setMoviePlayTimeDataAndShow and the other two
	 * by afterMoviePlayTimeList through setCurrMovieData; a null entry makes isSendMovie request
	 * that day again.
	 */
	private GetMoviePlayTimeListRes todayMovieData = null;
	private GetMoviePlayTimeListRes tomorrowMovieData = null;
	private GetMoviePlayTimeListRes afterTomorrowMovieData = null;
	private MovieInfo movieInfo = null;
	private MovieListView movieListView = null;

	private int buttonWidth = 0;
	private int cancelButtonWidth = 0;
	/**
	 * True while a request is pending; onClick and onTouch ignore input while it is set, so only
	 * the progress bar's cancel action responds.
	 */
	private boolean lockFlag = false;
	private ProgressBar progressBar = null;
	private TimerTask progressBarTask = null;
	private Timer otherTimer = null;
	/**
	 * Tick counter shown as the percentage; reset to 0 when a request starts and set to -1 by
	 * cancelProgressBar.
	 */
	public int progressBarValue = 0;
	private String progressBarInfo = null;
	CancelProgressBarRunnable cancelPbRunnable = null;
	
	/**
	 * Delay and period in milliseconds for ProgressBarTask; the shown value reaches its cap of 99
	 * on the 100th tick, about 30 seconds after a request starts.
	 */
	public static final int KProgressBarTime = 300;

	public MoviePlayTimeView(Context context, MovieListView view) {
		super(context);
		this.context = context;
		movieListView = view;
		bmpMgr = BitmapManager.getInstance(context);
		// Three date tabs share the screen width less 20 px, e.g. 480 gives (480 - 20) / 3 = 153;
		// the return button gets half the width less 20, e.g. 240 - 20 = 220.
		buttonWidth = (UiSetting.screenWidth - 20) / 3;
		cancelButtonWidth = (UiSetting.screenWidth >> 1) - 20;
		window = getWindow();
		param = window.getAttributes();
		// Android requires window features to be requested before content is set, so this must
		// stay ahead of setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Fully transparent decor (alpha 0) so only the movie_body_bg drawable of the frame shows.
		window.getDecorView().setBackgroundColor(0x00ffffff);
		window.getDecorView().setPadding(0, 0, 0, 0);
		param.width = (int) UiSetting.screenWidth;
		param.height = UiSetting.screenHeight;
		param.x = 0;
		param.y = 0;

		mainFrameLayout = new FrameLayout(context);
		mainFrameLayout.setBackgroundResource(R.drawable.movie_body_bg);
		mainBodyLayout = new LinearLayout(context);

		mainBodyLayout.setOrientation(LinearLayout.VERTICAL);
		mainBodyLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mainBodyLayout.addView(mainLayout);

		mainFrameLayout.addView(mainBodyLayout);

		setContentView(mainFrameLayout);

		// These layout params exist only once the views are attached by addView and
		// setContentView, which is why the casts come after them. The frame and body span the
		// screen height and mainLayout takes 9/11 of it, e.g. 800 * 9 / 11 = 654 px, leaving the
		// rest for the prompt and return button.
		FrameLayout.LayoutParams mainLineatLy = (FrameLayout.LayoutParams) mainFrameLayout
				.getLayoutParams();

		mainLineatLy.height = UiSetting.screenHeight;

		FrameLayout.LayoutParams mainbodyLayoutLP = (FrameLayout.LayoutParams) mainBodyLayout
				.getLayoutParams();

		mainbodyLayoutLP.height = UiSetting.screenHeight;

		mainBodyLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams mainLa1youtLP = (LinearLayout.LayoutParams) mainLayout
				.getLayoutParams();

		mainLa1youtLP.height = UiSetting.screenHeight * 9 / 11;

		// Order matters: each builder appends to mainLayout, so title, date tabs and list stack in
		// call order, then layoutButton appends below mainLayout in mainBodyLayout.
		layoutTitle();

		layoutMiddle();

		layoutPlayTimeList();

		layoutButton();

		initProgressBar();

	}

	public void layoutTitle() {
		// The header is a RelativeLayout chain in which each text view is placed BELOW the one
		// before by id, so each id must be set before the next rule reads it; the texts are filled
		// later by setTitleData.
		titleLayout = new RelativeLayout(context);

		title = new TextView(context);
		title.setId(100);
		title.setTextColor(android.graphics.Color.BLACK);
		title.setTextSize(Tools.getFontSize(1));

		cinemaName = new TextView(context);
		cinemaName.setId(2);
		cinemaName.setTextColor(0xff6e716a);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.BELOW, title.getId());
		lp2.topMargin = 5;
		cinemaName.setLayoutParams(lp2);

		cinemaAddress = new TextView(context);
		cinemaAddress.setId(3);
		cinemaAddress.setTextColor(0xff6e716a);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.BELOW, cinemaName.getId());
		cinemaAddress.setLayoutParams(lp3);

		cinemaTel = new TextView(context);
		cinemaTel.setId(4);
		cinemaTel.setTextColor(0xff6e716a);
		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp4.addRule(RelativeLayout.BELOW, cinemaAddress.getId());
		cinemaTel.setLayoutParams(lp4);

		telphoneShop = new Button(context);
		telphoneShop.setId(telphoneShopId);
		telphoneShop.setOnClickListener(this);
		telphoneShop.setTextColor(android.graphics.Color.WHITE);
		telphoneShop.setBackgroundResource(R.drawable.round_btn);
		RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(
				(int) (UiSetting.screenWidth * 0.4),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp5.addRule(RelativeLayout.BELOW, cinemaTel.getId());
		lp5.topMargin = 8;
		lp5.leftMargin = 8;
		telphoneShop.setLayoutParams(lp5);

		lookMap = new Button(context);
		lookMap.setId(lookMapId);
		lookMap.setOnClickListener(this);
		lookMap.setTextColor(android.graphics.Color.WHITE);
		lookMap.setBackgroundResource(R.drawable.round_btn);
		RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(
				(int) (UiSetting.screenWidth * 0.4),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Aligning top with the call button and pinning to the parent's right edge puts both
		// 40%-width buttons on one row.
		lp6.addRule(RelativeLayout.ALIGN_TOP, telphoneShop.getId());
		lp6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, telphoneShop.getId());
		lp6.rightMargin = 8;
		lookMap.setLayoutParams(lp6);
		telphoneShop.setText(R.string.callmerchanter);
		lookMap.setText(R.string.lookmap);

		// 画分割线
		View vline = new View(context);
		// Empty spacer view below the buttons, screenHeight / 64 high, e.g. 12 px on an 800 px
		// screen.
		RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, UiSetting.screenHeight >> 6);
		lp7.addRule(RelativeLayout.BELOW, telphoneShop.getId());
		vline.setLayoutParams(lp7);

		// 完成标题内容布局
		titleLayout.addView(title);
		titleLayout.addView(cinemaName);
		titleLayout.addView(cinemaAddress);
		titleLayout.addView(cinemaTel);
		titleLayout.addView(telphoneShop);
		titleLayout.addView(lookMap);
		titleLayout.addView(vline);
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleLayout.setLayoutParams(titleLayoutParams);
		titleLayout.setBackgroundResource(R.drawable.moviebg);
		mainLayout.addView(titleLayout);

	}

	// 场次页日期选择区域
	public void layoutMiddle() {
		// The bar is 10 px taller than the page_bg bitmap so the highlighted tab's background
		// fits; the three tabs share the single lpContext params object.
		middleLayout = new LinearLayout(context);
		today = new TextView(context);
		tomorrow = new TextView(context);
		afterTomorrow = new TextView(context);

		middleLayout.setOrientation(LinearLayout.HORIZONTAL);
		middleLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, bmpMgr.page_bg.getHeight() + 10));
		middleLayout.setBackgroundResource(R.drawable.change_city_background);

		today.setId(todayId);
		today.setOnClickListener(this);
		today.setTextSize(18);
		today.setWidth(buttonWidth);
		today.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lpContext = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lpContext.gravity = Gravity.CENTER;
		lpContext.height = bmpMgr.page_bg.getHeight();
		// Tabs show Tools.currentDate with offsets 0, 1 and 2; only today starts with page_bg,
		// matching the TODAY date set when the dialog is shown.
		today.setText(Tools.currentDate(0, getContext()));
		today.setBackgroundResource(R.drawable.page_bg);
		today.setLayoutParams(lpContext);

		tomorrow.setId(tomorrowId);
		tomorrow.setOnClickListener(this);
		tomorrow.setBackgroundResource(0);
		tomorrow.setText(Tools.currentDate(1, getContext()));
		tomorrow.setTextSize(18);
		tomorrow.setTextColor(Color.BLACK);
		tomorrow.setWidth(buttonWidth);
		tomorrow.setGravity(Gravity.CENTER);
		tomorrow.setLayoutParams(lpContext);

		afterTomorrow.setId(aftertomorrowId);
		afterTomorrow.setOnClickListener(this);
		afterTomorrow.setText(Tools.currentDate(2, getContext()));
		afterTomorrow.setTextSize(18);
		afterTomorrow.setTextColor(Color.BLACK);
		afterTomorrow.setWidth(buttonWidth);
		afterTomorrow.setGravity(Gravity.CENTER);
		afterTomorrow.setLayoutParams(lpContext);

		middleLayout.addView(today);
		middleLayout.addView(tomorrow);
		middleLayout.addView(afterTomorrow);

		mainLayout.addView(middleLayout);

	}

	// 场次列表ScrolleView
	public void layoutPlayTimeList() {
		// The list area is fixed to one third of the screen height and scrolls when there are more
		// rows.
		playTimeScrollView = new ScrollView(context);
		LinearLayout.LayoutParams lpScrollView = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (UiSetting.screenHeight / 3));
		lpScrollView.leftMargin = 10;
		lpScrollView.rightMargin = 10;
		playTimeScrollView.setLayoutParams(lpScrollView);
		playTimeTabLayout = new TableLayout(context);
		playTimeScrollView.addView(playTimeTabLayout);
		mainLayout.addView(playTimeScrollView);
	}

	// 最底部按钮
	public void layoutButton() {
		// The prompt and the return button go into mainBodyLayout, so they sit below the 9/11-high
		// mainLayout.
		promptMsg = new LinearLayout(context);
		promptMsgTextView = new TextView(context);
		LinearLayout.LayoutParams promptMsgLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		promptMsgLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		promptMsg.setLayoutParams(promptMsgLayoutParams);
		promptMsgTextView.setTextColor(0xff6e716a);
		promptMsgTextView.setText(R.string.promptmsg);
		promptMsg.addView(promptMsgTextView);
		mainBodyLayout.addView(promptMsg);

		buttonLayout = new LinearLayout(context);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		buttonLayout.setLayoutParams(buttonLayoutParams);
		cancelButton = new Button(context);
		cancelButton.setId(cancelButtonId);
		cancelButton.setOnClickListener(this);
		// Both listeners are set: onTouch only swaps the pressed and normal backgrounds and
		// returns false, so the click still reaches onClick.
		cancelButton.setOnTouchListener(this);
		cancelButton.setWidth(cancelButtonWidth);
		cancelButton.setText(R.string.button_return);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setBackgroundResource(R.drawable.buttonnormal);
		buttonLayout.addView(cancelButton);
		mainBodyLayout.addView(buttonLayout);

	}

	/**
	 * 设置title对应的数据
	 */

	public void setTitleData() {
		// Reads the reply for currDate and movieInfo, so it must run after both are stored, as
		// setMoviePlayTimeDataAndShow does. The phone line falls back to R.string.no when the
		// number is null or empty.
		GetMoviePlayTimeListRes req = getCurrMovieData();
		title.setText(movieInfo.getName());
		cinemaName.setText(movieListView.getTheaterInfo().getName());
		cinemaAddress
				.setText(new StringBuilder(context.getResources().getString(
						R.string.shop_info_address)).append(req
						.getCinemaAddress()).toString());
		if (null != req.getCinemaTel() && !req.getCinemaTel().equals("")) {
			cinemaTel.setText(new StringBuilder(context.getResources()
					.getString(R.string.shop_info_telphone)).append(
					req.getCinemaTel()).toString());
		} else {
			cinemaTel.setText(new StringBuilder(context.getResources()
					.getString(R.string.shop_info_telphone)).append(
					context.getResources().getString(R.string.no)).toString());
		}
	}

	// 设置场次列表数据,并显示列表
	public void setPlayTimeList() {
		// Rebuilds the table from scratch on each call, four times per row: a new TableRow starts
		// whenever i % 4 == 0. A "|" separator follows every entry but the last overall, so 6
		// times give rows t0|t1|t2|t3| and t4|t5.
		int count;
		TextView textView, lineView;
		TableRow tableRow = null;

		GetMoviePlayTimeListRes req = getCurrMovieData();

		String[] countries = req.getPlayTimeArray();
		playTimeTabLayout.removeAllViews();

		if (null != countries && 0 != countries.length) {
			count = countries.length;
			for (int i = 0; i < count; i++) {
				if (i % 4 == 0) {
					tableRow = new TableRow(context);
					TableRow.LayoutParams tableRowlp = new TableRow.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					tableRow.setLayoutParams(tableRowlp);
					playTimeTabLayout.addView(tableRow);
				}
				textView = new TextView(context);
				textView.setText(countries[i]);
				// Each time cell is a quarter of the width less 100 px, e.g. (480 - 100) >> 2 =
				// 95.
				textView.setWidth((UiSetting.screenWidth - 100) >> 2);
				textView.setTextColor(android.graphics.Color.BLACK);
				textView.setGravity(Gravity.CENTER);
				tableRow.addView(textView);
				if (i != count - 1) {
					lineView = new TextView(context);
					lineView.setWidth(5);
					lineView.setText("|");
					lineView.setGravity(Gravity.CENTER);
					lineView.setTextColor(android.graphics.Color.BLACK);
					tableRow.addView(lineView);
				}
			}

		} else {
			// Null or empty time array: one centered row holding the no-data text instead of
			// times.
			TableRow tableRow1 = new TableRow(context);
			TableRow.LayoutParams tableRowlp = new TableRow.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 300);
			tableRow1.setLayoutParams(tableRowlp);
			textView = new TextView(context);
			textView.setText(R.string.query_no_data);
			textView.setTextColor(android.graphics.Color.BLACK);
			textView.setHeight(UiSetting.screenHeight / 3);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(25);
			tableRow1.addView(textView);

			tableRow1.setGravity(Gravity.CENTER);
			playTimeTabLayout.addView(tableRow1);
		}
	}

	/**
	 * 触摸效果
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Pressed look for the return button; skipped while a request is locked.
		if (!lockFlag) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(R.drawable.buttonfocus);
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(R.drawable.buttonnormal);
				break;
			case MotionEvent.ACTION_CANCEL:
				v.setBackgroundResource(R.drawable.buttonnormal);
				break;
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * 目前按钮点击:回退，拨打电话，查看地图
	 * 
	 */
	@Override
	public void onClick(View v) {
		// Every button and tab is ignored while lockFlag is set.
		if (!lockFlag) {
			int viewId = v.getId();
			switch (viewId) {
			case cancelButtonId:
				// 回退
				MoviePlayTimeView.super.dismiss();
				break;
			case telphoneShopId:
				// 拨打电话
				GetMoviePlayTimeListRes movieData = getCurrMovieData();
				// A missing reply or an empty number shows a toast; otherwise the number is
				// dialed, which needs context to be an Activity since it is cast.
				if (null == movieData || null == movieData.getCinemaTel()
						|| movieData.getCinemaTel().equals("")) {
					Toast.makeText(context, R.string.nophone, Toast.LENGTH_SHORT)
							.show();
				} else {
					PhoneFunction.call((Activity) context, getCurrMovieData()
							.getCinemaTel());
				}
				break;
			case todayId:
			case tomorrowId:
			case aftertomorrowId:
				clickDatePageEvent(viewId);
				break;
			case lookMapId:
				// 查看地图
				GetMoviePlayTimeListRes moviePlayTimeData = getCurrMovieData();
				if (null != moviePlayTimeData) {
					ScreenShopFriend sMovieInfo = new ScreenShopFriend();
					sMovieInfo.setType((byte) 0);
					CinemaInfo theaterInfo = movieListView.getTheaterInfo();
					sMovieInfo.setId(theaterInfo.getId());
					sMovieInfo.setName(theaterInfo.getName());
					sMovieInfo.setAddress(moviePlayTimeData.getCinemaAddress());
					sMovieInfo.setPhone(moviePlayTimeData.getCinemaTel());
					sMovieInfo.setScreenX(moviePlayTimeData.getX());
					sMovieInfo.setScreenY(moviePlayTimeData.getY());
					Runnable cancelRunnable = new ReturnRunnable();
					((RadarView) movieListView.getUi().activeView(ViewId.ViewID_Map, true))
							.getMapControl().viewDesInMap(sMovieInfo,
									movieListView.getMapLevel(),
									cancelRunnable);
					closeDialog();
				}
				break;
			}
		}
	}

	public void setMoviePlayTimeDataAndShow(final GetMoviePlayTimeListRes data) {
		// Always resets currDate to TODAY and shows the dialog. With data, it replaces today's
		// reply, drops the other two caches so they are fetched again, and refreshes the tabs, the
		// title and the list; with null, as ReturnRunnable passes, the widgets keep their current
		// content.
		MovieInfo currMovie = movieListView.getCurrentMovieInfo();
		currDate = PlayDate.TODAY;
		if (null != data) {
			todayMovieData = data;
			if (null != tomorrowMovieData) {
				tomorrowMovieData = null;
			}
			if (null != afterTomorrowMovieData) {
				afterTomorrowMovieData = null;
			}
			movieInfo = currMovie;
			changeDateTab(currDate);
			setTitleData();
			setPlayTimeList();

		}
		MoviePlayTimeView.super.show();

	}

	public void onSendGetMoviePlayTimeListMsg(byte day) {
		// day is the offset 0, 1 or 2 chosen in clickDatePageEvent; the second argument is passed
		// through as 1.
		movieListView.sendGetMoviePlayTimeMsg(day, 1);
	}

	public void afterMoviePlayTimeList(final GetMoviePlayTimeListRes data) {
		// A reply is stored under currDate only if its command id is the pending cancel id plus
		// one: clickDatePageEvent passes 153, so a reply with id 154 is kept and shown. The
		// progress bar is taken down in either case.
		if (data.getCommandId() == cancelPbRunnable.cancelCmdId + 1) {
			setCurrMovieData(data);
			changeDateTab(currDate);
			setPlayTimeList();
		}
		cancelProgressBar();
	}

	public enum PlayDate {
		TODAY, TOMORROW, AFTERTOMORROW
	}

	/**
	 * currDate selects the cached reply; preDate keeps the tab from before the last click so a
	 * cancelled request can restore it.
	 */
	private PlayDate currDate, preDate;

	public void clickDatePageEvent(int viewId) {
		// isSendMovie has already moved currDate to the clicked tab, so the switch maps the new
		// tab to its day offset. On a request the tab highlight changes only when the reply
		// arrives; with a cached reply the tabs and list redraw at once.
		if (isSendMovie(viewId)) {
			byte day = 0;
			switch (currDate) {
			case TODAY:
				day = 0;
				break;
			case TOMORROW:
				day = 1;
				break;
			case AFTERTOMORROW:
				day = 2;
				break;
			}
			openProgressBar(mainFrameLayout, 153);
			onSendGetMoviePlayTimeListMsg(day);
		} else {
			changeDateTab(currDate);
			setPlayTimeList();
		}
	}

	public boolean isSendMovie(int viewId) {
		// Side effects: saves currDate into preDate and moves currDate to the clicked tab. Today
		// never triggers a request, since its data comes from setMoviePlayTimeDataAndShow;
		// tomorrow and the day after do only when their cache is null. An unknown id leaves
		// currDate as it was and returns false.
		boolean isSend = false;
		preDate = currDate;
		if (viewId == todayId) {
			currDate = PlayDate.TODAY;
		} else if (viewId == tomorrowId) {
			currDate = PlayDate.TOMORROW;
			if (null == tomorrowMovieData) {
				isSend = true;
			}
		} else if (viewId == aftertomorrowId) {
			currDate = PlayDate.AFTERTOMORROW;
			if (null == afterTomorrowMovieData) {
				isSend = true;
			}
		}
		return isSend;
	}

	public void changeDateTab(PlayDate pd) {
		// Exactly one tab gets the page_bg background and white text; resource id 0 clears the
		// others' backgrounds.
		if (pd == PlayDate.TODAY) {
			setBGAndTextColor(today, R.drawable.page_bg, Color.WHITE);
			setBGAndTextColor(tomorrow, 0, Color.BLACK);
			setBGAndTextColor(afterTomorrow, 0, Color.BLACK);
		} else if (pd == PlayDate.TOMORROW) {
			setBGAndTextColor(today, 0, Color.BLACK);
			setBGAndTextColor(tomorrow, R.drawable.page_bg, Color.WHITE);
			setBGAndTextColor(afterTomorrow, 0, Color.BLACK);
		} else if (pd == PlayDate.AFTERTOMORROW) {
			setBGAndTextColor(today, 0, Color.BLACK);
			setBGAndTextColor(tomorrow, 0, Color.BLACK);
			setBGAndTextColor(afterTomorrow, R.drawable.page_bg, Color.WHITE);
		}
	}

	public void setBGAndTextColor(TextView textView, int bgId, int color) {
		textView.setBackgroundResource(bgId);
		textView.setTextColor(color);
	}

	public GetMoviePlayTimeListRes getCurrMovieData() {
		// Returns null while currDate is still unset, before the dialog is first shown.
		return (currDate == PlayDate.TODAY) ? todayMovieData
				: (currDate == PlayDate.TOMORROW) ? tomorrowMovieData
						: (currDate == PlayDate.AFTERTOMORROW) ? afterTomorrowMovieData
								: null;
	}

	public void setCurrMovieData(GetMoviePlayTimeListRes data) {
		// Stores nothing while currDate is unset.
		if (currDate == PlayDate.TODAY) {
			todayMovieData = data;
		} else if (currDate == PlayDate.TOMORROW) {
			tomorrowMovieData = data;
		} else if (currDate == PlayDate.AFTERTOMORROW) {
			afterTomorrowMovieData = data;
		}
	}

	public boolean isLockFlag() {
		return lockFlag;
	}

	public void setLockFlag(boolean lockFlag) {
		this.lockFlag = lockFlag;
	}

	/**
	 * 搜索等待框开始
	 */
	private void initProgressBar() {
		// Creates the bar once with range 0 to 100 and a cancel runnable whose id starts at 0; the
		// Timer is also created once and reused for every request.
		progressBarInfo = context.getResources().getString(R.string.getmoviedata);
		progressBar = ProgressBar.createProgressBar(movieListView, 0, 100, 0,
				"", true);
		cancelPbRunnable = new CancelProgressBarRunnable(0);
		if (null == otherTimer) {
			otherTimer = new Timer();
		}
	}

	public void enableProgressBarTask(int cancelCmdId) {
		// A TimerTask can be scheduled only once, so each request gets a new ProgressBarTask. The
		// cancel id is set before the runnable is attached, and ticks then run every 300 ms after
		// a 300 ms delay.
		progressBarValue = 0;
		progressBar.update(progressBarValue, progressBarInfo);
		progressBarTask = new ProgressBarTask();
		cancelPbRunnable.setCancelCmdId(cancelCmdId);
		progressBar.addCancelButton(cancelPbRunnable);
		otherTimer.schedule(progressBarTask, KProgressBarTime, KProgressBarTime);
	}

	public void openProgressBar(FrameLayout bodyView, int cancelCmdId) {
		// Raises the bar over bodyView, starts ticking and locks input; cancelProgressBar undoes
		// all three.
		progressBar.raise(bodyView);
		enableProgressBarTask(cancelCmdId);
		setLockFlag(true);
	}

	public void cancelProgressBar() {
		// Hides the bar and unlocks input; cancelling the task stops further ticks and the -1
		// marks the counter idle.
		progressBar.sink(null, true);
		setLockFlag(false);
		progressBarValue = -1;
		if (null != progressBarTask) {
			progressBarTask.cancel();
		}
	}

	/**
	 * Run by the progress bar's cancel action. It acts only while locked: it cancels the pending
	 * message when its id is positive, returns to the previous tab if the click changed it, stops
	 * the ticks and unlocks input.
	 */
	private class CancelProgressBarRunnable implements Runnable {
		private int cancelCmdId = 0;

		public CancelProgressBarRunnable(int cmdId) {
			cancelCmdId = cmdId;
		}

		@Override
		public void run() {
			if (lockFlag) {
				if (cancelCmdId > 0) {
					movieListView.getBl().cancelMsgByCmdId(cancelCmdId, 0);
				}
				if (preDate != currDate) {
					currDate = preDate;
					// Resets the command id to its initial value, so a late reply to the cancelled
					// request no longer matches in afterMoviePlayTimeList. After a cancel the id
					// is 0, and only command id 1 would match.
					cancelPbRunnable.cancelCmdId = 0;
				}
				progressBarTask.cancel();
				lockFlag = false;
			}
		}

		public void setCancelCmdId(int cmdId) {
			cancelCmdId = cmdId;
		}

		public int getCancelCmdId() {
			return cancelCmdId;
		}
	}

	/**
	 * Runs on the Timer's background thread, not the UI thread.
	 */
	private class ProgressBarTask extends TimerTask {
		@Override
		public void run() {
			onProgressBarTask();
		}

		/**
		 * 等待
		 */
		private void onProgressBarTask() {
			// Text is the info string plus the percentage capped at 99 plus one to three dots
			// cycling with the tick: value 4 gives 4 % 3 = 1, so one dot, and value 3 gives 0, so
			// three dots.
			StringBuffer buffer = new StringBuffer(progressBarInfo.length());
			buffer.append(progressBarInfo);
			if (progressBarValue >= 99) {
				buffer.append("99%");
			} else {
				buffer.append(progressBarValue).append("%");
			}
			int dot = progressBarValue % 3;
			if (dot == 0) {
				dot = 3;
			}
			for (int i = 0; i < dot; i++) {
				buffer.append(".");
			}
			if (progressBarValue >= 99) {
				progressBar.update(99, buffer.toString());
			} else {
				progressBar.update(progressBarValue, buffer.toString());
			}
			progressBarValue++;
		}
	}

	public void closeDialog() {
		// Hides whichever list dialog is active, the movie list or the cinema list according to
		// isMovieList, and then this dialog; ReturnRunnable reverses it.
		if (movieListView.isMovieList()) {
			movieListView.getmTheaterMovieList().dismiss();
		} else {
			movieListView.getmTheaterListOfMovie().dismiss();
		}
		MoviePlayTimeView.this.dismiss();
	}

	/**
	 * Run when the map view returns: it reshows the active list dialog, switches back to the movie
	 * view and shows this dialog again through the null path, so the cached replies are kept.
	 */
	private class ReturnRunnable implements Runnable {
		@Override
		public void run() {
			if (movieListView.isMovieList()) {
				movieListView.getmTheaterMovieList().show();
			} else {
				movieListView.getmTheaterListOfMovie().show();
			}
			movieListView.getUi().activeView(ViewId.ViewID_Movie, true);
			MoviePlayTimeView.this.setMoviePlayTimeDataAndShow(null);
		}
	}
}
