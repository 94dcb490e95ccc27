/*
 * Shows a near-full-width dialog where the user writes a feedback title and body and sends them to
 * a FeedbackListener. The constructor sizes the window, creates an empty root layout and builds a
 * slide-in animation. Each show() plays a sound and rebuilds all child views through init, which
 * discards earlier input. If the dialog isn't already showing, show() then displays it and slides
 * the root in from the right. Length filters let one character past each limit (20 and 200) reach
 * the text watchers, which then trim the text and show a limit toast. The OK button sends the
 * trimmed texts only when the title has at least two characters.
 */
package com.melleren.somewhere.gui.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.AudioPlayerManager;
import com.melleren.somewhere.gui.BitmapManager;
import com.melleren.somewhere.gui.radar.FeedbackListener;
import com.melleren.somewhere.pl.UiSetting;

public class FeedbackAlert extends Dialog implements OnTouchListener {

	/** 标题输入框 */
	public static final int titleEtId = 1;
	/** 内容输入框 */
	public static final int contentEtId = 2;
	/** 确认按钮 */
	public static final int okButtonId = 1001;
	/** 取消按钮 */
	public static final int cancelButtonId = 2001;
	public static final int DIALOG_SPACE = 28;

	/** 标题限制输入字数 */
	private static final int titleNumberLimit = 20;
	/** 内容限制输入字数 */
	private static final int contentNumberLimit = 200;

	/**
	 * A new instance is created on every init call, and the watchers read whichever instance is
	 * current.
	 */
	EditText titleEt;
	EditText contentEt;
	TextView titleTv;
	TextView contentTv;
	LinearLayout diagLinearLayout;
	private BitmapManager bmpMgr = null;
	private Context context = null;
	Window window = null;
	/**
	 * The window attributes; init reads param.width to size the footer buttons.
	 */
	WindowManager.LayoutParams param = null;
	FeedbackListener feedbackListener = null;
	private Animation mTransformationStart;
	/**
	 * Hides the soft keyboard when a length limit is hit.
	 */
	InputMethodManager imm;

