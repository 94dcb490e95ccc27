/*
 * Shows modal message dialogs of six kinds through static show methods that all share one cached
 * InternalMsgDlg instance. Each show method (help aside) plays a notify sound and snapshots the
 * cached dialog's content, type and style. It then refills that same instance through a
 * getInternalMsgDlg overload and calls show() unless the dialog is already visible with matching
 * values. show() rebuilds the whole view tree in InitMsgDlg and starts a slide-up animation. A
 * button click dismisses the dialog, then reports the dialog id and the button index to the
 * listener.
 */
package com.melleren.somewhere.pl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.AudioPlayerManager;

/*
 * Dialog for tell user some message
 */
@SuppressWarnings("deprecation")
public class MessageDialog {
	/**
	 * Set to true by each show method before it decides whether to show, and set to false by
	 * close() when a cached dialog exists.
	 */
	public static boolean isShow = false;
	/**
	 * Picks the title icon in InitMsgDlg, and is one of the values compared when deciding whether
	 * a call repeats the visible dialog.
	 */
	public enum MsgDlgType{
		MSG_DLG_ERROR,
		MSG_DLG_WARNING,
		MSG_DLG_INFO,
		MSG_DLG_HELP,
		MSG_DLG_NOTIFY,
		MSG_DLG_ENQUIRY
	}
	
	/**
	 * Called after the dialog has been dismissed by a button, with the id given to the show method
	 * and 0 for the left (or only) button, 1 for the right.
	 */
	public interface OnClickReturnListener{
		public void clickReturn(int dialogID, int button);
	}

	/**
	 * Fetched with the context of the first sounding show call and reused by every later call.
	 */
	private static AudioPlayerManager aPlayer;
	/**
	 * Holds the title, content, button texts and options as plain fields; views are only built
	 * from them when show() runs. Also acts as the touch listener of its own buttons to swap their
	 * backgrounds.
	 */
	static class InternalMsgDlg extends Dialog implements View.OnTouchListener {
		private Context context = null;
		/**
		 * Subtracted from UiSetting.screenWidth for both the root layout width and the window
		 * width, e.g. a screen width of 720 gives 660.
		 */
		private static final int DIALOG_SPACE = 60;

		private String mTitle;
		private String mContent;
		private String mLeftButtonText;
		private String mRightButtonText;
		private LinearLayout diagLinearLayout;
		/**
		 * Field initializers run after super(context), so the dialog's window already exists here
		 * and the constructor body can use it.
		 */
		private Window window = getWindow();
		
		private Activity mMainActivity;
		private TranslateAnimation mTransformationStart;
		private WindowManager.LayoutParams param;
		
		/**
		 * The one shared dialog; being static, it outlives the activity that created it until a
		 * call with a different context replaces it.
		 */
		private static InternalMsgDlg internalMsgDlg;
		private MsgDlgType mMsgDlgType;
	    OnClickReturnListener mClickReturnListener;
		int mDlgID;
		/**
		 * 0 builds one button, 1 builds two; set by setInternalMsgDlg from the overload chosen.
		 */
		private int mMsgDlgStyle;
		
		/**
		 * Returns the cached dialog as is, or null before any show call; it never creates one.
		 */
		public static InternalMsgDlg getInternalMsgDlg(){
			return internalMsgDlg;
		}
		
		/**
		 * The dialog is created with the first context passed and reused while the same context is
		 * passed; a different context gets a new dialog. Reuse only replaces the id, activity, type,
		 * listener and style. The context must be an Activity, or the cast throws ClassCastException.
		 */
		private static void setInternalMsgDlg(int dlgID, Context context, MsgDlgType msgDlgType, OnClickReturnListener listener, int msgDlgStyle){
			if (internalMsgDlg != null && internalMsgDlg.context != context) {
				if (internalMsgDlg.mMainActivity != null && !internalMsgDlg.mMainActivity.isFinishing()) internalMsgDlg.dismiss();
				internalMsgDlg = null;
			}
			if (internalMsgDlg == null) internalMsgDlg = new InternalMsgDlg(context);
			internalMsgDlg.setDlgID(dlgID);
			internalMsgDlg.mMainActivity = (Activity) context;
			internalMsgDlg.setMessageDialogType(msgDlgType);	
			internalMsgDlg.SetOnClickReturnListener(listener);	
			internalMsgDlg.mMsgDlgStyle = msgDlgStyle;
		}
		
