/*
 * Builds the "about" page of the help dialog that a HelpAlert holds. The constructor lays out a
 * tab strip, a scrollable body and a footer with a return button. loadData later fills the body
 * from the alert's help lists and attaches all three sections to the alert's main layout, so the
 * constructor's views must exist before loadData runs. In the tab strip, the other tab's label is
 * plain and clickable and asks the alert to switch to page 0, while this tab's label sits on the
 * highlighted background. The class is its own touch and click listener; on touch it swaps the
 * return button's background while the button is pressed.
 */
package com.melleren.somewhere.gui.login;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melleren.somewhere.R;
import com.melleren.somewhere.gui.BitmapManager;
import com.melleren.somewhere.pl.UiSetting;

import java.util.List;

public class AboutTuTuTab implements OnTouchListener, OnClickListener {

	/** 头部选项卡 */
	public static final int TitleImageId = 3000;
	/**
	 * Matched in onClick, where a click on a view with this id dismisses the alert.
	 */
	public static final int TailImageId = 3001;

	/** 全聚焦文字层 */
	public static final int focusTextLayoutId = 5001;
	/** 全不聚焦文字层 */
	public static final int notFocusTextLayoutId = 5002;

	/** 返回按钮 */
	private static final int cancelButtonId = 4001;

	/** 头部布局 */
	private FrameLayout titleLayout;
	/** 可滚动的内容布局 */
	private LinearLayout scrollLayout;
	/** 显示内容布局 */
	private LinearLayout bodyLinearLayout;
	/** 尾部布局 */
	private LinearLayout tailLayout;

	/** 帮助框 */
	private HelpAlert helpAlert = null;
	private Context context = null;
	/**
	 * Supplies the bitmaps whose heights size the tab-strip spacer and the body.
	 */
	private BitmapManager bmpMgr = null;

	/**
	 * Builds every view immediately, so helpAlert must be non-null and already report its width,
	 * because init sizes the return button from it.
	 */
	public AboutTuTuTab(Context context, HelpAlert helpAlert) {
		this.helpAlert = helpAlert;
		this.context = context;
		bmpMgr = BitmapManager.getInstance(context);
		init();
	}

	private void init() {
		// Each tab label is a third of the screen wide; for example, 480 px gives 160 px per
		// label, with the spacer image between the two labels.
		int tabWidth = UiSetting.screenWidth / 3;

		LinearLayout.LayoutParams lpTab = new LinearLayout.LayoutParams(
				tabWidth, LayoutParams.FILL_PARENT);

		// This one params object is shared by both labels' text views, so the gravity set on it
		// applies to both.
		LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		// This instance is reused for the title frame, its background image and the label row.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;

		// Shared by the spacer image, the scroll view and the footer, all wrap-content and
		// centred.
		LinearLayout.LayoutParams lp_context = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_context.gravity = Gravity.CENTER;

		titleLayout = new FrameLayout(context);
		titleLayout.setLayoutParams(lp);

		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(lp);
		imageView.setBackgroundResource(R.drawable.noticetab);
		imageView.setOnTouchListener(this);
		imageView.setId(TitleImageId);
		titleLayout.addView(imageView);

		// Added after the image in the FrameLayout, so the labels are drawn on top of the tab
		// artwork.
		LinearLayout pageLayout = new LinearLayout(context);
		pageLayout.setLayoutParams(lp);

		LinearLayout notFocusTextLayout = new LinearLayout(context);
		notFocusTextLayout.setPadding(10, 0, 10, 0);
		notFocusTextLayout.setLayoutParams(lpTab);
		TextView textView1 = new TextView(context);
		textView1.setTextSize(18);
		notFocusTextLayout.setId(notFocusTextLayoutId);
		lpText.gravity = Gravity.CENTER;
		textView1.setLayoutParams(lpText);
		textView1.setTextColor(Color.BLACK);
		textView1.setText(R.string.help_fountion);
		textView1.setGravity(Gravity.CENTER);
		notFocusTextLayout.addView(textView1);

		// Only the unfocused label has a click listener; onClick sends it to switchPage(0).
		notFocusTextLayout.setOnClickListener(this);
		pageLayout.addView(notFocusTextLayout);

		ImageView imageView1 = new ImageView(context);
		// The vertical padding centres the spacer in the tab height; for example, a 60 px page_tab
		// and a 20 px spacer give 30 - 10 = 20 px above and below.
		imageView1
				.setPadding(
						20,
						bmpMgr.page_tab.getHeight() / 2
								- bmpMgr.shopFindSpliter.getHeight() / 2,
						20,
						bmpMgr.page_tab.getHeight() / 2
								- bmpMgr.shopFindSpliter.getHeight() / 2);
		imageView1.setLayoutParams(lp_context);
		imageView1.setImageBitmap(bmpMgr.shopFindSpliter);
		pageLayout.addView(imageView1);

		// This page's own label has the highlighted background and no click listener.
		LinearLayout focusTextLayout = new LinearLayout(context);
		focusTextLayout.setLayoutParams(lpTab);
		focusTextLayout.setBackgroundResource(R.drawable.page_bg);
		focusTextLayout.setId(focusTextLayoutId);
		TextView textView = new TextView(context);
		textView.setTextSize(18);
		lpText.gravity = Gravity.CENTER;
		textView.setLayoutParams(lpText);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.WHITE);
		textView.setText(R.string.help_about);
		focusTextLayout.addView(textView);
		pageLayout.addView(focusTextLayout);

