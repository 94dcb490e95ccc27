/*
 * Shows a full-screen dialog that lists one page of nearby shops from a GetShopOfAroundRes and
 * lets the user act on each one. show() rebuilds page 0: init() writes the range text into the
 * ListMerchantTab, createBody() and createList() build the scrolling rows, the page bar and the
 * back button, and layout() positions that button. Focusing a row expands a hidden bar of four
 * actions (details, call, map, SMS). View ids encode both the action and the row, and onClick and
 * onTouch decode them by range. Page changes, shop details and map views are requested through the
 * ListMerchantListener parent, and results go to a static ShopInfoDialog shared by all instances.
 */
package com.melleren.somewhere.gui.radar.merchant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.AudioPlayerManager;
import com.melleren.somewhere.bl.Bl;
import com.melleren.somewhere.bl.msg.GetPictureRes;
import com.melleren.somewhere.bl.msg.GetPreferentialRes;
import com.melleren.somewhere.bl.msg.GetShopCommendRes;
import com.melleren.somewhere.bl.msg.GetShopOfAroundRes;
import com.melleren.somewhere.bl.msg.ScreenShopFriend;
import com.melleren.somewhere.gui.BaseView;
import com.melleren.somewhere.gui.BitmapManager;
import com.melleren.somewhere.gui.radar.FindMerchantAdapter;
import com.melleren.somewhere.gui.radar.ShopInfoListener;
import com.melleren.somewhere.pl.ExpandScrollView;
import com.melleren.somewhere.pl.PhoneFunction;
import com.melleren.somewhere.pl.UiSetting;
import com.melleren.somewhere.pl.WCLog;
import com.mobclick.android.MobclickAgent;

import java.util.Vector;

/**
 * Acts as its own focus, touch, click and key listener for every view it generates, and as the
 * ShopInfoListener of its ShopInfoDialog, forwarding most of those callbacks to parent.
 */