		/**
		 * One-button form with resource ids: style 0. The setters resolve strings through
		 * mMainActivity, so setInternalMsgDlg must run first to assign it.
		 */
		public static InternalMsgDlg getInternalMsgDlg(int dlgID, Context context, MsgDlgType msgDlgType, int resTitleID,
				int resContentTextID, int resButtonTextID, OnClickReturnListener listener) {			
			setInternalMsgDlg(dlgID, context, msgDlgType, listener, 0);
			internalMsgDlg.setMsgDlgTitle(resTitleID);
			internalMsgDlg.setContent(resContentTextID);
			internalMsgDlg.setButtonText(resButtonTextID);
			return internalMsgDlg;
		}

		/**
		 * One-button form with text: each CharSequence is turned into a String, so a null argument
		 * throws NullPointerException.
		 */
		public static InternalMsgDlg getInternalMsgDlg(int dlgID, Context context, MsgDlgType msgDlgType, CharSequence titleText,
				CharSequence contentText, CharSequence buttonText, OnClickReturnListener listener) {
			setInternalMsgDlg(dlgID, context, msgDlgType, listener, 0);
			internalMsgDlg.setMsgDlgTitle(titleText);
			internalMsgDlg.setContent(contentText);
			internalMsgDlg.setButtonText(buttonText);
			return internalMsgDlg;
		}
		
		/**
		 * Two-button form with resource ids: style 1, so InitMsgDlg adds the right button.
		 */
		public static InternalMsgDlg getInternalMsgDlg(int dlgID, Context context, MsgDlgType msgDlgType, int resTitleID,
				int resContentTextID, int resLeftbuttonTextID, int resRightbuttonTextID, OnClickReturnListener listener) {
			setInternalMsgDlg(dlgID, context, msgDlgType, listener, 1);
			internalMsgDlg.setMsgDlgTitle(resTitleID);
			internalMsgDlg.setContent(resContentTextID);
			internalMsgDlg.setButtonText(resLeftbuttonTextID, resRightbuttonTextID);
			return internalMsgDlg;
		}
		
		/**
		 * Two-button form with text; as with the one-button text form, no argument may be null.
		 */
		public static InternalMsgDlg getInternalMsgDlg(int dlgID, Context context, MsgDlgType msgDlgType, CharSequence titleText,
				CharSequence contentText, CharSequence leftbuttonText, CharSequence rightbuttonText, 
				OnClickReturnListener listener) {
			setInternalMsgDlg(dlgID, context, msgDlgType, listener, 1);
			internalMsgDlg.setMsgDlgTitle(titleText);
			internalMsgDlg.setContent(contentText);
			internalMsgDlg.setButtonText(leftbuttonText, rightbuttonText);
			return internalMsgDlg;
		}

		/**
		 * requestWindowFeature is called here, before InitMsgDlg sets any content, as Android
		 * requires. The decor colour 0xffffff has a zero alpha byte, so the window background is
		 * fully transparent. The root layout is created once and refilled on each show.
		 */
		private InternalMsgDlg(Context context) {
			super(context);
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.context = context;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			window.getDecorView().setBackgroundColor(0xffffff);
			window.getDecorView().setPadding(0, 0, 0, 0);

			diagLinearLayout = new LinearLayout(context);
			diagLinearLayout.setOrientation(LinearLayout.VERTICAL);
			diagLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(
					UiSetting.screenWidth - DIALOG_SPACE, ViewGroup.LayoutParams.WRAP_CONTENT));
			diagLinearLayout.setBackgroundResource(R.drawable.framepng);
		}

		@Override
		public void show() {
			InitMsgDlg();
			super.show();
			diagLinearLayout.startAnimation(mTransformationStart);
		}

		@Override
		public void dismiss() {
			if (isShowing()) {
				super.dismiss();
			}
		}

		protected void setDlgID(int dlgID) {
			mDlgID = dlgID;
		}
		
		protected void setMessageDialogType(MsgDlgType msgDlgType) {
			mMsgDlgType = msgDlgType;
		}
		
