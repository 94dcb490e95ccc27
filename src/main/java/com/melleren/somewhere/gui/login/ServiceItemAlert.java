/*
 * Shows a dialog with service terms text, loaded from the database for the active view, split into
 * titled sections inside a scroll view with one button that closes it. The constructor sets up the
 * window and an empty vertical root layout and builds a slide-in animation from the root's width.
 * Each show() call plays a sound and rebuilds all content through init(). The dialog is then shown
 * and animated only if it is not already visible. The touch listener swaps the button background
 * on press and release, and the click listener dismisses the dialog.
 */
package com.melleren.somewhere.gui.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.AudioPlayerManager;
import com.melleren.somewhere.bl.Bl;
import com.melleren.somewhere.gui.BitmapManager;
import com.melleren.somewhere.pl.UiSetting;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServiceItemAlert extends Dialog implements View.OnTouchListener {

    private Context context = null;
    private Window window = null;
    private WindowManager.LayoutParams param = null;
    private LinearLayout bodyLinearLayout;
    private LinearLayout tailLayout;
	private LinearLayout diagLinearLayout;
	private LinearLayout scrollLayout;
	private BitmapManager bmpMgr;
	
	private Bl bl;

	/**
	 * Subtracted from the screen width before halving to get the button width, e.g. on a 480 px
	 * screen (480 - 28) / 2 = 226.
	 */
	private static final int DIALOG_SPACE = 28;

	/**
	 * Fixed id given to the button so onTouch can recognise it among views.
	 */
	private static final int cancelButtonId = 4001;

	private Animation mTransformationStart;

	public ServiceItemAlert(Bl bl) {
		super(bl.getUi().getContext());
		context = bl.getUi().getContext();
		this.bl = bl;
		bmpMgr = BitmapManager.getInstance(context);
		window = this.getWindow();
		param = window.getAttributes();
		// Android requires window features to be requested before content is set, so this must
		// stay ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		diagLinearLayout = new LinearLayout(context);
		diagLinearLayout.setOrientation(LinearLayout.VERTICAL);
		this.setContentView(diagLinearLayout);
		diagLinearLayout.setBackgroundResource(R.drawable.framepng);
		// Layout params exist only after setContentView attaches the root, so this read depends on
		// the previous lines.
		ViewGroup.LayoutParams fl = diagLinearLayout.getLayoutParams();
		// Width is the screen minus one thirty-second, e.g. 480 - (480 >> 5) = 480 - 15 = 465.
		fl.width = UiSetting.screenWidth-(UiSetting.screenWidth >>5);

		// The animation's start offset reads the width set just above, so this call must come
		// after it.
		addAnimation();
	}

	private void init() {
		// Clears views from any earlier show() so repeated calls do not stack duplicate content.
		diagLinearLayout.removeAllViews();
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;

		LinearLayout.LayoutParams lpContext = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpContext.gravity = Gravity.CENTER_HORIZONTAL;
		lpContext.topMargin = 5;
		
		
		FrameLayout titleLayout = new FrameLayout(context);
		titleLayout.setLayoutParams(lp);
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(lp);
		imageView.setBackgroundResource(R.drawable.noticetab);
		titleLayout.addView(imageView);
		
		TextView titleTextView = new TextView(context);
		titleTextView.setTextColor(Color.BLACK);
		titleTextView.setText(R.string.service_item);
		titleTextView.setTextSize(20);
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, bmpMgr.tabpng.getHeight()));
		titleLayout.addView(titleTextView);
		
		diagLinearLayout.addView(titleLayout);

		bodyLinearLayout = new LinearLayout(context);
		bodyLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// Height is 90% of the screen less 13/9 of the tab and button heights and 5 px, e.g.
		// screen 800, tab 40, button 60: 720 - 57 - 86 - 5 = 572.
		LinearLayout.LayoutParams lpBody = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				UiSetting.screenHeight*9/10- bmpMgr.tabpng.getHeight()*13/9 - bmpMgr.buttonnormal.getHeight()*13/9-5);
		lpBody.gravity = Gravity.CENTER;
		bodyLinearLayout.setLayoutParams(lpBody);
		bodyLinearLayout.setBackgroundResource(R.drawable.columnbackground);

		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(lpContext);

		scrollLayout = new LinearLayout(context);
		scrollLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		scrollLayout.setOrientation(LinearLayout.VERTICAL);

		String Text = bl.getDbInterface().loadServiceitem(bl.getUi().getActiveView().getViewId());

		// Split the text into sections, each headed by a <Title>...</Title> tag
		Pattern p = Pattern.compile("<Title>[\\w\\s\\d.、]*</Title>");
		Matcher m = p.matcher(Text);
		int start = 0;
		ArrayList<String> title = new ArrayList<String>(6);
		ArrayList<String> body = new ArrayList<String>(6);
		while(m.find())
		{
			// Text after the previous title becomes that title's body; text before the first title
			// is dropped, because start is still 0 then.
			if(start!=0)
			{
				int end = m.start();
				body.add(Text.substring(start, end));
			}
			String result = m.group();
			start = m.end();
			result = result.replace("<Title>", "");
			result = result.replace("</Title>", "");
			title.add(result);
		}
		{
			// The remainder after the last title is the last body, so
			// "<Title>A</Title>x<Title>B</Title>y" gives titles [A, B] and bodies [x, y]; with no
			// titles, the whole text lands in body but nothing is displayed.
			body.add(Text.substring(start));
		}
		// Bodies match titles one to one here, since each title past the first adds one body in
		// the loop and the final remainder adds the last.
		for(int i=0;i<title.size();i++)
		{
			TextView titleTv = new TextView(context);
			// Converts CRLF line endings to plain newlines for display.
			titleTv.setText(title.get(i).toString().replaceAll("\r\n", "\n"));
			titleTv.setTextSize(18);
			titleTv.setTextColor(Color.WHITE);
			TextView contentTv = new TextView(context);
			contentTv.setText(body.get(i).toString().replaceAll("\r\n", "\n"));
			contentTv.setTextSize(14);
			contentTv.setTextColor(Color.WHITE);
			scrollLayout.addView(titleTv);
			scrollLayout.addView(contentTv);
		}	


		scrollLayout.setPadding(15, 10, 15, 10);
		
		scrollView.addView(scrollLayout);
		
		bodyLinearLayout.addView(scrollView);
		
		diagLinearLayout.addView(bodyLinearLayout);

		tailLayout = new LinearLayout(context);

		// lpContext is the same object the scroll view uses, so this gravity change applies to
		// both.
		lpContext.gravity = Gravity.CENTER;

		tailLayout.setLayoutParams(lpContext);

		LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(
				(UiSetting.screenWidth - DIALOG_SPACE) / 2, LinearLayout.LayoutParams.WRAP_CONTENT);


		Button cancelButton = new Button(context);
		cancelButton.setTextSize(17);
		cancelButton.setLayoutParams(lpButton);
		cancelButton.setTextColor(Color.WHITE);
		cancelButton.setText(R.string.button_read);
		cancelButton.setBackgroundResource(R.drawable.buttonnormal);
		cancelButton.setId(cancelButtonId);
		cancelButton.setOnTouchListener(this);
		cancelButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
			
		});

		tailLayout.addView(cancelButton);

		diagLinearLayout.addView(tailLayout);


		// Window size matches the root width set in the constructor, and the height is 10/11 of
		// the screen.
		param.width = UiSetting.screenWidth-(UiSetting.screenWidth >>5);
		param.height = UiSetting.screenHeight*10/11;
		param.x = 0;
		param.y = 0;

		window.setAttributes(param);

		// 0xFFFFFF has a zero alpha byte, so the decor background is fully transparent and only
		// the root's frame drawable shows.
		window.getDecorView().setBackgroundColor(0xFFFFFF);
		window.getDecorView().setPadding(0, 0, 0, 0);
	}


	private void addAnimation() {
		// Slides the content in from one dialog width to the right back to x = 0, speeding up over
		// 400 ms.
		mTransformationStart = new TranslateAnimation(
				diagLinearLayout.getLayoutParams().width, 0, 0, 0);		
		mTransformationStart.setDuration(400);
		mTransformationStart.setInterpolator(new AccelerateInterpolator());
	}

	@Override
	public void dismiss() {
		// Makes dismiss a no-op when the dialog is not on screen.
		if (isShowing()) {
			super.dismiss();
		}
	}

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
		// Returning false lets the event continue to the click listener, so the button still
		// dismisses.
		return false;
	}

	@Override
	public void show() {
		AudioPlayerManager.getInstance(context).playAudio(R.raw.alertload);
		// Content is rebuilt before showing; if the dialog is already visible, the views are
		// replaced but the animation is not replayed.
		init();
		if (!isShowing()) {
			super.show();
			diagLinearLayout.startAnimation(mTransformationStart);
		}
	}
}
