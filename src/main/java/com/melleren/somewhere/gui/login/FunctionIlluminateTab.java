/*
 * Builds the function-help page of the help dialog: a tab header with the current tab highlighted,
 * a divider and a clickable second tab, then a scrolling body of title and text pairs, then a
 * return button. All views are created once in the constructor. loadData attaches them to the
 * dialog's main layout, and the dialog calls it through switchPage after clearing that layout.
 * Entries come from the dialog's help list, with titles from index 0 and text from index 2.
 * Touching the return button swaps its background between pressed and normal images, and clicking
 * the second tab asks the dialog to show page 1.
 */
package com.melleren.somewhere.gui.login;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melleren.somewhere.R;
import com.melleren.somewhere.gui.BitmapManager;
import com.melleren.somewhere.pl.UiSetting;

import java.util.List;

public class FunctionIlluminateTab implements View.OnTouchListener,
		View.OnClickListener {
	private static final int TitleImageId = 3000;
	private static final int TailImageId = 3001;
	private static final int cancelButtonId = 4001;
	/**
	 * Public ids of the two tab cells; onClick matches notFocusTextLayoutId to switch to the other
	 * page.
	 */
	public static final int focusTextLayoutId = 5001;
	public static final int notFocusTextLayoutId = 5002;
	private HelpAlert helpAlert = null;
	private Context context = null;
	private BitmapManager bmpMgr = null;
	private FrameLayout titleLayout;
	private LinearLayout bodyLinearLayout;
	private LinearLayout scrollLayout;
	private LinearLayout tailLayout;

	public FunctionIlluminateTab(Context context, HelpAlert helpAlert) {
		this.helpAlert = helpAlert;
		this.context = context;
		bmpMgr = BitmapManager.getInstance(context);
		init();
	}

	/**
	 * Builds every view once, so the same instances are reused each time the page is shown.
	 * loadData only refills the scroll list and attaches the three sections.
	 */
	private void init() {
		// Each tab cell is a third of the screen wide, e.g. 160 px on a 480 px screen.
		int tabWidth = UiSetting.screenWidth / 3;
		LayoutParams lpTab = new LayoutParams(tabWidth,
				LayoutParams.FILL_PARENT);
		LayoutParams lpText = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;

		LayoutParams lpContext = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lpContext.gravity = Gravity.CENTER;

		titleLayout = new FrameLayout(context);
		titleLayout.setLayoutParams(lp);

		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(lp);
		imageView.setBackgroundResource(R.drawable.noticetab);
		imageView.setOnTouchListener(this);
		imageView.setId(TitleImageId);
		titleLayout.addView(imageView);

		LinearLayout pageLayout = new LinearLayout(context);
		pageLayout.setLayoutParams(lp);

		LinearLayout focusTextLayout = new LinearLayout(context);
		focusTextLayout.setLayoutParams(lpTab);
		focusTextLayout.setId(focusTextLayoutId);
		TextView textView = new TextView(context);
		textView.setTextSize(18);
		focusTextLayout.setGravity(Gravity.CENTER_VERTICAL);
		// lpText is shared by both tab labels, so this centred gravity applies to each of them.
		lpText.gravity = Gravity.CENTER;
		textView.setLayoutParams(lpText);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.WHITE);
		textView.setText(R.string.help_fountion);
		focusTextLayout.addView(textView);
		focusTextLayout.setBackgroundResource(R.drawable.page_bg);
		pageLayout.addView(focusTextLayout);

		ImageView imageView1 = new ImageView(context);
		// Vertical padding centres the divider within the tab strip height. With a 60 px tab image
		// and a 20 px divider, 30 - 10 = 20 px goes above and below, so the divider's box is 60 px
		// tall.
		imageView1.setPadding(20, bmpMgr.page_tab.getHeight() / 2
				- bmpMgr.shopFindSpliter.getHeight() / 2, 20,bmpMgr.page_tab.getHeight() / 2
				- bmpMgr.shopFindSpliter.getHeight() / 2);
		imageView1.setLayoutParams(lpContext);
		imageView1.setImageBitmap(bmpMgr.shopFindSpliter);
		pageLayout.addView(imageView1);

		LinearLayout notFocusTextLayout = new LinearLayout(context);
		notFocusTextLayout.setLayoutParams(lpTab);
		notFocusTextLayout.setId(notFocusTextLayoutId);

		TextView textView1 = new TextView(context);
		textView1.setTextSize(18);
		lpText.gravity = Gravity.CENTER;
		textView1.setGravity(Gravity.CENTER);
		textView1.setLayoutParams(lpText);
		textView1.setTextColor(Color.BLACK);
		textView1.setText(R.string.help_about);
		notFocusTextLayout.addView(textView1);
		// Only the second tab cell gets a click listener; the current tab does nothing when
		// clicked.
		notFocusTextLayout.setOnClickListener(this);
		pageLayout.addView(notFocusTextLayout);
		titleLayout.addView(pageLayout);

		bodyLinearLayout = new LinearLayout(context);
		bodyLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// Body height is nine tenths of the screen, less 13/9 of the tab and button image heights,
		// less 5 px. For example, an 800 px screen with both images 45 px tall gives 720 - 65 - 65
		// - 5 = 585 px.
		LayoutParams lpBody = new LayoutParams(LayoutParams.WRAP_CONTENT,
				(UiSetting.screenHeight) * 9 / 10 - bmpMgr.tabpng.getHeight()
						* 13 / 9 - bmpMgr.buttonnormal.getHeight() * 13 / 9 - 5);
		lpBody.gravity = Gravity.CENTER;
		bodyLinearLayout.setLayoutParams(lpBody);
		bodyLinearLayout.setBackgroundResource(R.drawable.columnbackground);

		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(lpContext);
		scrollLayout = new LinearLayout(context);
		scrollLayout.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		scrollLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(scrollLayout);
		bodyLinearLayout.addView(scrollView);

		tailLayout = new LinearLayout(context);
		tailLayout.setLayoutParams(lpContext);
		// The button is half of helpAlert.getWidth(), which depends only on screen width. For
		// example, a 480 px screen gives (480 - 28) / 2 = 226 px.
		LayoutParams lpButton = new LayoutParams(helpAlert.getWidth() / 2,
				LayoutParams.WRAP_CONTENT);

		Button cancelButton = new Button(context);
		cancelButton.setTextSize(17);
		cancelButton.setLayoutParams(lpButton);
		cancelButton.setGravity(Gravity.CENTER_HORIZONTAL);
		cancelButton.setTextColor(Color.WHITE);
		cancelButton.setText(R.string.button_return);
		cancelButton.setBackgroundResource(R.drawable.buttonnormal);
		cancelButton.setId(cancelButtonId);
		// The touch listener only changes the background. The separate click listener closes the
		// dialog, and it still fires because onTouch returns false.
		cancelButton.setOnTouchListener(this);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				helpAlert.dismiss();
			}
		});
		tailLayout.addView(cancelButton);
	}

	/**
	 * Clears and rebuilds the list on each call, then adds the three prebuilt sections to the
	 * dialog's main layout. The caller must clear that layout first, because adding a view that
	 * already has a parent throws.
	 */
	public void loadData() {

		scrollLayout.removeAllViews();
		List[] helpList = helpAlert.getHelpList();
		// One entry per title in list 0; list 2 must hold at least as many contents, at the same
		// positions.
		for (int i = 0; i < helpList[0].size(); i++) {

			LinearLayout contentLayout = new LinearLayout(context);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			TextView titleTv = new TextView(context);
			titleTv.setText(helpList[0].get(i).toString());
			titleTv.setTextColor(Color.WHITE);
			titleTv.setTextSize(15);
			TextPaint tp = titleTv.getPaint();
			tp.setFakeBoldText(true);

			TextView contentTv = new TextView(context);
			contentTv.setText(helpList[2].get(i).toString());
			contentTv.setTextSize(14);
			contentTv.setTextColor(Color.WHITE);
			contentLayout.addView(titleTv);
			contentLayout.addView(contentTv);
			contentLayout.setPadding(15, 10, 15, 10);
			scrollLayout.addView(contentLayout);

		}

		helpAlert.getMainLayout().addView(titleLayout);
		helpAlert.getMainLayout().addView(bodyLinearLayout);
		helpAlert.getMainLayout().addView(tailLayout);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int viewId = v.getId();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			switch (viewId) {
			case cancelButtonId:
				v.setBackgroundResource(R.drawable.buttonfocus);
				break;
			default:
				break;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			switch (viewId) {
			case cancelButtonId:
				v.setBackgroundResource(R.drawable.buttonnormal);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		switch (viewId) {
		// Compares against the shown ids; notFocusTextLayoutId is the only id given a click
		// listener from this class.
		case TailImageId:
			helpAlert.dismiss();
			break;
		case notFocusTextLayoutId:
			helpAlert.switchPage(1);
			break;
		default:
			break;
		}
	}
}