		protected void setMsgDlgTitle(int resTitleID) {
			// Needs mMainActivity, which setInternalMsgDlg assigns just before; the string is read
			// when the setter runs, not at show time.
			mTitle = mMainActivity.getResources().getString(resTitleID);
		}
		
		protected void setMsgDlgTitle(CharSequence text) {
			mTitle = text.toString();
		}
		
		protected void setContent(int resTitleID) {
			mContent = mMainActivity.getResources().getString(resTitleID);			
		}
		
		protected void setContent(CharSequence text) {
			mContent = text.toString();
		}
		
		protected void setButtonText(int buttonTextResID) {	
			// Sets only the left text; mRightButtonText keeps any earlier value, but style 0 never
			// builds the right button.
			mLeftButtonText = mMainActivity.getResources().getString(buttonTextResID);
		}
		
		protected void setButtonText(CharSequence text) {
			mLeftButtonText = text.toString();
		}
		
		protected void setButtonText(int leftButtonTextResID, int rightButtonTextResID) {	
			mLeftButtonText = mMainActivity.getResources().getString(leftButtonTextResID);
			mRightButtonText = mMainActivity.getResources().getString(rightButtonTextResID);
		}
		
		protected void setButtonText(CharSequence leftButtonText, CharSequence rightButtonText) {
			mLeftButtonText = leftButtonText.toString();
			mRightButtonText = rightButtonText.toString();
		}
		
		protected void SetOnClickReturnListener(OnClickReturnListener listener) {
			mClickReturnListener = listener;
		}
		
