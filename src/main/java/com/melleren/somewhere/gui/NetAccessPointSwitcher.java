/*
 * Builds a dialog that cannot be cancelled and lists the access points reported by Bl's
 * NetworkStyleManager, one radio-style row each, then applies the user's choice. When a row gains
 * focus it checks its radio image and records its name in apName. The OK button applies apName,
 * while clicking a row or pressing Enter on it applies that row's name directly, and every path
 * then dismisses the dialog. The list is read once, when the constructor builds the dialog.
 */
package com.melleren.somewhere.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.melleren.extlib.NetworkStyleManager;
import com.melleren.extlib.NetworkStyleManager.AccessPoint;
import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.AudioPlayerManager;
import com.melleren.somewhere.bl.Bl;
import com.melleren.somewhere.pl.Alert;
import com.melleren.somewhere.pl.PhoneFunction;
import com.melleren.somewhere.pl.UiSetting;

import java.util.ListIterator;

public class NetAccessPointSwitcher{
	public static final int TailImageId = 1001;
	
	private ListIterator<AccessPoint> accessPointList;
	LinearLayout bodyLinearLayout;
	private Alert switcher;
	/**
	 * Name of the last row to gain focus; it keeps its initial value until a row gains focus.
	 */
	private String apName="";
	private BitmapManager bmpMgr = null;
	private Bl bl;
	
	public NetAccessPointSwitcher(Bl bl) {
		this.bl = bl;
		// BitmapManager.loadImage() must already have filled tabpng and buttonnormal, because
		// uiInit reads their heights.
		bmpMgr = BitmapManager.getInstance(bl.getUi().getContext());
		uiInit();
	}
	
