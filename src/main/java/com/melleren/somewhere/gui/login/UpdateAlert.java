/*
 * Shows an update dialog driven by a small state machine: a confirmation prompt (forced updates
 * only), then a waiting screen while an auto-update request goes to the server, then a result
 * screen offering the download link or a failure message. The constructor builds the dialog,
 * title, body container and button row once. show() lets init() fill the body and buttons for the
 * current state. The server reply comes in through setUpdatePackUrl, which rebuilds the dialog and
 * advances state. onClick combines the tapped label with state and forced to send the request,
 * dismiss, exit the app or open the link.
 */
package com.melleren.somewhere.gui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleren.extlib.PhoneControl;
import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.AudioPlayerManager;
import com.melleren.somewhere.gui.BaseView;
import com.melleren.somewhere.pl.Alert;
import com.melleren.somewhere.pl.PhoneFunction;
import com.melleren.somewhere.pl.UiSetting;

public class UpdateAlert implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Set true by show(), and false by cancel() and by the closing branches of onClick; isShown
	 * reports it.
	 */
	private boolean shown;
	/**
	 * These ids let onTouch recognise the dialog's buttons. mUpdateButton takes okButtonId or
	 * updateButtonId depending on the screen, while mCancelButton always takes cancelButtonId.
	 */
	private static final int okButtonId = 1001;
	private static final int cancelButtonId = 1002;
	private static final int updateButtonId = 1003;
	private Alert mDialog;

	public UpdateAlert(BaseView view, boolean forced) {
		this.view = view;
		this.context = view.getUi().getContext();
		this.forced = forced;
		tipBox = createTipBox();
		// A forced update starts at 0, so the user must confirm first. A non-forced one starts at
		// 1, so show() sends the request at once.
		state = forced ? 0 : 1;
		mDialog = new Alert(view.getUi().getContext());
		mDialog.setAnimationDirection(1);
		mUpdateButton = new Button(context);
		mCancelButton = new Button(context);
		llBtCtn = new LinearLayout(view.getUi().getContext());
		llBtCtn.setOrientation(LinearLayout.HORIZONTAL);
		// The button row is attached once here. init only swaps its children, while
		// setUpdatePackUrl clears the dialog and adds the row again.
		mDialog.addButton(llBtCtn);
		// The dialog takes nine tenths of the screen width, e.g. 480 px gives 480*9/10 = 432 px.
		width = PhoneFunction.getScreenSize(null)[0] * 9 / 10;
		mDialog.setWidth(width);
		LinearLayout.LayoutParams lpContext = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lpContext.gravity = Gravity.CENTER_HORIZONTAL;
		LinearLayout titleLinearLayout = new LinearLayout(context);
		titleLinearLayout.setLayoutParams(lpContext);
		TextView titleTextView = new TextView(context);
		titleTextView.setTextColor(Color.BLACK);
		titleTextView.setText(R.string.autoupdate_title);
		titleTextView.setTextSize(20.0f);
		titleLinearLayout.addView(titleTextView);
		mDialog.setTitle(titleLinearLayout);
		mDialog.setTitleBackImage(R.drawable.noticetab);

		bodyLinearLayout = new LinearLayout(context);
		bodyLinearLayout.setOrientation(LinearLayout.VERTICAL);
		lpBody = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lpBody.gravity = Gravity.CENTER;
		bodyLinearLayout.setLayoutParams(lpBody);
		bodyLinearLayout.setBackgroundResource(R.drawable.columnbackground);
		mDialog.addView(bodyLinearLayout);

		// Side-by-side buttons each get a third of the dialog width (432/3 = 144 px), with 5 px
		// side margins and weight 1 so they share the spare space.
		lp = new LinearLayout.LayoutParams(mDialog.getWidth() / 3,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(5, 0, 5, 0);
		lp.gravity = Gravity.CENTER;
		lp.weight = 1.0F;

	}

	/**
	 * 以一个TextView来显示信息
	 * 
	 * @return Notification TextView;
	 */
	private TextView createTipBox() {
		// This runs from the constructor after view is assigned; called earlier it would
		// dereference a null view. The single TextView it returns is reused by every state, and
		// only its text changes.
		TextView tb = new TextView(view.getUi().getContext());
		tb.setGravity(Gravity.CENTER);
		tb.setTextColor(Color.WHITE);
		tb.setTextSize(-1.6777216E07F);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(5, 0, 5, 0);
		lp.weight = 1.0F;
		tb.setLayoutParams(lp);
		return tb;
	}

	/**
	 * Hands the url to whichever activity handles ACTION_VIEW for it. onClick calls this and then
	 * exits the app.
	 */
	public void doUpdateInst(String url) {
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		view.getUi().getContext().startActivity(it);
	}

	private Context context = null;
	/**
	 * 0-forced update prompt; 1-waiting for the update package url;
	 * 2-finished (dialog displays either the installation url or error info)
	 */
	private int state;
	private boolean forced;
	private TextView tipBox;
	private LinearLayout.LayoutParams lp;
	private BaseView view;
	private LinearLayout bodyLinearLayout;
	private String apkFileUrl;
	private int width;
	private LinearLayout.LayoutParams lpBody;
	private LinearLayout llBtCtn;
	private TextView mUpdateButton;
	private TextView mCancelButton;

	public void show() {
		// 播放警告音
		AudioPlayerManager.getInstance(context).playAudio(R.raw.alertload);
		init();
		shown = true;
	}

	/**
	 * Rebuilds the body and button row for state 0 or 1, then shows the dialog. In state 2 the
	 * content set by setUpdatePackUrl is left as it is.
	 */
	private void init() {
		// 根据state的值, 设定之后的操作
		if (state == 0) {
			// Both containers are emptied first so repeated show() calls never add tipBox or the
			// buttons a second time, since a view can have only one parent.
			bodyLinearLayout.removeAllViews();
			llBtCtn.removeAllViews();
			tipBox.setText(R.string.autoupdate_message_forced);
			bodyLinearLayout.addView(tipBox);
			mUpdateButton.setId(okButtonId);
			mUpdateButton.setTextColor(Color.WHITE);
			mUpdateButton.setBackgroundResource(R.drawable.buttonnormal);
			mUpdateButton.setText(R.string.button_ok);
			mUpdateButton.setOnClickListener(this);
			mUpdateButton.setOnTouchListener(this);
			mUpdateButton.setLayoutParams(lp);

			mCancelButton.setId(cancelButtonId);
			mCancelButton.setTextColor(Color.WHITE);
			mCancelButton.setBackgroundResource(R.drawable.buttonnormal);
			mCancelButton.setText(R.string.button_cancel);
			mCancelButton.setOnClickListener(this);
			mCancelButton.setOnTouchListener(this);
			mCancelButton.setLayoutParams(lp);
			llBtCtn.addView(mUpdateButton);
			llBtCtn.addView(mCancelButton);
		} else if (state == 1) {
			bodyLinearLayout.removeAllViews();
			llBtCtn.removeAllViews();
			tipBox.setText(new StringBuilder(view.getUi().getContext()
					.getString(R.string.please_wait)).append("...").toString());
			bodyLinearLayout.addView(tipBox);
			// In state 1 the request goes out as soon as the dialog opens, with last argument 1;
			// the state-0 OK path sends it with 0 instead. The answer arrives through
			// setUpdatePackUrl.
			view.getUi().getReqMsgSender().sendAutoUpdatingMsg(
					"1.0.4", PhoneControl.getPhoneModel(),
					"Anroid&Ophone", 1);
			// The lone Cancel button gets half the dialog width, e.g. 432/2 = 216 px.
			LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(
					(width / 2),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mCancelButton.setId(cancelButtonId);
			mCancelButton.setTextColor(Color.WHITE);
			mCancelButton.setBackgroundResource(R.drawable.buttonnormal);
			mCancelButton.setText(R.string.button_cancel);
			mCancelButton.setOnClickListener(this);
			mCancelButton.setOnTouchListener(this);
			mCancelButton.setLayoutParams(lpButton);
			llBtCtn.addView(mCancelButton);
		}

		mDialog.show();
		// The body is kept at least two fifths of the screen tall. With screenHeight 800 the floor
		// is 320, so a measured 150 (or 0) becomes 320, while 400 stays 400.
		int bodyHeight = bodyLinearLayout.getMeasuredHeight();
		bodyHeight = bodyHeight > (UiSetting.screenHeight * 2 / 5) ? bodyHeight
				: (UiSetting.screenHeight * 2 / 5);
		lpBody.height = bodyHeight;
		bodyLinearLayout.setLayoutParams(lpBody);
	}

	/**
	 * State is not reset, so a later show() resumes at the same step.
	 */
	public void cancel() {
		mDialog.dismiss();
		shown = false;
	}

	/**
	 * MovieControl calls this before show(), so the dialog can then be left only through its
	 * buttons.
	 */
	public void lockBackKey() {
		mDialog.setCancelable(false);
	}

	public void releaseBackKey() {
		mDialog.setCancelable(true);
	}

	public boolean isShown() {
		return shown;
	}

	/**
	 * Buttons are told apart by comparing their text with the localized strings rather than by id,
	 * so the labels must match those R.string values exactly.
	 */
	public void onClick(View v) {
		String abLabel = ((Button) v).getText().toString();
		if (abLabel.equals(view.getUi().getContext().getString(
				R.string.button_ok))) {
			// Confirming the forced prompt switches to the waiting text, re-adds the body, moves
			// to state 1 and sends the request with flag 0. The state-2 check below cannot also
			// fire on this same click.
			if (state == 0) {
				tipBox.setText(new StringBuilder(view.getUi().getContext()
						.getString(R.string.please_wait)).append("...")
						.toString());
				mDialog.clear();
				mDialog.addView(bodyLinearLayout);
				state++;
				view.getUi().getReqMsgSender().sendAutoUpdatingMsg(
						"1.0.4", PhoneControl.getPhoneModel(),
						"Anroid&Ophone", 0);
			}
			// In state 2 the OK button appears only after a failed lookup. A forced update then
			// exits the app; otherwise the dialog just closes.
			if (state == 2) {
				if (forced)
					view.getUi().exitApp(1);
				else
					mDialog.dismiss();
				shown = false;
			}
		} else if (abLabel.equals(view.getUi().getContext().getString(
				R.string.button_cancel))) {
			// Declining a forced update exits the app.
			if (state == 0) {
				view.getUi().exitApp(1);
				shown = false;
			} else if (state == 2) {
				shown = false;
				if (forced)
					view.getUi().exitApp(1);
				else
					cancel();
			} else if (state == 1) {
				// Cancelling while waiting only hides the dialog. State stays 1, so a late
				// setUpdatePackUrl still rebuilds the dialog and moves it to 2.
				cancel();

			}
		} else if (abLabel.equals(view.getUi().getContext().getString(
				R.string.button_update))) {
			// Acts only on the result screen: opens the stored package url, then exits the app.
			if (state == 2) {
				doUpdateInst(apkFileUrl);
				view.getUi().exitApp(1);
				shown = false;
			}
		}
	}

	/**
	 * Swaps the button background on press and release. Returning false leaves the event
	 * unconsumed, so the click still reaches onClick.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		int viewId = v.getId();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (viewId == okButtonId || viewId == cancelButtonId
						|| viewId == updateButtonId) {
					v.setBackgroundResource(R.drawable.buttonfocus);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (viewId == okButtonId || viewId == cancelButtonId
						|| viewId == updateButtonId) {
					v.setBackgroundResource(R.drawable.buttonnormal);
				}
				break;
			default:
				break;
		}

		return false;
	}

	/**
	 * Only takes effect in state 1 or later, i.e. after the update request was sent
	 * 
	 * @param url
	 *            download url of the update package, null if none
	 */
	public void setUpdatePackUrl(String url) {
		// Calls made in state 0, before any request, are ignored. Each accepted call increments
		// state, so the first reply moves 1 to 2.
		if (state >= 1) {
			llBtCtn.removeAllViews();
			mDialog.clear();
			if ((url != null) && url.toLowerCase().startsWith("http://")) {
				apkFileUrl = url;
				tipBox.setText(view.getUi().getContext().getString(
						R.string.autoupdate_succeeded));

				// The success screen shows Update (updateButtonId) and Cancel side by side, both
				// using lp.
				mUpdateButton.setId(updateButtonId);
				mUpdateButton.setTextColor(Color.WHITE);
				mUpdateButton.setBackgroundResource(R.drawable.buttonnormal);
				mUpdateButton.setText(R.string.button_update);
				mUpdateButton.setOnClickListener(this);
				mUpdateButton.setOnTouchListener(this);
				mUpdateButton.setLayoutParams(lp);

				mCancelButton.setId(cancelButtonId);
				mCancelButton.setTextColor(Color.WHITE);
				mCancelButton.setBackgroundResource(R.drawable.buttonnormal);
				mCancelButton.setText(R.string.button_cancel);
				mCancelButton.setOnClickListener(this);
				mCancelButton.setOnTouchListener(this);
				mCancelButton.setLayoutParams(lp);
				llBtCtn.addView(mUpdateButton);
				llBtCtn.addView(mCancelButton);

			} else {
				// On failure a single centered OK button is shown. The forced and non-forced cases
				// differ only in their message; onClick then exits or dismisses.
				if (forced) {
					tipBox.setText(view.getUi().getContext().getString(
							R.string.autoupdate_failed_force));
					LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(
							(width / 2),
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lpButton.gravity = Gravity.CENTER;
					mUpdateButton.setTextSize(17f);
					mUpdateButton.setLayoutParams(lpButton);
					mUpdateButton.setId(okButtonId);
					mUpdateButton.setTextColor(Color.WHITE);
					mUpdateButton.setBackgroundResource(R.drawable.buttonnormal);
					mUpdateButton.setText(R.string.button_ok);
					mUpdateButton.setOnClickListener(this);
					mUpdateButton.setOnTouchListener(this);
					llBtCtn.addView(mUpdateButton);

				} else {
					tipBox.setText(view.getUi().getContext().getString(
							R.string.autoupdate_failed));
					LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(
							(width / 2),
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lpButton.gravity = Gravity.CENTER;
					mUpdateButton.setTextSize(17f);
					mUpdateButton.setLayoutParams(lpButton);
					mUpdateButton.setId(okButtonId);
					mUpdateButton.setTextColor(Color.WHITE);
					mUpdateButton.setBackgroundResource(R.drawable.buttonnormal);
					mUpdateButton.setText(R.string.button_ok);
					mUpdateButton.setOnClickListener(this);
					mUpdateButton.setOnTouchListener(this);
					llBtCtn.addView(mUpdateButton);

				}
			}
			// The dialog was cleared above, so the button row and body are added back before the
			// animation runs.
			mDialog.addButton(llBtCtn);
			mDialog.addView(bodyLinearLayout);
			state++;
			mDialog.addAnimation();
		}
	}
}