public class ListMerchantAlert extends Dialog implements View.OnFocusChangeListener,
		View.OnTouchListener, View.OnClickListener, View.OnKeyListener ,ShopInfoListener{
	/**
	 * Ids of the previous and next page buttons; like TailTextViewId they sit below Offset, so
	 * none of the range checks in onClick and onTouch catch them before the equality checks.
	 */
	public static final int PreviousId = 2001;
	public static final int NextPageId = 2002; 
	/**
	 * Lower bound of an id range that the click and touch handlers deliberately leave unhandled.
	 */
	public static final int Offset = 3000;// 偏移量
	/**
	 * Action button ids are offset plus row index, e.g. the call button of row 4 has id 30004 and
	 * onClick recovers row 4 as 30004 - CallOffset; each range is 20000 wide, so decoding holds
	 * while a page has fewer than 20000 rows.
	 */
	public static final int DetailOffset = 10000;// 第一个子Item的id偏移量
	public static final int CallOffset = 30000;// 第二个子Item的id偏移量
	public static final int MapOffset = 50000;// 第三个子Item的id偏移量
	public static final int SMSOffset = 70000;// 第四个子Item的id偏移量
	public static final int TailTextViewId = 2000;// 底部返回按钮的id值
	private static final int DIALOG_SPACE = 20;// 弹出对话框的两边空出来
	/**
	 * Static, so the value the constructor picks for this screen width is shared by every
	 * instance; it pads the bottom of the list wrapper and shrinks the empty-result message.
	 */
	public static int TailButtonSpace = 49;// 底下按钮离底边的距离，默认是49
	/**
	 * Distance from the dialog's height to the top of the back button, used by layout(); it stays
	 * 0 on screens wider than 480.
	 */
	private int TailButtonPanding;// 底部的留白
	LinearLayout body;
	TextView body1;
	TextView body2;
	Bitmap bodybg;
	FrameLayout framel;
	LinearLayout.LayoutParams imageLP;

	FrameLayout tailLayout = null;
	TextView tailButton = null;

	private LinearLayout[] llline;// 展开后底下有4个线性条目的LinearLayout数组

	boolean[] buttonAnable;// 是否被启用

	/**
	 * One focusable row per shop on the current page; the index equals the row's view id and its
	 * position in llline, and null means no rows exist, so onFocusChange ignores events.
	 */
	private LinearLayout[] list;
	/**
	 * Row that has, or last had, focus; createList() requests focus on it, so it must be below the
	 * new page's row count.
	 */
	int focusCount = 0;
	private int tempFocusCount = 0; // 跳转地图前记下选中行，返回后恢复

	public int getFocusCount() {
		return focusCount;
	}

	public void setFocusCount(int focusCount) {
		this.focusCount = focusCount;
	}

	int optSoundType;
	/**
	 * Last shop-info response passed to setResData.
	 */
	Object res;
	/**
	 * Mirror of merchantdata kept by init(); when merchantdata is null it is restored from here.
	 */
	Object shopDataInfo = null;
	LinearLayout layout;
	int textWidth = 0;
	TextView tvName;
	TextView tvAddr;
	String seacheKey;
	int currentPage = 0;
	String searchStr;
	LinearLayout pageContent;
	int mScreenWidth = UiSetting.screenWidth;
	int mScreenHeight = UiSetting.screenHeight;
	int size = mScreenHeight / mScreenWidth;
	int totalPageCount = 0;
	private GetShopOfAroundRes merchantdata;
	Window window = null;
	WindowManager.LayoutParams param = null;
	FrameLayout mainLayout = null;
	private Context context;
	private int findType = 0;
	RelativeLayout bodyView = null;
	private ListMerchantListener parent;
	ListMerchantTab listMerchantTab = null;
	private FindMerchantAdapter findMerchantAdapter;
	public BitmapManager bmpMgr = null;
	ExpandScrollView scrollView;
	/**
	 * -1 is MATCH_PARENT and -2 WRAP_CONTENT; these two param objects are shared by many of the
	 * views built below.
	 */
	LinearLayout.LayoutParams lpFill = new LinearLayout.LayoutParams(-1, -2);
	LinearLayout.LayoutParams lpWarp = new LinearLayout.LayoutParams(-2, -2);

	/**
	 * Field initializers run after super(context), so getContext() is ready; indices 0-3 label the
	 * four action buttons, 4-6 prefix the SMS lines and 7 is the empty-result text.
	 */
	private final String[] bodyStr = {
			getContext().getResources().getString(R.string.shop_details),
			getContext().getResources().getString(R.string.shop_call),
			getContext().getResources().getString(R.string.shop_map),
			getContext().getResources().getString(R.string.shop_sendsms),
			getContext().getResources().getString(R.string.shop_name),
			getContext().getResources().getString(R.string.shop_info_address),
			getContext().getResources().getString(R.string.shop_info_telphone),
			getContext().getResources().getString(R.string.no_result) };

	/**
	 * Sizes the window to the full screen width and ten-elevenths of its height (480 px gives
	 * 436), picks spacing for the screen width, creates the tab and the shared ShopInfoDialog, and
	 * prepares the slide-in animation; content is only built later by show().
	 */
	public ListMerchantAlert(Context context, ListMerchantListener parent,
			int findType, FindMerchantAdapter findMerchantAdapter) {
		super(context);

		this.context = context;
		this.findType = findType;
		this.parent = parent;
		this.findMerchantAdapter = findMerchantAdapter;
		window = getWindow();
		param = window.getAttributes();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		param.width = UiSetting.screenWidth;
		param.height = UiSetting.screenHeight * 10 / 11;
		param.x = 0;
		param.y = 0;
		window.setAttributes(param);
		window.getDecorView().setBackgroundColor(0xffffff);
		window.getDecorView().setPadding(0, 0, 0, 0);

		bmpMgr = BitmapManager.getInstance(context);

		LinearLayout.LayoutParams lpFill = new LinearLayout.LayoutParams(-1, -2);
		mainLayout = new FrameLayout(this.context);
		mainLayout.setBackgroundResource(R.drawable.framepng);
		lpFill.setMargins(0, 0, 0, 0);
		mainLayout.setLayoutParams(lpFill);
		bodyView = new RelativeLayout(context);
		bodyView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));

		listMerchantTab = new ListMerchantTab(context, this);
		// Assigns the static field, so the newest list's dialog replaces any earlier one for every
		// instance.
		shopInfoDialog = new ShopInfoDialog(context, this);

		// 初始化字段
		findType = 0;
		// A quarter of the screen width, plus 6 on screens up to 320 px, so 320 gives 86; used for
		// page-bar and action-button widths.
		textWidth = UiSetting.screenWidth >> 2;

		// Three width classes; above 480 px none applies, so imageLP stays null, TailButtonPanding
		// stays 0 and TailButtonSpace keeps its previous static value.
		if (UiSetting.screenWidth <= 240) {
			TailButtonSpace = 30;
			TailButtonPanding = 49;

			textWidth += 6;

			// Separator width: at 240 px, 60 * 4 - 27 = 213.
			imageLP = new LinearLayout.LayoutParams(
					((UiSetting.screenWidth >> 2) * 4 - 27), -2);
		} else if (UiSetting.screenWidth <= 320) {
			TailButtonSpace = 40;
			TailButtonPanding = 64;

			textWidth += 6;

			imageLP = new LinearLayout.LayoutParams(
					((UiSetting.screenWidth >> 2) * 4 - 29), -2);
		} else if (UiSetting.screenWidth <= 480) {
			TailButtonSpace = 60;
			TailButtonPanding = 100;

			imageLP = new LinearLayout.LayoutParams(
					((UiSetting.screenWidth >> 2) * 4 - 40), -2);
		}

		// setContentView adds mainLayout to the window's content frame, which replaces its params
		// with frame params; that is why the cast below works and why the size is set after this
		// call.
		this.setContentView(mainLayout);

		FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) mainLayout
				.getLayoutParams();
		fl.height = UiSetting.screenHeight * 10 / 11;

		// Leaves a thirty-second of the screen free: 480 - 15 = 465.
		fl.width = UiSetting.screenWidth - (UiSetting.screenWidth >> 5);
		WCLog.Log("frameWidth:" + fl.width);

		// Must follow the width assignment, since the animation's start offset reads that width.
		addAnimation();
	}

	/**
	 * Builds the "first-last/total" range text for the tab at ten rows per page: index 3 with 57
	 * shops gives "21-30/57" plus the item word. It returns without touching the tab when neither
	 * merchantdata nor shopDataInfo is set; otherwise it makes the two fields agree.
	 */
	private void init() {
		seacheKey = parent.onGetKeyword();
		if (null == merchantdata) {
			if (null == shopDataInfo) {
				return;
			} else {
				merchantdata = (GetShopOfAroundRes) shopDataInfo;
			}
		} else {
			shopDataInfo = merchantdata;
		}
		int startPage = merchantdata.getCurrentIndex() * 10 - 9;
		// Index 0 would give -9, so it is clamped to 0.
		if (startPage < 0)
			startPage = 0;

		int endPage = (merchantdata.getCurrentIndex()) * 10;
		if (null == merchantdata)
			endPage = 0;

		String tempStr1;
		// With no shops only the count and the suffix are shown, i.e. "0" plus the item word.
		if (merchantdata.getCount() == 0) {
			tempStr1 = merchantdata.getCount()
					+ this.context.getString(R.string.item);
		} else {
			tempStr1 = startPage + "-" + endPage + "/"
					+ merchantdata.getCount()
					+ this.context.getString(R.string.item) + " ";
		}

		listMerchantTab.setPageStr1(tempStr1);
	}

	/**
	 * Refreshes the tab text, clears both containers and, for page 0 only, rebuilds the list; any
	 * other value leaves the dialog empty.
	 */
	private void showPage(int page) {
		init();
		this.findType = page;// 处于哪一页
		mainLayout.removeAllViews();
		bodyView.removeAllViews();
		isShowing();
		if (0 == findType) {
			layout();
			// bodyView is added before listMerchantTab, so the tab draws over the top of the list.
			mainLayout.addView(bodyView);
			mainLayout.addView(listMerchantTab);
		}
	}

	/**
	 * Builds the content and centres the back button horizontally, with its top placed
	 * TailButtonPanding above the dialog's height. measure(0, 0) asks for an unconstrained size,
	 * so the button's width is known before layout; with getWidth() 286 and a 143 px button, butX
	 * is (286 - 143) >> 1 = 71.
	 */
	private void layout() {
		createBody();
		createList();

		tailButton.measure(0, 0);
		WCLog.Log(tailButton.getMeasuredWidth() + "--tailButtonWidth_layout");
		int butX = (this.getWidth() - tailButton.getMeasuredWidth()) >> 1;
		tailLayout.setPadding(butX, this.getHeight() - TailButtonPanding, 0, 0);
	}

	/**
	 * Appends the page bar under the rows. It holds a "current/total" label followed by previous
	 * and next buttons, each a sixteenth of the screen tall and textWidth wide, with next 10 px
	 * wider. Only createList() calls it, and only when the page has rows.
	 */
	private void pageContent() {
		pageContent = new LinearLayout(this.context);
		pageContent.setLayoutParams(lpFill);
		pageContent.setOrientation(LinearLayout.HORIZONTAL);
		pageContent.setBackgroundResource(R.drawable.columnbackground);

		TextView pageTxt = new TextView(this.context);
		pageTxt.setTextSize(18);
		pageTxt.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				-2, mScreenHeight / 16);
		pageTxt.setLayoutParams(textParams);
		pageTxt.setTextColor(Color.WHITE);
		String pageStr = merchantdata.getCurrentIndex() + "/"
				+ merchantdata.getCountPage();
		pageTxt.setText(pageStr);
		pageTxt.setGravity(Gravity.CENTER);
		pageTxt.setWidth(textWidth);

		TextView previousTxt = new TextView(this.context);
		previousTxt.setTextSize(18);
		previousTxt.setGravity(Gravity.CENTER);
		previousTxt.setLayoutParams(textParams);
		previousTxt.setTextColor(Color.WHITE);
		previousTxt.setText(R.string.previous_page);
		previousTxt.setWidth(textWidth);
		previousTxt.setOnClickListener(this);
		previousTxt.setOnTouchListener(this);
		previousTxt.setId(PreviousId);

		TextView nextTxt = new TextView(this.context);
		nextTxt.setTextSize(18);
		nextTxt.setGravity(Gravity.CENTER);
		nextTxt.setLayoutParams(textParams);
		nextTxt.setTextColor(Color.WHITE);
		nextTxt.setText(R.string.next_page);
		nextTxt.setWidth(textWidth + 10);
		nextTxt.setOnClickListener(this);
		nextTxt.setOnTouchListener(this);
		nextTxt.setId(NextPageId);

		pageContent.addView(pageTxt);
		pageContent.addView(previousTxt);
		pageContent.addView(nextTxt);

		this.body.addView(pageContent);
	}

	/**
	 * Creates the scroll view and its vertical body, a wrapper padded at the bottom by
	 * TailButtonSpace, and the back-button frame, all inside bodyView. It must run before
	 * createList(), which fills body, and before layout(), which positions tailLayout.
	 */
	private void createBody() {
		scrollView = new ExpandScrollView(context);
		scrollView.setLayoutParams(lpWarp);

		body = new LinearLayout(this.context);
		// Top padding equals the tabpng and blackbg bitmap heights, leaving room for the tab drawn
		// over the list.
		body.setPadding(0, bmpMgr.tabpng.getHeight() + bmpMgr.blackbg.getHeight(), 0, 0);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setLayoutParams(lpFill);

		scrollView.addView(body);
		layout = new LinearLayout(this.context);
		layout.setPadding(0, 0, 0, TailButtonSpace);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(lpWarp);
		layout.addView(scrollView);
		bodyView.addView(layout);
		bodyView.setGravity(Gravity.CENTER);

		// 底部的返回按钮
		tailLayout = new FrameLayout(this.context);
		tailLayout.setLayoutParams(lpFill);
		tailButton = new TextView(this.context);
		tailButton.setTextSize(18);
		tailButton.setGravity(Gravity.CENTER_HORIZONTAL);
		tailButton.setLayoutParams(lpWarp);
		tailButton.setTextColor(Color.WHITE);
		tailButton.setText(R.string.back);
		tailButton.setBackgroundResource(R.drawable.buttonnormal);
		tailButton.setOnTouchListener(this);
		tailButton.setOnClickListener(this);
		tailButton.setId(TailTextViewId);
		// Half the inner width from getWidth(); layout() centres the button using this width.
		int tailButtonWidth = this.getWidth() >> 1;
		tailButton.setWidth(tailButtonWidth);
		WCLog.Log("tailButtonWidth:" + tailButtonWidth);
		tailLayout.addView(tailButton);
		bodyView.addView(tailLayout);
	}

	/**
	 * Plays the load sound and rebuilds page 0 on each call. The window is shown and the slide-in
	 * run only when it is not already visible, so calling show() while open just refreshes the
	 * content.
	 */
	@Override
	public void show() {
		AudioPlayerManager.getInstance(context).playAudio(R.raw.alertload);
		showPage(0);
		if (!this.isShowing()) {
			super.show();
			mainLayout.startAnimation(mTransformationStart);
		}
	}

	private TranslateAnimation mTransformationStart; // 对话框显示动画

	// 加载并显示动画
	private void addAnimation() {
		// Starts one mainLayout width to the right and slides to 0 over 400 ms, speeding up.
		mTransformationStart = new TranslateAnimation(mainLayout
				.getLayoutParams().width, 0, 0, 0);
		mTransformationStart.setDuration(400);
		mTransformationStart.setInterpolator(new AccelerateInterpolator());
	}

	/**
	 * Only stores the page; the rows are rebuilt on the next show().
	 */
	public void setMerchantData(GetShopOfAroundRes merchantdata) {
		this.merchantdata = merchantdata;
		optSoundType = 1;
	}

	public boolean isMerchantDataSetted() {
		return null != merchantdata;
	}

	/**
	 * Rebuilds body for the current page. For each shop it adds a padded frame holding a vertical
	 * row: name, address, a hidden bar of four action buttons, and a split line. onFocusChange
	 * relies on this child order, reading children 0 and 1 as the text views and bar children 0-3
	 * as the buttons. With no shops it shows the no-result text instead; with no merchantdata body
	 * stays empty.
	 */
	private void createList() {
		mainLayout.removeAllViews();
		body.removeAllViews();
		list = null;
		// Action button height, 2 px less than the blackbg bitmap.
		int buttonHeight = bmpMgr.blackbg.getHeight() - 2;

		if (null != merchantdata) {
			Vector<ScreenShopFriend> merchant = merchantdata
					.getScreenShopFriendLst();
			int size = merchant.size();
			if (size > 0) {
				list = new LinearLayout[size];
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						-1, -2);

				llline = new LinearLayout[size];
				bodybg = bmpMgr.columnbackground;
				for (int i = 0; i < size; i++) {
					// 最外的一个层
					framel = new FrameLayout(this.context);
					framel.setLayoutParams(lpFill);
					framel.setBackgroundResource(R.drawable.columnbackground);
					list[i] = new LinearLayout(this.context);
					list[i].setOrientation(LinearLayout.VERTICAL);

					list[i].setLayoutParams(lp);
					// TextView第一行是地点名称，第二行地址
					list[i].setFocusable(true);
					list[i].setFocusableInTouchMode(true);

					list[i].setOnFocusChangeListener(this);
					list[i].setOnTouchListener(this);
					list[i].setOnClickListener(this);
					list[i].setOnKeyListener(this);
					// The row id is its index, below every action range, so no action branch in
					// onClick or onTouch matches a row itself.
					list[i].setId(i);

					framel.addView(list[i]);
					// 为了让他不顶边
					framel.setPadding(3, 0, 3, 0);

					tvName = new TextView(this.context);
					tvName.setSingleLine(true);
					tvName.setTextColor(Color.WHITE);
					tvName.setTextSize(16);
					tvName.setText(merchant.get(i).getName());
					tvName.setLayoutParams(lp);
					list[i].addView(tvName);

					tvAddr = new TextView(this.context);
					tvAddr.setSingleLine(true);
					tvAddr.setTextColor(Color.WHITE);
					tvAddr.setTextSize(14);
					tvAddr.setText(this.context
							.getString(R.string.shop_info_address)
							+ merchant.get(i).getAddress());
					tvAddr.setLayoutParams(lp);
					list[i].addView(tvAddr);

					// LinearLayout的一些配置
					llline[i] = new LinearLayout(this.context);
					llline[i].setOrientation(LinearLayout.HORIZONTAL);

					llline[i].setLayoutParams(lpWarp);

					llline[i].setFocusable(true);
					llline[i].setFocusableInTouchMode(true);
					llline[i].setGravity(Gravity.LEFT);
					llline[i].setOnFocusChangeListener(this);
					llline[i].setOnKeyListener(this);

					// Hidden until the row gains focus; its buttons are hidden too, and
					// onFocusChange toggles both.
					llline[i].setVisibility(View.GONE);
					llline[i].setBackgroundResource(R.drawable.background);
					list[i].addView(llline[i]);

					TextView detailTxt = new TextView(this.context);
					detailTxt.setText(bodyStr[0]);
					detailTxt.setTextSize(14);
					detailTxt.setLayoutParams(lp);
					detailTxt.setVisibility(View.GONE);
					detailTxt.setHeight(buttonHeight);
					detailTxt.setTextColor(0xffffffff);
					detailTxt.setWidth(textWidth - 20);
					detailTxt.setGravity(Gravity.CENTER);

					detailTxt.setOnTouchListener(this);
					detailTxt.setOnClickListener(this);
					detailTxt.setHeight(buttonHeight);
					// Encodes row i in the id, so row 2's details button is 10002.
					detailTxt.setId(DetailOffset + i);

					llline[i].addView(detailTxt);
					TextView callTxt = new TextView(this.context);
					callTxt.setText(bodyStr[1]);
					callTxt.setGravity(Gravity.CENTER);
					callTxt.setTextSize(14);
					callTxt.setLayoutParams(lp);
					callTxt.setVisibility(View.GONE);
					callTxt.setId(CallOffset + i);

					callTxt.setOnTouchListener(this);
					callTxt.setOnClickListener(this);
					callTxt.setTextColor(0xffffffff);
					callTxt.setWidth(textWidth - 20);
					callTxt.setHeight(buttonHeight);
					llline[i].addView(callTxt);

					TextView mapTxt = new TextView(this.context);
					mapTxt.setText(bodyStr[2]);
					mapTxt.setGravity(Gravity.CENTER);
					mapTxt.setTextSize(14);
					mapTxt.setId(MapOffset + i);
					mapTxt.setTextColor(0xffffffff);
					mapTxt.setLayoutParams(lp);
					mapTxt.setVisibility(View.GONE);

					mapTxt.setOnTouchListener(this);
					mapTxt.setOnClickListener(this);
					mapTxt.setWidth(textWidth - 20);
					mapTxt.setHeight(buttonHeight);
					llline[i].addView(mapTxt);

					TextView sendSMSTxt = new TextView(this.context);
					sendSMSTxt.setText(bodyStr[3]);
					sendSMSTxt.setTextSize(14);
					sendSMSTxt.setId(SMSOffset + i);
					sendSMSTxt.setLayoutParams(lp);
					sendSMSTxt.setVisibility(View.GONE);
					sendSMSTxt.setTextColor(0xffffffff);
					sendSMSTxt.setGravity(Gravity.CENTER);

					sendSMSTxt.setOnTouchListener(this);
					sendSMSTxt.setOnClickListener(this);

					// Takes the width left after the other three buttons, so the bar spans the
					// screen: at 320 px, textWidth 86 gives three buttons of 66 (198) and 380 -
					// 258 = 122, for 320 in total.
					int temp1width = (UiSetting.screenWidth + 60) - textWidth
							* 3;
					sendSMSTxt.setWidth(temp1width);
					sendSMSTxt.setHeight(buttonHeight);
					llline[i].addView(sendSMSTxt);

					ImageView imageView = new ImageView(this.context);
					// imageLP is null on screens wider than 480, where the line keeps its default
					// params.
					if (null != imageLP)
						imageView.setLayoutParams(imageLP);
					imageView.setBackgroundResource(R.drawable.splitline);
					imageView.setPadding(3, -1, 1, -1);
					list[i].addView(imageView);

					body.addView(framel);
				}
				// Re-expands the remembered row; page changes reset focusCount to 0 so it stays in
				// range.
				list[focusCount].requestFocus();
				pageContent();
			} else {
				TextView tvTele = new TextView(this.context);
				tvTele.setTextColor(Color.BLACK);
				tvTele.setTextSize(16);
				// Screen height less two tail spaces and 20 px: at height 800 with space 60, 800 -
				// 120 - 20 = 660.
				int bgHeight = (UiSetting.screenHeight - TailButtonSpace * 2)-20;
				tvTele.setHeight(bgHeight);
				tvTele.setBackgroundResource(R.drawable.columnbackground);
				tvTele.setGravity(Gravity.LEFT | Gravity.TOP);
				tvTele.setPadding(3, 3, 3, 3);
				tvTele.setText(bodyStr[7]);
				body.addView(tvTele);
			}

		}
	}

	/**
	 * Expands the row that gains focus: it records the row in focusCount, sets the highlight
	 * background, lets name and address wrap in black, and shows the action bar; losing focus
	 * undoes each step. Only views found in list are handled; the action bars are LinearLayouts
	 * too but match no row, so the loop passes them by.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if(findMerchantAdapter.isLockFlag()){//加锁
			return;
		}
		if (null == list) {
			return;
		}
		if (hasFocus) {
			if (view instanceof LinearLayout) {
				for (int i = 0; i < list.length; i++) {
					if (view.equals(list[i])) {
						focusCount = i;
						view.setBackgroundResource(R.drawable.change_city_background);
						// 第一行和第二行的文字颜色时高亮的
						((TextView) list[i].getChildAt(0)).setSingleLine(false);
						((TextView) list[i].getChildAt(0))
								.setTextColor(Color.BLACK);
						((TextView) list[i].getChildAt(1)).setSingleLine(false);
						((TextView) list[i].getChildAt(1))
								.setTextColor(Color.BLACK);

						llline[i].setVisibility(View.VISIBLE);
						llline[i].getChildAt(0).setVisibility(View.VISIBLE);
						llline[i].getChildAt(1).setVisibility(View.VISIBLE);
						llline[i].getChildAt(2).setVisibility(View.VISIBLE);
						llline[i].getChildAt(3).setVisibility(View.VISIBLE);
						break;
					}
				}
			} else {
				return;
			}
		} else {
			if (view instanceof LinearLayout) {
				for (int i = 0; i < list.length; i++) {
					if (view.equals(list[i])) {
						view.setBackgroundColor(Color.TRANSPARENT);
						((TextView) list[i].getChildAt(0)).setSingleLine(true);
						((TextView) list[i].getChildAt(0))
								.setTextColor(Color.WHITE);
						((TextView) list[i].getChildAt(1)).setSingleLine(true);
						((TextView) list[i].getChildAt(1))
								.setTextColor(Color.WHITE);

						llline[i].setVisibility(View.GONE);
						llline[i].getChildAt(0).setVisibility(View.GONE);
						llline[i].getChildAt(1).setVisibility(View.GONE);
						llline[i].getChildAt(2).setVisibility(View.GONE);
						llline[i].getChildAt(3).setVisibility(View.GONE);
						break;
					}
				}
			} else {
				return;
			}
		}

	}

	/**
	 * Gives press feedback only: action buttons get the pressed background on down and lose it on
	 * up or cancel, the back button switches between its focus and normal images, and up on a page
	 * button shows a toast at either end. It always returns false, so the click still reaches
	 * onClick.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(findMerchantAdapter.isLockFlag()){//加锁
			return false;
		}
		int id = view.getId();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (id >= Offset && id < DetailOffset) {// 综合电话簿的item不做处理
			} else if (id >= DetailOffset && id < CallOffset// 详细信息
					) {
				view.setBackgroundResource(R.drawable.seachresult_onclick_bg);
			} else if (id >= CallOffset && id < MapOffset) {// 拨打电话
				view.setBackgroundResource(R.drawable.seachresult_onclick_bg);
			} else if (id >= MapOffset && id < SMSOffset) {// 查看地图
				view.setBackgroundResource(R.drawable.seachresult_onclick_bg);
			} else if (id >= SMSOffset) {// 发送短信
				view.setBackgroundResource(R.drawable.seachresult_onclick_bg);
			} else if (id == TailTextViewId) {
				view.setBackgroundResource(R.drawable.buttonfocus);
			}

			break;
		case MotionEvent.ACTION_UP:
			if (id >= Offset && id < DetailOffset) {

			} else if (id >= DetailOffset && id < CallOffset// 详细信息
					) {
				view.setBackgroundResource(0);
			} else if (id >= CallOffset && id < MapOffset) {// 拨打电话
				view.setBackgroundResource(0);
			} else if (id >= MapOffset && id < SMSOffset) {// 查看地图
				view.setBackgroundResource(0);
			} else if (id >= SMSOffset) {// 发送短信
				view.setBackgroundResource(0);
			} else if (id == TailTextViewId) {
				view.setBackgroundResource(R.drawable.buttonnormal);
			} else if (id == NextPageId) {
				// Only a toast here; onClick checks the bounds again before asking for a page.
				if (merchantdata.getCurrentIndex() == merchantdata
						.getCountPage()) {
					Toast.makeText(getContext(),
							R.string.already_last, Toast.LENGTH_SHORT).show();
				}
			} else if (id == PreviousId) {
				if (merchantdata.getCurrentIndex() == 1) {
					Toast.makeText(getContext(),
							R.string.already_first, Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// A move restores only the back button, so an action button keeps its pressed look
			// until up or cancel.
			if (id >= Offset && id < DetailOffset) {

			} else if (id == TailTextViewId) {
				view.setBackgroundResource(R.drawable.buttonnormal);
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			if (id >= Offset && id < DetailOffset) {

			} else if (id >= DetailOffset && id < CallOffset// 详细信息
					) {
				view.setBackgroundResource(0);
			} else if (id >= CallOffset && id < MapOffset) {// 拨打电话
				view.setBackgroundResource(0);
			} else if (id >= MapOffset && id < SMSOffset) {// 查看地图
				view.setBackgroundResource(0);
			} else if (id >= SMSOffset) {// 发送短信
				view.setBackgroundResource(0);
			} else if (id == TailTextViewId) {
				view.setBackgroundResource(R.drawable.buttonnormal);
			}
			break;
		}
		return false;
	}

	/**
	 * Decodes the view id: each action range yields the row as id minus its offset plus a flag 0-3
	 * for getmMrchantData. Page buttons reset focusCount to 0 and ask the parent for the
	 * neighbouring page only when one exists, so page 2 of 5 requests 3 or 1; the new page is not
	 * shown here.
	 */
	@Override
	public void onClick(View v) {
		if(findMerchantAdapter.isLockFlag()){//加锁
			return;
		}
		int id = v.getId();
		if (id >= Offset && id < DetailOffset) {// 综合电话簿

		} else if (id >= DetailOffset && id < CallOffset) {// 展开信息自界面的"显示详细信息"
			MobclickAgent.onEvent(context, "MerchantDetail", 1);
			getmMrchantData(id - DetailOffset, 0);
		} else if (id >= CallOffset && id < MapOffset) {// 展开信息自界面的"拨打电话"
			getmMrchantData(id - CallOffset, 1);
		} else if (id >= MapOffset && id < SMSOffset) {// 展开信息自界面的"查看地图"
			getmMrchantData(id - MapOffset, 2);
		} else if (id >= SMSOffset) {// 展开信息自界面的"发送短信"
			getmMrchantData(id - SMSOffset, 3);
		} else if (id == NextPageId) {
			focusCount = 0;
			if(merchantdata.getCurrentIndex()<merchantdata.getCountPage()){
				parent.onGetShopOfAround(merchantdata.getCurrentIndex() + 1);
			}
		} else if (id == PreviousId) {
			focusCount = 0;
			if(merchantdata.getCurrentIndex()>1){
				parent.onGetShopOfAround(merchantdata.getCurrentIndex() - 1);
			}
		} else if (id == TailTextViewId) {
			dismiss();
		}
	}

	/**
	 * Static, so each new instance replaces the shared dialog, and the static accessors use the
	 * latest one. ss likewise holds the last shop acted on, across
	 * instances. setResData and showShopInfoDialog reuse it.
	 */
	private static ShopInfoDialog shopInfoDialog = null;
	private static ScreenShopFriend ss;

	/**
	 * Runs one row action on shop index of the current page and stores that shop in the static ss,
	 * which setResData and showShopInfoDialog use later. Flag 0 shows details, 1 dials, 2 opens
	 * the map and closes the list, and 3 sends the shop as a text message.
	 */
	private void getmMrchantData(int index, int flag) {
		Vector<ScreenShopFriend> merchant = merchantdata
				.getScreenShopFriendLst();
		ss = merchant.get(index);
		if (index < 0 || null == ss) {
			return;
		}

		if (flag == 0) {// 读取详细信息
			// Identity comparison: when the shared dialog already holds this very object, it is
			// shown again without a new request.
			if (shopInfoDialog.getShop() == ss) {
				shopInfoDialog.setShop(ss, null);
				
			} else {
				parent.onGetOneShopInfoMsg(ss, (byte) 1, -1,false,true);
			}

		} else if (flag == 1) {// 拨打电话
			String telNum = ss.getPhone();
			if (telNum.equals("")) {
				Toast.makeText(getContext(),
						R.string.nophone, Toast.LENGTH_SHORT).show();
			} else {
				PhoneFunction.call((Activity) context, telNum);
			}
		} else if (flag == 2) {// 地图
			// The parent call may change focusCount, so the row is saved and put back; the next
			// show() re-expands it.
			tempFocusCount = focusCount;
			parent.onClickOneShopOfLst(merchantdata, index);
			focusCount = tempFocusCount;
			dismiss();
		} else if (flag == 3) {// 发短信
			// Builds four lines: name, address, phone, then the trailer; an empty address or phone
			// is replaced by the no-data text.
			StringBuffer sb = new StringBuffer();
			sb.append(bodyStr[4]);
			sb.append(ss.getName()).append("\n");
			sb.append(bodyStr[5]);
			sb.append(ss.getAddress().equals("")?getContext().getResources().getString(R.string.shop_info_nodata):ss.getAddress()).append("\n");
			sb.append(bodyStr[6]);
			sb.append(ss.getPhone().equals("")?getContext().getResources().getString(R.string.shop_info_nodata):ss.getPhone()).append("\n");
			sb.append(getContext().getResources().getString(R.string.shop_info_from_tutu));
			PhoneFunction.sendSMSBySystem(sb.toString());
		}

	}

	/**
	 * Treats a centre or enter key-down as a click on the view; it returns false, so the key event
	 * is not consumed.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(findMerchantAdapter.isLockFlag()){//加锁
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
			onClick(v);
		} else if (event.getAction() == 4) {
			dismiss();
		}
		return false;
	}

	/**
	 * Inner width of the dialog: the frame width less a side margin of 8, 12 or 16 px per screen
	 * class, and none above 480. At 320 px the frame is 310, so this gives 310 - 24 = 286.
	 */
	public int getWidth() {
		int marginleft = 0;
		if (UiSetting.screenWidth <= 240) {
			marginleft = 8;
		} else if (UiSetting.screenWidth <= 320) {
			marginleft = 12;
		} else if (UiSetting.screenWidth <= 480) {
			marginleft = 16;
		}
		ViewGroup.LayoutParams fl = mainLayout.getLayoutParams();
		return fl.width - marginleft * 2;
	}

	/**
	 * Height of the frame, ten-elevenths of the screen.
	 */
	public int getHeight() {
		ViewGroup.LayoutParams fl = mainLayout.getLayoutParams();
		return fl.height;
	}

	public String getKeyWord() {
		return parent.onGetKeyword();
	}

	/**
	 * Called back from the shop dialog; it re-shows and rebuilds this list.
	 */
	@Override
	public void onCancel() {
		show();
	}

	@Override
	public void onSendGetPreferentialMsg(String shopID, String fromType) {
		parent.onSendGetPreferentialMsg(shopID, fromType);
	}

	/**
	 * Same parent request as the details button, but with the last argument false instead of true.
	 */
	@Override
	public void onSendGetShopInfoMsg(ScreenShopFriend screenShop, byte operation,
			int cid) {
		parent.onGetOneShopInfoMsg(screenShop, operation, cid,false,false);
	}

	@Override
	public void onSendUpdatingImageMsg(Vector<String> addressLst) {
		parent.onSendUpdatingImageMsg(addressLst);
	}

	/**
	 * Keeps the response and hands it to the shared dialog for the shop last picked in
	 * getmMrchantData; ss is static, so this is the last shop picked in any instance.
	 */
	public void setResData(Object res) {
		this.res = res;
		shopInfoDialog.setShop(ss,res);
	}

	@Override
	public void onViewShopInMap(ScreenShopFriend shop) {
		parent.onViewShopInMap(shop);
	}

	public void afterGetShopPreferential(GetPreferentialRes res) {
		shopInfoDialog.afterGetShopPreferential(res);
	}

	@Override
	public void onGiveShopComment(String shop_Id, byte userCategory,
			int customerPrice, String comment, int commentCount, int cid) {
		parent.onGiveShopComment(shop_Id, userCategory, customerPrice, comment, commentCount,cid);
	}

	public void afterGiveToCommentOfShop(GetShopCommendRes res) {
		shopInfoDialog.afterGiveToCommentOfShop(res);
	}

	@Override
	public Bl getBl() {
		return parent.getBl();
	}

	@Override
	public BaseView getBaseView() {
		return parent.getBaseView();
	}

	/**
	 * Re-opens the shared dialog on the last picked shop with no new response data.
	 */
	public void showShopInfoDialog() {
		shopInfoDialog.setShop(ss,null);
	}

	public void afterGetIconImage(GetPictureRes res) {
		shopInfoDialog.afterGetIconImage(res);
	}

	public FindMerchantAdapter getFindMerchantAdapter() {
		return findMerchantAdapter;
	}

	public void setFindMerchantAdapter(FindMerchantAdapter findMerchantAdapter) {
		this.findMerchantAdapter = findMerchantAdapter;
	}

	public FrameLayout getMainLayout() {
		return mainLayout;
	}

	public void setMainLayout(FrameLayout mainLayout) {
		this.mainLayout = mainLayout;
	}

	/**
	 * Also closes the adapter's FindMerchantAlert and the shared shop dialog, and calls
	 * super.dismiss only while this dialog is showing.
	 */
	@Override
	public void dismiss(){
		FindMerchantAlert findMerchantAlert = findMerchantAdapter
		.getFindMerchantAlert();
		if(findMerchantAlert.isShowing()){
			findMerchantAlert.dismiss();
		}
		
		if(null!=shopInfoDialog){
			shopInfoDialog.dismiss();
		}
		if(isShowing()){
			 super.dismiss();
		}
	}
	/** The shop dialog, the list's or the map's, that last opened the web view. */
	static ShopInfoDialog webShopDialog = null;
	/**
	 * Re-shows the shop already on webShopDialog with no new response; the field must have been
	 * set first.
	 */
	public static void backShopDetail(){
	
		webShopDialog.setShop(webShopDialog.getShop(), null);
	}

	public ExpandScrollView getScrollView() {
		return scrollView;
	}

	/**
	 * Returns the dialog made by the newest instance, since the field is static.
	 */
	public static ShopInfoDialog getShopInfoDialog() {
		return shopInfoDialog;
	}

}