	private void uiInit() {
		switcher = new Alert(bl.getUi().getContext());
		switcher.setCancelable(false);
		// Takes 90% of PhoneFunction.getScreenSize(null)[0] using integer math; for example 480
		// gives 432. The OK button takes half of this width.
		final int width = PhoneFunction.getScreenSize(null)[0]*9/10;
		switcher.setWidth(width);
		switcher.setHeight(UiSetting.screenHeight*9/10);
		
		//Title View
		LayoutParams lpContext = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpContext.gravity = Gravity.CENTER_HORIZONTAL;
		LinearLayout titleLinearLayout = new LinearLayout(bl.getUi().getContext());
		titleLinearLayout.setLayoutParams(lpContext);
		TextView titleTextView = new TextView(bl.getUi().getContext());
		titleTextView.setTextColor(Color.BLACK);
		titleTextView.setText(R.string.system_set_no_choice_locate_again);
		titleTextView.setTextSize(20f);
		titleLinearLayout.addView(titleTextView);
		switcher.setTitle(titleLinearLayout);
		switcher.setTitleBackImage(R.drawable.noticetab);
		
		// Body View
		bodyLinearLayout = new LinearLayout(bl.getUi().getContext());
		bodyLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// The body height leaves room for the title and button: 90% of the screen height, minus
		// 13/9 of the tab and button bitmap heights, minus 10. For example, height 800, tab 36 and
		// button 45 give 720 - 52 - 65 - 10 = 593.
		LayoutParams lpBody = new LayoutParams(LayoutParams.WRAP_CONTENT, UiSetting.screenHeight*9/10-bmpMgr.tabpng.getHeight()*13/9-bmpMgr.buttonnormal.getHeight()*13/9-10);
		bodyLinearLayout.setLayoutParams(lpBody);
		bodyLinearLayout.setBackgroundResource(R.drawable.columnbackground);
		dataInit();
		switcher.addView(bodyLinearLayout);
		
		// Button
		LayoutParams lpButton = new LayoutParams(width/2, LayoutParams.WRAP_CONTENT);
		LinearLayout tailLayout = new LinearLayout(bl.getUi().getContext());
		tailLayout.setLayoutParams(lpContext);
		Button oK = new Button(bl.getUi().getContext());
		oK.setTextSize(17);
		oK.setGravity(Gravity.CENTER_HORIZONTAL);
		oK.setLayoutParams(lpButton);
		
		oK.setTextColor(Color.WHITE);
		oK.setText(R.string.button_ok);
		oK.setBackgroundResource(R.drawable.buttonnormal);
		oK.setId(TailImageId);
		// Applies whichever row last had focus, which onFocusChanged records in apName.
		oK.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				bl.getNetworkStyleManager().setAccessPoint(apName);
				switcher.dismiss();
			}

		});
		oK.setOnTouchListener(new OnTouchListener(){

			public boolean onTouch(View view, MotionEvent e) {
				// Swaps the background to show the pressed state. Returning false lets the click
				// listener still fire.
				switch (e.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					view.setBackgroundResource(R.drawable.buttonfocus);
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundResource(R.drawable.buttonnormal);
				}
				return false;
			}});
		tailLayout.addView(oK);
		switcher.addButton(tailLayout);
	}
	
	private void dataInit() {
		// Appends one row per access point to bodyLinearLayout; an empty list leaves the body with
		// no rows.
		accessPointList = bl.getNetworkStyleManager().getApnList().listIterator();
		
	    //清空元素
		switcher.clearBody();
		
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// One LayoutParams object, with 5 px above and below, is shared by every row.
		lp.setMargins(0, 5, 0, 5);
		
	    while(accessPointList.hasNext()) {
	    	AccessPointItem item = new AccessPointItem(bl.getUi().getContext());
	    	item.AccessPoint(accessPointList.next());
	    	item.setLayoutParams(lp);
	    	bodyLinearLayout.addView(item);
	    }
	}
	
	public void show()
	{
		// Plays the alert sound before the dialog is displayed.
		AudioPlayerManager.getInstance(bl.getUi().getContext()).playAudio(R.raw.alertload);
		switcher.show();
	}
	
	public void close() {
		switcher.dismiss();
	}

	/**
	 * One row, holding a radio image and the access point's name. It is focusable in touch mode,
	 * so a tap both focuses it (which checks the radio and sets apName) and applies it.
	 */
	private class AccessPointItem extends LinearLayout implements android.view.View.OnClickListener{
		private AccessPoint ap;
		private LayoutParams lp;
		private ImageView ivCheck;
		private TextView tvApName;
		
		public AccessPointItem(Context context) {
			super(context);
			init();
		}
		
		private void init(){
			// lp is still null when init runs from the constructor, so it is built here and then
			// shared by the image and the text view.
			if(lp == null){
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				lp.setMargins(5, 0, 5, 0);
				lp.gravity = Gravity.CENTER_VERTICAL;
			}
			ivCheck = new ImageView(getContext());
			ivCheck.setImageResource(R.drawable.radio_unchecked);
			ivCheck.setLayoutParams(lp);
			this.addView(ivCheck);
			
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				lp.setMargins(5, 0, 5, 0);
				lp.gravity = Gravity.CENTER_VERTICAL;
			}
			tvApName = new TextView(getContext());
			tvApName.setTextColor(Color.WHITE);
			tvApName.setTextSize(18f);
			tvApName.setSingleLine();
			tvApName.setGravity(Gravity.CENTER_VERTICAL);
			tvApName.setLayoutParams(lp);
			this.addView(tvApName);
			
			this.setFocusable(true);
			this.setFocusableInTouchMode(true);
			this.setOnClickListener(this);
		}
		
		/**
		 * Must be called before the row can be clicked or focused, because those handlers read ap.
		 */
		public void AccessPoint(AccessPoint ap){
			this.ap = ap;
			tvApName.setText(ap.getName());
		}
		
		public void onClick(View v) {
			// Takes focus first so the radio shows as checked before the dialog closes.
			this.requestFocus();
			bl.getNetworkStyleManager().setAccessPoint(ap.getName());
			switcher.dismiss();
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Enter and D-pad center apply this row the same way a click does; the key event is
			// still passed to the superclass afterwards.
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER:{
					bl.getNetworkStyleManager().setAccessPoint(ap.getName());
					switcher.dismiss();
					break;
				}
				}
			}
			
			return super.onKeyDown(keyCode, event);
		}
		
		@Override
		protected void onFocusChanged(boolean gainFocus, int direction,
				Rect previouslyFocusedRect) {
			// Losing focus unchecks the radio but leaves apName unchanged, so OK still applies the
			// last focused row.
			if (gainFocus) {
				ivCheck.setImageResource(R.drawable.radio_checked);
				apName = ap.getName();
			} else
				ivCheck.setImageResource(R.drawable.radio_unchecked);
			super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		}	
	}
	
	
}