		@SuppressWarnings("deprecation")
		protected void InitMsgDlg(){
			param = window.getAttributes();
			param.width = UiSetting.screenWidth - DIALOG_SPACE;
			window.setAttributes(param);
			
			int resMsgDlgTypeID;
			switch (mMsgDlgType) {
			case MSG_DLG_ERROR:
				resMsgDlgTypeID = R.drawable.icon_error;
				break;
			case MSG_DLG_WARNING:
				resMsgDlgTypeID = R.drawable.icon_warnning;
				break;
			case MSG_DLG_INFO:
				resMsgDlgTypeID = R.drawable.icon_info;
				break;
			case MSG_DLG_HELP:
				resMsgDlgTypeID = R.drawable.icon_help;
				break;
			case MSG_DLG_NOTIFY:
				resMsgDlgTypeID = R.drawable.icon_notify;
				break;
			case MSG_DLG_ENQUIRY:
				resMsgDlgTypeID = R.drawable.icon_ask;
				break;
			default:
				resMsgDlgTypeID = -1;
				break;
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams lpContext = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			LinearLayout.LayoutParams lptitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lptitle.gravity = Gravity.LEFT;
			FrameLayout titleLayout = new FrameLayout(context);
			titleLayout.setLayoutParams(lp);
			// The root layout is reused across shows, so without clearing it each show would
			// append another title, body and button row.
			diagLinearLayout.removeAllViews();
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(lp);
			imageView.setBackgroundResource(R.drawable.noticetab);
			// FrameLayout stacks its children, so this image sits behind the icon-and-title row
			// added to the same frame.
			titleLayout.addView(imageView);

			ImageView titleImg = new ImageView(context);
			LinearLayout.LayoutParams lpImg = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lpImg.gravity = Gravity.CENTER_VERTICAL;
			lpImg.setMargins(0, 0, 5, 0);
			titleImg.setLayoutParams(lpImg);
			if (resMsgDlgTypeID != -1)
				titleImg.setImageResource(resMsgDlgTypeID);

			LinearLayout title = new LinearLayout(context);
			title.setOrientation(LinearLayout.HORIZONTAL);
			title.setLayoutParams(lptitle);
			title.setPadding(5, 5, 0, 0);
			title.addView(titleImg);

			TextView titleTextView = new TextView(context);
			LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lpText.gravity = Gravity.CENTER_VERTICAL;
			titleTextView.setLayoutParams(lpText);
			titleTextView.setText(mTitle);
			titleTextView.setTextColor(0xff000000);
			titleTextView.setTextSize(20);
			title.addView(titleTextView);
			titleLayout.addView(title);

			diagLinearLayout.addView(titleLayout);

			LinearLayout bodyLinearLayout = new LinearLayout(context);
			bodyLinearLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lpBody = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lpBody.gravity = Gravity.CENTER;
			bodyLinearLayout.setLayoutParams(lpBody);
			bodyLinearLayout.setBackgroundResource(R.drawable.columnbackground);

			TextView contentTextView = new TextView(context);
			LinearLayout.LayoutParams lptv = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, (UiSetting.screenHeight * 3) / 10);
			lptv.gravity = Gravity.CENTER;
			contentTextView.setLayoutParams(lptv);
			contentTextView.setGravity(Gravity.CENTER);
			contentTextView.setText(mContent);
			contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
			contentTextView.setTextColor(0xffffffff);
			contentTextView.setTextSize(18);
			bodyLinearLayout.addView(contentTextView);

			LinearLayout tailLayout = new LinearLayout(context);
			lpContext.gravity = Gravity.CENTER;
			tailLayout.setLayoutParams(lpContext);
			tailLayout.setOrientation(LinearLayout.HORIZONTAL);
			Button leftButton = new Button(context);
			leftButton.setText(mLeftButtonText);
			leftButton.setTextColor(0xffffffff);
			leftButton.setTextSize(17);
			leftButton.setBackgroundResource(R.drawable.buttonnormal);
			leftButton.setFocusable(true);
			// onTouch returns false, so the click listener below still fires after the background
			// swap.
			leftButton.setOnTouchListener(this);
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					// Dismissing before calling back means a listener that shows another message
					// finds the shared dialog hidden, so the repeat check lets the new one show.
					dismiss();
					if(mClickReturnListener != null) mClickReturnListener.clickReturn(mDlgID, 0);
				}
			});

			tailLayout.addView(leftButton);		
			// With two buttons each is a third of the screen width, e.g. 720 gives 240 each. A
			// single button is half, i.e. 360. The same params object is shared by both buttons.
			if(mMsgDlgStyle == 1){
				Button rightButton = new Button(context);
				rightButton.setTextColor(0xffffffff);
				rightButton.setTextSize(17);
				rightButton.setBackgroundResource(R.drawable.buttonnormal);
				rightButton.setFocusable(true);
				rightButton.setFocusableInTouchMode(true);
				rightButton.setOnTouchListener(this);
				rightButton.setText(mRightButtonText);
				rightButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();	
						if(mClickReturnListener != null) mClickReturnListener.clickReturn(mDlgID, 1);
					}
				});
				LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(UiSetting.screenWidth / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
				leftButton.setLayoutParams(lpButton);
				rightButton.setLayoutParams(lpButton);
				tailLayout.addView(rightButton);
			}else{
				LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(UiSetting.screenWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT);					
				leftButton.setLayoutParams(lpButton);
			}
						
			diagLinearLayout.addView(bodyLinearLayout);

			diagLinearLayout.addView(tailLayout);
			setContentView(diagLinearLayout);

			int messageDialogHeight;
			// A measure spec of 0 is UNSPECIFIED, so this gives the layout's natural height before
			// it is attached. For example, 500 makes the animation start 500 pixels down and reach
			// 0 over 400 ms. Under the AccelerateInterpolator it starts slow and speeds up.
			diagLinearLayout.measure(0,0);
			WCLog.Log("messageDialogHeight:" + diagLinearLayout.getMeasuredHeight());
			messageDialogHeight = diagLinearLayout.getMeasuredHeight();
			// slide the dialog up from below by its own height
			mTransformationStart = new TranslateAnimation(0, 0,
					messageDialogHeight, 0);

			mTransformationStart.setDuration(400);
			mTransformationStart.setInterpolator(new AccelerateInterpolator());
		}
		
		@Override
		protected void onStart() {
			super.onStart();
		}
		
		@Override
		protected void onStop() {
			super.onStop();
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {			
			if (keyCode == KeyEvent.KEYCODE_BACK)
				return true;
			return super.onKeyDown(keyCode, event);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.buttonfocus);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.buttonnormal);
			}
			return false;
		}
		
	}
	
	/**
	 * Dismisses the cached dialog if there is one; isShow is left untouched when no dialog was
	 * ever created.
	 */
	public static void close() {
		InternalMsgDlg dlg = InternalMsgDlg.getInternalMsgDlg();
		if (dlg != null) {
			dlg.dismiss();
			isShow = false;
		}
	}
	
	/**
	 * The snapshot must be taken before getInternalMsgDlg, because that call overwrites the same
	 * instance's fields. If the dialog is visible with the same content, type and style, show() is
	 * skipped and the visible views are not rebuilt. Title, button text and listener fields are
	 * still replaced in that case. A null content snapshot means no dialog existed yet, so it
	 * always shows.
	 */
	public static void showNotify(int dlgID, Context context, CharSequence titleText, CharSequence contentText,
			CharSequence buttonText, OnClickReturnListener listener) {
		if(aPlayer == null) aPlayer = AudioPlayerManager.getInstance(context);
		aPlayer.playAudio(R.raw.notify);
		String content = null;
		MsgDlgType msgDlgType = null;
		int msgDlgStyle = 0;
		isShow = true;
		
		InternalMsgDlg mMsgDlg = InternalMsgDlg.getInternalMsgDlg();	
		if(mMsgDlg != null){
			content = mMsgDlg.mContent;
			msgDlgType = mMsgDlg.mMsgDlgType;
			msgDlgStyle = mMsgDlg.mMsgDlgStyle;
		}
		
		InternalMsgDlg newMsgDlg = InternalMsgDlg.getInternalMsgDlg(dlgID, context, MsgDlgType.MSG_DLG_NOTIFY, titleText,
				contentText, buttonText, listener); 
		
		if(content == null || !newMsgDlg.isShowing() || 
				dlgID != newMsgDlg.mDlgID  || !content.equals(newMsgDlg.mContent) || 
				!msgDlgType.equals(newMsgDlg.mMsgDlgType) || msgDlgStyle != newMsgDlg.mMsgDlgStyle){
			newMsgDlg.show(); 
		}
	}
	
	/**
	 * Error dialog with the title fixed to R.string.error_notify and one button; same snapshot,
	 * refill and compare steps as showNotify.
	 */
	public static void showError(int dlgID, Context context, int resContentTextID, int resButtonTextID,
			OnClickReturnListener listener) {
		if(aPlayer == null) aPlayer = AudioPlayerManager.getInstance(context);
		aPlayer.playAudio(R.raw.notify);
		String content = null;
		MsgDlgType msgDlgType = null;
		int msgDlgStyle = 0;
		isShow = true;
		
		InternalMsgDlg mMsgDlg = InternalMsgDlg.getInternalMsgDlg();	
		if(mMsgDlg != null){
			content = mMsgDlg.mContent;
			msgDlgType = mMsgDlg.mMsgDlgType;
			msgDlgStyle = mMsgDlg.mMsgDlgStyle;
		}
		
		mMsgDlg = InternalMsgDlg.getInternalMsgDlg(dlgID, context, MsgDlgType.MSG_DLG_ERROR, R.string.error_notify,
				resContentTextID, resButtonTextID, listener); 
		
		if(content == null || !mMsgDlg.isShowing() || 
				dlgID != mMsgDlg.mDlgID  || !content.equals(mMsgDlg.mContent) || 
				!msgDlgType.equals(mMsgDlg.mMsgDlgType) || msgDlgStyle != mMsgDlg.mMsgDlgStyle){
			mMsgDlg.show(); 
		}
	}

	/**
	 * The title string is resolved from the passed context rather than from the dialog's activity;
	 * otherwise this follows the resource-id error form.
	 */
	public static void showError(int dlgID, Context context, CharSequence contentText, CharSequence buttonText, 
			OnClickReturnListener listener) {
		if(aPlayer == null) aPlayer = AudioPlayerManager.getInstance(context);
		aPlayer.playAudio(R.raw.notify);
		String titleText = context.getResources().getString(R.string.error_notify);
		isShow = true;
		
		String content = null;
		MsgDlgType msgDlgType = null;
		int msgDlgStyle = 0;
		
		InternalMsgDlg mMsgDlg = InternalMsgDlg.getInternalMsgDlg();	
		if(mMsgDlg != null){
			content = mMsgDlg.mContent;
			msgDlgType = mMsgDlg.mMsgDlgType;
			msgDlgStyle = mMsgDlg.mMsgDlgStyle;
		}
		
		mMsgDlg = InternalMsgDlg.getInternalMsgDlg(dlgID, context, MsgDlgType.MSG_DLG_ERROR, titleText, contentText,
				buttonText, listener); 
		
		if(content == null || !mMsgDlg.isShowing() || 
				dlgID != mMsgDlg.mDlgID  || !content.equals(mMsgDlg.mContent) || 
				!msgDlgType.equals(mMsgDlg.mMsgDlgType) || msgDlgStyle != mMsgDlg.mMsgDlgStyle){
			mMsgDlg.show(); 
		}
			
	}
		
	/**
	 * Warning dialog titled R.string.warning_notify with one button; the repeat check keeps a
	 * visible identical warning from being rebuilt.
	 */
	public static void showWarning(int dlgID, Context context, int resContentTextID, int resButtonTextID,
			OnClickReturnListener listener) {
		if(aPlayer == null) aPlayer = AudioPlayerManager.getInstance(context);
		aPlayer.playAudio(R.raw.notify);
		isShow = true;
		
		String content = null;
		MsgDlgType msgDlgType = null;
		int msgDlgStyle = 0;
		
		InternalMsgDlg mMsgDlg = InternalMsgDlg.getInternalMsgDlg();	
		if(mMsgDlg != null){
			content = mMsgDlg.mContent;
			msgDlgType = mMsgDlg.mMsgDlgType;
			msgDlgStyle = mMsgDlg.mMsgDlgStyle;
		}
		
		mMsgDlg = InternalMsgDlg.getInternalMsgDlg(dlgID, context, MsgDlgType.MSG_DLG_WARNING, R.string.warning_notify,
				resContentTextID, resButtonTextID, listener);
		
		if(content == null || !mMsgDlg.isShowing() || 
				dlgID != mMsgDlg.mDlgID  || !content.equals(mMsgDlg.mContent) || 
				!msgDlgType.equals(mMsgDlg.mMsgDlgType) || msgDlgStyle != mMsgDlg.mMsgDlgStyle){
			mMsgDlg.show(); 
		}
	}
	
	/**
	 * Text form of the warning; the title comes from the passed context's resources.
	 */
	public static void showWarning(int dlgID, Context context, CharSequence contentText, CharSequence buttonText, 
			OnClickReturnListener listener) {
		if(aPlayer == null) aPlayer = AudioPlayerManager.getInstance(context);
		aPlayer.playAudio(R.raw.notify);
		String titleText = context.getResources().getString(R.string.warning_notify);
		isShow = true;
		
		String content = null;
		MsgDlgType msgDlgType = null;
		int msgDlgStyle = 0;
		
		InternalMsgDlg mMsgDlg = InternalMsgDlg.getInternalMsgDlg();	
		if(mMsgDlg != null){
			content = mMsgDlg.mContent;
			msgDlgType = mMsgDlg.mMsgDlgType;
			msgDlgStyle = mMsgDlg.mMsgDlgStyle;
		}
		
		mMsgDlg = InternalMsgDlg.getInternalMsgDlg(dlgID, context, MsgDlgType.MSG_DLG_WARNING, 
				titleText, contentText, buttonText, listener); 
		
		if(content == null || !mMsgDlg.isShowing() || 
				dlgID != mMsgDlg.mDlgID  || !content.equals(mMsgDlg.mContent) || 
				!msgDlgType.equals(mMsgDlg.mMsgDlgType) || msgDlgStyle != mMsgDlg.mMsgDlgStyle){
			mMsgDlg.show(); 
		}
	}

	/**
	 * Info dialog titled R.string.info_notify with one button, following the same
	 * snapshot-then-compare order as the other show methods.
	 */
	public static void showInfo(int dlgID, Context context, int resContentTextID, int resButtonTextID,
			OnClickReturnListener listener) {
		if(aPlayer == null) aPlayer = AudioPlayerManager.getInstance(context);
		aPlayer.playAudio(R.raw.notify);
		isShow = true;
		
		String content = null;
		MsgDlgType msgDlgType = null;
		int msgDlgStyle = 0;
		
		InternalMsgDlg mMsgDlg = InternalMsgDlg.getInternalMsgDlg();	
		if(mMsgDlg != null){
			content = mMsgDlg.mContent;
			msgDlgType = mMsgDlg.mMsgDlgType;
			msgDlgStyle = mMsgDlg.mMsgDlgStyle;
		}
		
		mMsgDlg = InternalMsgDlg.getInternalMsgDlg(dlgID, context, MsgDlgType.MSG_DLG_INFO, R.string.info_notify,
				resContentTextID, resButtonTextID, listener);
		
		if(content == null || !mMsgDlg.isShowing() || 
				dlgID != mMsgDlg.mDlgID  || !content.equals(mMsgDlg.mContent) || 
				!msgDlgType.equals(mMsgDlg.mMsgDlgType) || msgDlgStyle != mMsgDlg.mMsgDlgStyle){
			mMsgDlg.show(); 
		}
	}

	/**
	 * Text form of the info dialog; a null content or button text throws when the dialog is
	 * refilled.
	 */
	public static void showInfo(int dlgID, Context context, CharSequence contentText, CharSequence buttonText,
			OnClickReturnListener listener) {
		if(aPlayer == null) aPlayer = AudioPlayerManager.getInstance(context);
		aPlayer.playAudio(R.raw.notify);
		String titleText = context.getResources().getString(R.string.info_notify);
		isShow = true;
		
		String content = null;
		MsgDlgType msgDlgType = null;
		int msgDlgStyle = 0;
		
		InternalMsgDlg mMsgDlg = InternalMsgDlg.getInternalMsgDlg();	
		if(mMsgDlg != null){
			content = mMsgDlg.mContent;
			msgDlgType = mMsgDlg.mMsgDlgType;
			msgDlgStyle = mMsgDlg.mMsgDlgStyle;
		}
		mMsgDlg = InternalMsgDlg.getInternalMsgDlg(dlgID, context, MsgDlgType.MSG_DLG_INFO, 
				titleText, contentText, buttonText, listener);
		
		if(content == null || !mMsgDlg.isShowing() || 
				dlgID != mMsgDlg.mDlgID  || !content.equals(mMsgDlg.mContent) || 
				!msgDlgType.equals(mMsgDlg.mMsgDlgType) || msgDlgStyle != mMsgDlg.mMsgDlgStyle){
			mMsgDlg.show(); 
		}
	}
	
	/**
	 * Help dialog titled R.string.help_notify; unlike the other show methods it plays no sound and
	 * does not touch aPlayer.
	 */
	public static void showHelp(int dlgID, Context context, int resContentTextID, int resButtonTextID,
			OnClickReturnListener listener) {
		String content = null;
		MsgDlgType msgDlgType = null;
		int msgDlgStyle = 0;
		isShow = true;
		
		InternalMsgDlg mMsgDlg = InternalMsgDlg.getInternalMsgDlg();	
		if(mMsgDlg != null){
			content = mMsgDlg.mContent;
			msgDlgType = mMsgDlg.mMsgDlgType;
			msgDlgStyle = mMsgDlg.mMsgDlgStyle;
		}
		
		mMsgDlg = InternalMsgDlg.getInternalMsgDlg(dlgID, context, MsgDlgType.MSG_DLG_HELP, R.string.help_notify,
				resContentTextID, resButtonTextID, listener);
		
		if(content == null || !mMsgDlg.isShowing() || 
				dlgID != mMsgDlg.mDlgID  || !content.equals(mMsgDlg.mContent) || 
				!msgDlgType.equals(mMsgDlg.mMsgDlgType) || msgDlgStyle != mMsgDlg.mMsgDlgStyle){
			mMsgDlg.show(); 
		}
	}

	/**
	 * Text form of the help dialog, also silent, with the title resolved from the passed context.
	 */
	public static void showHelp(int dlgID, Context context, CharSequence contentText, CharSequence buttonText, 
			OnClickReturnListener listener) {
		String titleText = context.getResources().getString(R.string.help_notify);
		isShow = true;
		
		String content = null;
		MsgDlgType msgDlgType = null;
		int msgDlgStyle = 0;
		
		InternalMsgDlg mMsgDlg = InternalMsgDlg.getInternalMsgDlg();	
		if(mMsgDlg != null){
			content = mMsgDlg.mContent;
			msgDlgType = mMsgDlg.mMsgDlgType;
			msgDlgStyle = mMsgDlg.mMsgDlgStyle;
		}
		
		mMsgDlg = InternalMsgDlg.getInternalMsgDlg(dlgID, context, MsgDlgType.MSG_DLG_HELP,
				titleText, contentText, buttonText, listener);
		
		if(content == null || !mMsgDlg.isShowing() || 
				dlgID != mMsgDlg.mDlgID  || !content.equals(mMsgDlg.mContent) || 
				!msgDlgType.equals(mMsgDlg.mMsgDlgType) || msgDlgStyle != mMsgDlg.mMsgDlgStyle){
			mMsgDlg.show(); 
		}
	}
	
	/**
	 * Two-button enquiry, style 1. A visible one-button dialog with the same content still
	 * re-shows, because its style snapshot of 0 differs from the new 1.
	 */
	public static void showEnquiry(int dlgID, Context context, int resContentTextID, int resLeftbuttonTextID, 
			int resRightbuttonTextID, OnClickReturnListener listener) {
		if(aPlayer == null) aPlayer = AudioPlayerManager.getInstance(context);
		aPlayer.playAudio(R.raw.notify);
		
		String content = null;
		MsgDlgType msgDlgType = null;
		int msgDlgStyle = 0;
		isShow = true;
		
		InternalMsgDlg mMsgDlg = InternalMsgDlg.getInternalMsgDlg();	
		if(mMsgDlg != null){
			content = mMsgDlg.mContent;
			msgDlgType = mMsgDlg.mMsgDlgType;
			msgDlgStyle = mMsgDlg.mMsgDlgStyle;
		}
		
		InternalMsgDlg newMsgDlg = InternalMsgDlg.getInternalMsgDlg(dlgID, context, MsgDlgType.MSG_DLG_ENQUIRY,  R.string.ask_notify,
				resContentTextID, resLeftbuttonTextID, resRightbuttonTextID, listener);
		
		if(content == null || !newMsgDlg.isShowing() || 
				dlgID != newMsgDlg.mDlgID  || !content.equals(newMsgDlg.mContent) || 
				!msgDlgType.equals(newMsgDlg.mMsgDlgType) || msgDlgStyle != newMsgDlg.mMsgDlgStyle){
			newMsgDlg.show(); 
		}
	}
	
	/**
	 * Text form of the enquiry; the left click reports button 0 and the right reports 1 to the
	 * listener.
	 */
	public static void showEnquiry(int dlgID, Context context, CharSequence contentText, CharSequence leftbuttonText, 
			CharSequence rightbuttonText, OnClickReturnListener listener) {
		if(aPlayer == null) aPlayer = AudioPlayerManager.getInstance(context);
		aPlayer.playAudio(R.raw.notify);
		String titleText = context.getResources().getString(R.string.ask_notify);
		isShow = true;
		
		String content = null;
		MsgDlgType msgDlgType = null;
		int msgDlgStyle = 0;
		
		InternalMsgDlg mMsgDlg = InternalMsgDlg.getInternalMsgDlg();	
		if(mMsgDlg != null){
			content = mMsgDlg.mContent;
			msgDlgType = mMsgDlg.mMsgDlgType;
			msgDlgStyle = mMsgDlg.mMsgDlgStyle;
		}
		
		InternalMsgDlg newMsgDlg = InternalMsgDlg.getInternalMsgDlg(dlgID, context, MsgDlgType.MSG_DLG_ENQUIRY,
				titleText, contentText, leftbuttonText, rightbuttonText, listener);

		if(content == null || !newMsgDlg.isShowing() || 
				dlgID != newMsgDlg.mDlgID  || !content.equals(newMsgDlg.mContent) || 
				!msgDlgType.equals(newMsgDlg.mMsgDlgType) || msgDlgStyle != newMsgDlg.mMsgDlgStyle){
			newMsgDlg.show(); 
		}
	}
}