	/**
	 * beforeTextChanged stores the text in temp. afterTextChanged checks temp's length against 20;
	 * when it is over, it deletes from one before the cursor to the selection end, rewrites the
	 * field, sets the cursor to the position captured before the delete, hides the keyboard and
	 * shows a toast.
	 */
	TextWatcher titleTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2,
				int arg3) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = titleEt.getSelectionStart();
			selectionEnd = titleEt.getSelectionEnd();
			// Can be true because the filter on titleEt admits limit + 1 characters.
			if (temp.length() > titleNumberLimit) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart;
				titleEt.setText(s);
				titleEt.setSelection(tempSelection);
				imm.hideSoftInputFromWindow(titleEt.getWindowToken(), 0);
				Toast.makeText(getContext(), R.string.freebackLimit,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Follows the same pattern as titleTextWatcher for the body field, using the 200-character
	 * limit.
	 */
	TextWatcher contentTextWatcher = new TextWatcher() {

		private CharSequence temp;
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2,
				int arg3) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = contentEt.getSelectionStart();
			selectionEnd = contentEt.getSelectionEnd();
			if (temp.length() > contentNumberLimit) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart;
				contentEt.setText(temp);
				contentEt.setSelection(tempSelection);
				imm.hideSoftInputFromWindow(contentEt.getWindowToken(), 0);
				Toast.makeText(getContext(), R.string.freebackLimit,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * requestWindowFeature must come before setContentView, as Android requires. The window height
	 * is 10/11 of the screen, for example 800 gives 727, and the decor background has zero alpha,
	 * so only the framed layout is visible.
	 */
	public FeedbackAlert(Context context, FeedbackListener feedbackListener) {
		super(context);
		this.feedbackListener = feedbackListener;
		this.context = context;
		bmpMgr = BitmapManager.getInstance(context);
		this.window = getWindow();
		imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		param = window.getAttributes();
		param.width = UiSetting.screenWidth;
		param.height = UiSetting.screenHeight * 10 / 11;
		param.x = 0;
		param.y = 0;
		window.setAttributes(param);
		window.getDecorView().setBackgroundColor(0x00ffffff);
		window.getDecorView().setPadding(0, 0, 0, 0);

		diagLinearLayout = new LinearLayout(context);
		diagLinearLayout.setOrientation(LinearLayout.VERTICAL);

		setContentView(diagLinearLayout);
		diagLinearLayout.setBackgroundResource(R.drawable.framepng);
		// The cast relies on the dialog's content parent being a FrameLayout. The width becomes
		// screen minus screen/32; for example, 480 gives 465.
		FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) diagLinearLayout.getLayoutParams();
		fl.width = UiSetting.screenWidth - (UiSetting.screenWidth >> 5);
		// Must follow the width assignment, because the animation's start offset reads that width.
		addAnimation();
	}

	/**
	 * Runs on every show(), so both input fields and their typed text are replaced each time the
	 * dialog opens.
	 */
	private void init() {
		diagLinearLayout.removeAllViews();

		LinearLayout.LayoutParams lp_fill = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp_fill.gravity = Gravity.CENTER_HORIZONTAL;
		LinearLayout.LayoutParams lp_context = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_context.gravity = Gravity.CENTER_HORIZONTAL;
		lp_context.topMargin = 5;
		// 标题
		FrameLayout titleLayout = new FrameLayout(context);
		titleLayout.setLayoutParams(lp_fill);
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(lp_fill);
		imageView.setBackgroundResource(R.drawable.noticetab);
		titleLayout.addView(imageView);
		
		TextView titleTextView = new TextView(context);
		titleTextView.setTextColor(Color.BLACK);
		titleTextView.setText(R.string.freebackFormTitle);
		titleTextView.setTextSize(20);
		// The title strip's height matches the tab image height.
		titleTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, bmpMgr.tabpng.getHeight()));
		titleTextView.setGravity(Gravity.CENTER);
		titleLayout.addView(titleTextView);

		diagLinearLayout.addView(titleLayout);

		LinearLayout bodyLinearLayout = new LinearLayout(context);
		bodyLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// Uses the same body-height formula as the help page's body: 9/10 of the screen minus 13/9
		// of the tab and button heights, minus 5.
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
		// 标题说明文字
		TextView illuminate = new TextView(context);
		illuminate.setTextColor(Color.WHITE);
		String text = context.getString(R.string.freebackIlluminate);
		illuminate.setText(" " + text);
		illuminate.setTextSize(15);
		bodyLinearLayout.addView(illuminate);

		LinearLayout FreebackTitle = new LinearLayout(context);
		FreebackTitle.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams lpFreebackTitle = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lpFreebackTitle.topMargin = 5;
		FreebackTitle.setLayoutParams(lpFreebackTitle);

		// 主题
		titleTv = new TextView(context);
		titleTv.setTextColor(Color.WHITE);
		titleTv.setText(R.string.freebackTitle);
		titleTv.setTextSize(15);
		FreebackTitle.addView(titleTv);

		titleEt = new EditText(context);
		titleEt.setTextColor(Color.BLACK);
		titleEt.setId(titleEtId);
		titleEt.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
		titleEt.setFocusable(true);
		titleEt.setFocusableInTouchMode(true);
		titleEt.setPadding(5, 0, 5, 0);
		titleEt.addTextChangedListener(titleTextWatcher);
		// One character past the limit is allowed so that titleTextWatcher can detect the
		// overflow.
		titleEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				titleNumberLimit + 1) });
		FreebackTitle.setPadding(12, 0, 12, 0);

		FreebackTitle.addView(titleEt);
		bodyLinearLayout.addView(FreebackTitle);

		LinearLayout FreebackContent = new LinearLayout(context);
		FreebackContent.setOrientation(LinearLayout.VERTICAL);
		FreebackContent.setLayoutParams(lp_fill);

		contentTv = new TextView(context);
		contentTv.setTextColor(Color.WHITE);
		contentTv.setText(R.string.freebackContent);
		contentTv.setTextSize(15);
		FreebackContent.addView(contentTv);

		contentEt = new EditText(context);
		contentEt.setTextColor(Color.BLACK);
		contentEt.setTextSize(20);
		contentEt.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		contentEt.setGravity(Gravity.TOP);
		// Screen*9/10 minus five tab heights, minus 13/9 of the button height, plus 20; for
		// example, 800, 45 and 54 give 720 - 225 - 78 + 20 = 437.
		LinearLayout.LayoutParams lp_content = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				UiSetting.screenHeight
						* 9
						/ 10
						- bmpMgr.tabpng.getHeight()
						* 5
						- bmpMgr.buttonnormal.getHeight() * 13 / 9 + 20);
		lp_content.topMargin = 5;
		lp_content.gravity = Gravity.CENTER;
		contentEt.setLayoutParams(lp_content);
		// setFocusableInTouchMode(true) on the next line turns focusability back on, so the body
		// can still be focused by touch.
		contentEt.setFocusable(false);
		contentEt.setFocusableInTouchMode(true);
		contentEt.setPadding(5, 5, 5, 5);
		contentEt.setId(contentEtId);
		contentEt.setVerticalScrollBarEnabled(true);
		contentEt.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
		contentEt.addTextChangedListener(contentTextWatcher);
		contentEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				contentNumberLimit + 1) });
		FreebackContent.addView(contentEt);
		FreebackContent.setPadding(12, 0, 12, 0);

		bodyLinearLayout.addView(FreebackContent);
		diagLinearLayout.addView(bodyLinearLayout);

		// 尾部layout
		LinearLayout.LayoutParams lp_button = new LinearLayout.LayoutParams(
				(param.width) / 2 - 10, LayoutParams.WRAP_CONTENT);
		LinearLayout tailLayout = new LinearLayout(context);
		tailLayout.setLayoutParams(lp_context);
		// 确认按钮
		Button okButton = new Button(context);
		okButton.setTextSize(17);
		okButton.setGravity(Gravity.CENTER_HORIZONTAL);
		okButton.setLayoutParams(lp_button);
		okButton.setTextColor(Color.WHITE);
		okButton.setText(R.string.freebackButtonOk);
		okButton.setBackgroundResource(R.drawable.buttonnormal);
		okButton.setId(okButtonId);
		okButton.setOnTouchListener(this);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On success the trimmed texts go to the listener in (content, title) order and
				// the dialog closes; otherwise a toast appears and the dialog stays open.
				if (checkTitle()) {
					String content = contentEt.getText().toString().trim();
					String title = titleEt.getText().toString().trim();
					feedbackListener.onSendFeedbackMsg(content, title);
					dismiss();
				} else {
					Toast.makeText(getContext(), R.string.freebackNull,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		tailLayout.addView(okButton);
		// 取消按钮
		Button cancelButton = new Button(context);
		cancelButton.setTextSize(17);
		cancelButton.setGravity(Gravity.CENTER_HORIZONTAL);
		cancelButton.setLayoutParams(lp_button);
		cancelButton.setTextColor(Color.WHITE);
		cancelButton.setText(R.string.freebackButtonCancel);
		cancelButton.setBackgroundResource(R.drawable.buttonnormal);
		cancelButton.setId(cancelButtonId);
		cancelButton.setOnTouchListener(this);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		tailLayout.addView(cancelButton);
		diagLinearLayout.addView(tailLayout);

	}

	@Override
	public void show() {
		// The sound and the rebuild happen even when the dialog is already visible; only the first
		// show of an opening runs the animation.
		AudioPlayerManager.getInstance(context).playAudio(R.raw.alertload);
		init();// 刷新并显示说明文字
		if (!isShowing()) {
			super.show();
			diagLinearLayout.startAnimation(mTransformationStart);
		}
	}

	private void addAnimation() {
		// It starts one full root width to the right and moves to its place over 400 ms, speeding
		// up as it goes.
		mTransformationStart = new TranslateAnimation(
				diagLinearLayout.getLayoutParams().width, 0, 0, 0);
		mTransformationStart.setDuration(400);
		mTransformationStart.setInterpolator(new AccelerateInterpolator());
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/* 检查输入 */
	private boolean checkTitle() {
		// Counts the raw, untrimmed title, so two characters of any kind pass.
		if (titleEt.getText().toString().length() >= 2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Press and release swap the background of the OK and Cancel buttons only. Returning false
	 * lets their click listeners still run.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int viewId = v.getId();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (viewId == okButtonId || viewId == cancelButtonId) {
				v.setBackgroundResource(R.drawable.buttonfocus);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (viewId == okButtonId || viewId == cancelButtonId) {
				v.setBackgroundResource(R.drawable.buttonnormal);
			}
			break;
		}
		return false;
	}
}
