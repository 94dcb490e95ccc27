/*
 * Shows two help pages in a full-width dialog with no title and swaps between them. The
 * constructor sizes the window, then init parses the help text for the current view into a List
 * array and creates both page objects. addAnimation reads the layout width that init set, so it
 * must run after init. switchPage clears the main layout and lets the chosen page attach its
 * prebuilt views. show does this for the starting type and slides the layout in from the right
 * when the dialog is not yet visible.
 */
package com.melleren.somewhere.gui.login;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.AudioPlayerManager;
import com.melleren.somewhere.gui.BaseView;
import com.melleren.somewhere.pl.UiSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


public class HelpAlert extends Dialog {

	LinearLayout diagLinearLayout;
	public static final int DIALOG_SPACE = 28;
	private Context context = null;
	Window window = null;
	WindowManager.LayoutParams param = null;
	private int type = 0;
	private BaseView view;
	private FunctionIlluminateTab functionIlluminateTab;
	private AboutTuTuTab aboutTuTuTab;
	private List[] helpList;
	private TranslateAnimation mTransformationStart;

	public HelpAlert(BaseView view, int type) {
		super(view.getUi().getContext());
		this.view = view;
		context = view.getUi().getContext();
		this.type = type;
		window = this.getWindow();
		param = window.getAttributes();
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		param.width = UiSetting.screenWidth;
		// Window height is ten elevenths of the screen, e.g. 727 px on an 800 px screen.
		param.height = UiSetting.screenHeight * 10 / 11;

		param.x = 0;
		param.y = 0;
		window.setAttributes(param);
		// A transparent decor background with no padding leaves only the content layout's own
		// background visible.
		window.getDecorView().setBackgroundColor(0x00ffffff);
		window.getDecorView().setPadding(0, 0, 0, 0);
		init();
		addAnimation();
	}

	public List[] getHelpList() {
		return helpList;
	}

	public void setHelpList(List[] helpList) {
		this.helpList = helpList;
	}

	private void init() {

		diagLinearLayout = new LinearLayout(context);
		diagLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// Setting the content view first gives the layout FrameLayout params, which the cast below
		// relies on.
		super.setContentView(diagLinearLayout);
		diagLinearLayout.setBackgroundResource(R.drawable.framepng);
		FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) diagLinearLayout
				.getLayoutParams();
		// Leaves a 1/32 margin, e.g. 480 - (480 >> 5) = 465 px.
		fl.width = UiSetting.screenWidth - (UiSetting.screenWidth >> 5);

		aboutTuTuTab = new AboutTuTuTab(context, this);
		functionIlluminateTab = new FunctionIlluminateTab(context, this);

		// The help text is split between the Function closing tag and the AboutTuTu opening tag,
		// giving one part per page.
		String[] functionAndAboutTuTu = view.getBl().getDbInterface()
				.loadHelp(view.getViewId()).split("Function>\\s*<AboutTuTu>");
		// Slot i holds the titles of part i and slot i + 2 holds its contents. With two parts,
		// slots 0 and 1 are titles and slots 2 and 3 are contents; the function page reads 0 and
		// 2.
		helpList = new ArrayList[functionAndAboutTuTu.length + 2];
		for (int i = 0; i < functionAndAboutTuTu.length; i++) {

			helpList[i] = new ArrayList(6);
			helpList[i + 2] = new ArrayList(6);
			// Each match is an opening tag, then text free of '<', '/', '(' and ')', then a
			// closing tag, then any text up to the next '<'.
			String reg = "<\\w*>[^(</)]*</\\w*>[^<]*";
			Pattern pattern = Pattern.compile(reg);
			Matcher matcher = pattern.matcher(functionAndAboutTuTu[i]);
			while (matcher.find()) {

				// Splitting at the closing tag with limit -1 keeps an empty trailing part, so
				// index 1 exists even when a match has no content.
				String[] titleAndContent = matcher.group().split(
						"</\\w*>\\s*", -1);
				String title = titleAndContent[0];
				title = title.substring(title.indexOf(">") + 1);
				String content = titleAndContent[1];
				// Drops one trailing CRLF, then turns the remaining CRLFs into plain newlines for
				// the text view.
				if (content.endsWith("\r\n")) {
					content = content.substring(0, content.length() - 2);
				}
				content = content.replaceAll("\r\n", "\n");
				helpList[i].add(title);
				helpList[i + 2].add(content);

			}
		}
	}

	/**
	 * 0 shows the function page; any other value shows the about page.
	 */
	public void switchPage(int findType) {

		diagLinearLayout.removeAllViews();
		if (findType == 0) {
			functionIlluminateTab.loadData();
		} else {
			aboutTuTuTab.loadData();
		}
	}

	/**
	 * Plays the alert sound and rebuilds the page on every call, but shows the window and starts
	 * the slide only when the dialog is not already showing.
	 */
	public void show() {

		AudioPlayerManager apManager = AudioPlayerManager.getInstance(context);
		apManager.playAudio(R.raw.alertload);
		this.switchPage(type);
		if (!this.isShowing()) {
			super.show();
			diagLinearLayout.startAnimation(mTransformationStart);
		}
	}

	private void addAnimation() {
		// Starts offset right by the layout width (465 px on a 480 px screen) and slides to 0 over
		// 400 ms, speeding up as it goes.
		mTransformationStart = new TranslateAnimation(
				diagLinearLayout.getLayoutParams().width, 0, 0, 0);
		mTransformationStart.setDuration(400);
		mTransformationStart.setInterpolator(new AccelerateInterpolator());
	}

	public void dismiss() {
		if (this.isShowing()) {
			super.dismiss();
		}
	}

	/**
	 * Uses the fixed 28 px space rather than the layout width; FunctionIlluminateTab halves this
	 * value for its button.
	 */
	public int getWidth() {
		return UiSetting.screenWidth - DIALOG_SPACE;
	}

	public int getHeight() {
		return diagLinearLayout.getHeight();
	}

	public LinearLayout getMainLayout() {
		return diagLinearLayout;
	}
}