		titleLayout.addView(pageLayout);

		bodyLinearLayout = new LinearLayout(context);
		bodyLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// The body height is 9/10 of the screen, minus 13/9 of the tab image height, minus 13/9 of
		// the button height, minus 5. With integer steps, for example: screen 800, tab 45, button
		// 54 gives 720 - 65 - 78 - 5 = 572.
		LinearLayout.LayoutParams lp_Body = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				UiSetting.screenHeight
						* 9
						/ 10
						- bmpMgr.tabpng.getHeight()
						* 13
						/ 9
						- bmpMgr.buttonnormal.getHeight() * 13 / 9 - 5);
		lp_Body.gravity = Gravity.CENTER;
		bodyLinearLayout.setLayoutParams(lp_Body);
		bodyLinearLayout.setBackgroundResource(R.drawable.columnbackground);

		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(lp_context);

		// Holds one entry per help item; loadData clears and refills it.
		scrollLayout = new LinearLayout(context);
		scrollLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		scrollLayout.setOrientation(LinearLayout.VERTICAL);

		scrollView.addView(scrollLayout);

		bodyLinearLayout.addView(scrollView);

		tailLayout = new LinearLayout(context);
		lp_context.gravity = Gravity.CENTER;
		tailLayout.setLayoutParams(lp_context);

		// The return button is half the alert's width; for example, 440 gives 220.
		LinearLayout.LayoutParams lp_button = new LinearLayout.LayoutParams(
				helpAlert.getWidth() / 2, LayoutParams.WRAP_CONTENT);

		// 返回按钮
		Button cancelButton = new Button(context);
		cancelButton.setTextSize(17);
		cancelButton.setLayoutParams(lp_button);
		cancelButton.setGravity(Gravity.CENTER_HORIZONTAL);
		cancelButton.setTextColor(Color.WHITE);
		cancelButton.setText(R.string.button_return);
		cancelButton.setBackgroundResource(R.drawable.buttonnormal);
		cancelButton.setId(cancelButtonId);
		// The touch listener only swaps the background and returns false, so the click listener
		// below still runs and closes the alert.
		cancelButton.setOnTouchListener(this);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				helpAlert.dismiss();
			}
		});

		tailLayout.addView(cancelButton);
	}

	/**
	 * Titles come from list index 1 and texts from index 3, read at the same position, so list 3
	 * needs at least as many items as list 1. Afterwards the three sections are added to the
	 * alert's main layout, so they must have no parent at that point, because addView throws for a
	 * view that already has one.
	 */
	public void loadData() {
		// Clearing first keeps repeated loads from stacking duplicate entries.
		scrollLayout.removeAllViews();
		List[] helpList = helpAlert.getHelpList();
		for (int i = 0; i < helpList[1].size(); i++) {
			LinearLayout contentLayout = new LinearLayout(context);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			TextView titleTv = new TextView(context);
			// Each element is shown through toString, so a null element throws here.
			titleTv.setText(helpList[1].get(i).toString());
			titleTv.setTextColor(Color.WHITE);
			titleTv.setTextSize(15);
			// The title is made bold through its paint's fake-bold flag, which keeps the default
			// typeface.
			TextPaint tp = titleTv.getPaint();
			tp.setFakeBoldText(true);
			TextView contentTv = new TextView(context);
			contentTv.setText(helpList[3].get(i).toString());
			contentTv.setTextSize(12);
			contentTv.setTextColor(Color.WHITE);
			contentLayout.addView(titleTv);
			contentLayout.addView(contentTv);
			contentLayout.setPadding(15, 5, 15, 5);
			scrollLayout.addView(contentLayout);
		}
		helpAlert.getMainLayout().addView(titleLayout);
		helpAlert.getMainLayout().addView(bodyLinearLayout);
		helpAlert.getMainLayout().addView(tailLayout);
	}

	/**
	 * Only the return button reacts: it shows the focused background on press and the normal one
	 * on release. Returning false leaves the event to the view's normal handling, so clicks still
	 * fire.
	 */
	@Override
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
		}
		return false;
	}

	/**
	 * Dispatches on the view id set in init; a click on the plain tab label moves the alert to
	 * page 0.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case TailImageId:
			helpAlert.dismiss();
			break;
		case notFocusTextLayoutId:
			helpAlert.switchPage(0);
			break;
		}
	}
}
