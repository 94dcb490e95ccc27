/*
 * Shows a shop's name, address, phone and introduction in one tab of the shop details dialog, with
 * action rows to call, view on the map, send an SMS or open the shop's WAP page. The constructor
 * builds a scroll view with a vertical layout and creates every child view once; layoutBody then
 * fills and re-adds them from a GetShopAddressRes. The focus, touch and click handlers tell the
 * action rows apart by view ids 0 to 3. Touch and focus toggle each row between blue and white
 * backgrounds, and click runs the row's action. All three do nothing while the dialog's lock flag
 * is set, and click reads the stored data, so layoutBody must run with data first.
 */
package com.melleren.somewhere.gui.radar.merchant;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.msg.GetShopAddressRes;
import com.melleren.somewhere.gui.ViewId;
import com.melleren.somewhere.gui.radar.Bool;
import com.melleren.somewhere.gui.wap.WapView;
import com.melleren.somewhere.pl.ExpandScrollView;
import com.melleren.somewhere.pl.PhoneFunction;
import com.melleren.somewhere.pl.Tools;

/**
 * 商家详情标签中关于"地址"的tab功能代码
 */
public class ShopAddressTab extends BaseShopInfoTab implements
		View.OnFocusChangeListener, View.OnTouchListener, View.OnClickListener, View.OnKeyListener{
	
	/**
	 * Shared by the title, address, phone and action rows; layoutBody later changes its margins,
	 * which then apply to every view holding this same object.
	 */
	LinearLayout.LayoutParams lpFill = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);

	LinearLayout.LayoutParams lpWarp = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	/**
	 * Indexes are used as 0 address label, 1 phone label, 2 to 5 action row texts, 6 shop name
	 * label, and 7 a text compared with the phone number. getContext works in this initializer
	 * because field initializers run after the super constructor call.
	 */
	private final String bodyStr[] = { 
			getContext().getResources().getString(R.string.shop_info_address),
			getContext().getResources().getString(R.string.shop_info_telphone),
			getContext().getResources().getString(R.string.callmerchanter),
			getContext().getResources().getString(R.string.lookmap),
			getContext().getResources().getString(R.string.sendsms),
			getContext().getResources().getString(R.string.browserWeb),
			getContext().getResources().getString(R.string.shop_name),
			getContext().getResources().getString(R.string.no)
			};

	private GetShopAddressRes shopAddressData;
	ExpandScrollView scrollView;
	LinearLayout layout;
	TextView tvTitle;//商家名
	TextView tvAddress;//商家地址
	TextView tvTel;//商家电话
	TextView callMerchant;//打电话
	TextView lookMap;//查看地图
	TextView sendSMS;//发送短信
	TextView browseWeb;//浏览网页
	ImageView imageView1;
	TextView tvContent;//商家简介
	Drawable drawable;//按钮图标
	Resources imageres;
	SpannableStringBuilder style; 
	public ShopAddressTab(Context context, ShopInfoDialog shopDialog) {
		super(context, shopDialog);
		scrollView = new ExpandScrollView(context);
		LinearLayout.LayoutParams lpScrollView = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, shopDialog.getHeight());
		scrollView.setLayoutParams(lpScrollView);
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(lpFill);
		layout.setPadding(10, 5, 10, 5);
		layout.setGravity(Gravity.CENTER);
		this.addView(scrollView);
		scrollView.removeAllViews();
		scrollView.addView(layout);
		tvTitle = new TextView(context);
		tvAddress = new TextView(context);
		tvTel = new TextView(context);
		callMerchant = new TextView(context);
		lookMap = new TextView(context);
		sendSMS = new TextView(context);
		browseWeb = new TextView(context);
		imageView1 = new ImageView(context);
		tvContent = new TextView(context);
		imageres = context.getResources();


	}

	/**
	 * A null argument keeps the data stored earlier, so the first call must pass a
	 * GetShopAddressRes.
	 */
	public void layoutBody(Object res) {
		if (res != null) {
			this.setShopAddressData(res);
		}
		// Clearing first lets repeated calls re-add the same reused child views without
		// duplicating them.
		layout.removeAllViews();
		tvTitle.setTextSize(20);
		tvTitle.setLayoutParams(lpFill);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setText(shopAddressData.getShopName());
		tvTitle.setPadding(15, 5, 0, 5);
		layout.addView(tvTitle);
		tvAddress.setTextSize(16);
		tvAddress.setLayoutParams(lpFill);
		tvAddress.setTextColor(Color.WHITE);
		String str = bodyStr[0] + shopAddressData.getShopAddress();
		tvAddress.setText(str);
		tvAddress.setPadding(15, 0, 0, 5);
		layout.addView(tvAddress);
		tvTel.setTextSize(16);
		tvTel.setLayoutParams(lpFill);
		tvTel.setTextColor(Color.WHITE);
		str = bodyStr[1] + shopAddressData.getShopPhone();
		tvTel.setText(str);
		tvTel.setPadding(15, 0, 0, 5);
		layout.addView(tvTel);

		// The call row appears only when the phone is neither empty nor equal to the resource text
		// in bodyStr[7].
		if(!shopAddressData.getShopPhone().equals("")
				&& !shopAddressData.getShopPhone().equals(bodyStr[7])){
			drawable= imageres.getDrawable(R.drawable.call_icon);
			callMerchant.setText(bodyStr[2]);
			callMerchant.setLayoutParams(lpFill);
			callMerchant.setTextSize(16);
			callMerchant.setGravity(Gravity.LEFT);
			callMerchant.setBackgroundResource(R.drawable.white_bg);
			callMerchant.setTextColor(0xFF005998);
			callMerchant.setPadding(10, 5, 0, 5);
			// Ids 0 to 3 are the keys the focus, touch and click handlers use to recognise the
			// action rows.
			callMerchant.setId(0);
			callMerchant.setOnTouchListener(this);
			callMerchant.setOnClickListener(this);
			callMerchant.setOnFocusChangeListener(this);
			callMerchant.setCompoundDrawablesWithIntrinsicBounds(
					Tools.zoomDrawable(drawable, 30, 30, false), 
					null, null, null);
			layout.addView(callMerchant);
		}
		// Applies from the first layout pass to all views sharing lpFill, including those added
		// above this call.
		lpFill.setMargins(0, 3, 0, 3);
		drawable = imageres.getDrawable(R.drawable.lookmap_icon);
		lookMap.setText(bodyStr[3]);
		lookMap.setLayoutParams(lpFill);
		lookMap.setTextSize(16);
		lookMap.setOnTouchListener(this);
		lookMap.setOnClickListener(this);
		lookMap.setOnFocusChangeListener(this);
		lookMap.setPadding(10, 5, 0, 5);
		lookMap.setBackgroundResource(R.drawable.white_bg);
		lookMap.setTextColor(0xFF005998);
		lookMap.setId(1);
		lookMap.setCompoundDrawablesWithIntrinsicBounds(
				Tools.zoomDrawable(drawable, 30, 30, false), 
				null, null, null);
		layout.addView(lookMap);

		drawable= imageres.getDrawable(R.drawable.sms_icon);
		sendSMS.setText(bodyStr[4]);
		sendSMS.setTextSize(16);
		sendSMS.setLayoutParams(lpFill);
		sendSMS.setOnTouchListener(this);
		sendSMS.setOnClickListener(this);
		sendSMS.setOnFocusChangeListener(this);
		sendSMS.setPadding(10, 5, 0, 5);
		sendSMS.setBackgroundResource(R.drawable.white_bg);
		sendSMS.setTextColor(0xFF005998);
		sendSMS.setId(2);
		sendSMS.setCompoundDrawablesWithIntrinsicBounds(
				Tools.zoomDrawable(drawable, 30, 30, false), 
				null, null, null);
		layout.addView(sendSMS);

		// The browse row appears only when the shop has a non-empty WAP address.
		if(!shopAddressData.getWapUrl().equals("")){
			drawable= imageres.getDrawable(R.drawable.browser_icon);
			browseWeb.setText(bodyStr[5]);
			browseWeb.setPadding(10, 5, 0, 5);
			browseWeb.setTextSize(16);
			browseWeb.setBackgroundResource(R.drawable.white_bg);
			browseWeb.setTextColor(0xFF005998);
			browseWeb.setId(3);
			browseWeb.setOnTouchListener(this);
			browseWeb.setOnClickListener(this);
			browseWeb.setOnFocusChangeListener(this);
			browseWeb.setLayoutParams(lpFill);
			browseWeb.setCompoundDrawablesWithIntrinsicBounds(
					Tools.zoomDrawable(drawable, 30, 30, false), 
					null, null, null);
			layout.addView(browseWeb);
		}

		imageView1.setLayoutParams(lpFill);
		imageView1.setPadding(1, 1, 1, 1);
		imageView1.setBackgroundResource(R.drawable.splitline);
		layout.addView(imageView1);

		tvContent.setText(shopAddressData.getShopIntroduce());
		tvContent.setTextSize(16);
		tvContent.setPadding(15, 5, 5, 5);
		tvContent.setTextColor(Color.WHITE);
		layout.addView(tvContent);
	}

	/**
	 * Losing focus restores the white background on an action row; gaining focus changes nothing
	 * here.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		if (!this.shopDialog.isLockFlag()) {
			int id = v.getId();
			if (hasFocus == false) {
				if (id == 0 || id == 1 || id == 2 || id == 3) {
					v.setBackgroundResource(R.drawable.white_bg);
				}
			}
		}
	}

	/**
	 * Pressing turns a row blue, and lifting, moving or cancelling turns it white again. Any
	 * movement therefore drops the highlight before release.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (!this.shopDialog.isLockFlag()) {
			int id = v.getId();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (id == 0) {
					v.setBackgroundResource(R.drawable.blue_bg);
				} else if (id == 1) {
					v.setBackgroundResource(R.drawable.blue_bg);
				} else if (id == 2) {
					v.setBackgroundResource(R.drawable.blue_bg);
				} else if (id == 3) {
					v.setBackgroundResource(R.drawable.blue_bg);
				}
				break;

			case MotionEvent.ACTION_UP:
				if (id == 0 || id == 1 || id == 2 || id == 3) {
					v.setBackgroundResource(R.drawable.white_bg);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (id == 0 || id == 1 || id == 2 || id == 3) {
					v.setBackgroundResource(R.drawable.white_bg);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (id == 0 || id == 1 || id == 2 || id == 3) {
					v.setBackgroundResource(R.drawable.white_bg);
				}
				break;
			default:
				break;
			}
		}
		// Returning false leaves the event unconsumed, so the click listener still fires on
		// release.
		return false;
	}

	public void onClick(View v) {
		if (!this.shopDialog.isLockFlag()) {
			int id = v.getId();
			if (id == 0) {
				String num = shopAddressData.getShopPhone();
				// An empty number shows a toast instead of dialing.
				if(num.equals("")){
					Toast.makeText(getContext(), R.string.nophone,
							Toast.LENGTH_SHORT).show();
				}else{
					PhoneFunction.call((Activity) this.getContext(), num);
				}
			} else if (id == 1) {
				// Passes the shop to the listener's map view, then closes this dialog and the
				// listener's own window.
				shopDialog.getShopListener().onViewShopInMap(
						shopDialog.screenShop);
				shopDialog.dismiss();
				shopDialog.getShopListener().dismiss();
			} else if (id == 2) {
				// Builds the message as a name line, an address line and a phone line, putting the
				// no-data text in place of an empty address or phone, then adds a closing resource
				// line.
				StringBuffer sb = new StringBuffer();
				sb.append(bodyStr[6]);
				sb.append(shopAddressData.getShopName());
				sb.append("\n");
				sb.append(bodyStr[0]);
				sb.append(shopAddressData.getShopAddress().equals("")?getContext().getResources().getString(R.string.shop_info_nodata):shopAddressData.getShopAddress());
				sb.append("\n");
				sb.append(bodyStr[1]);
				sb.append(shopAddressData.getShopPhone().equals("")?getContext().getResources().getString(R.string.shop_info_nodata):shopAddressData.getShopPhone());
				sb.append("\n");
				sb.append(getContext().getResources().getString(R.string.shop_info_from_tutu));
				PhoneFunction.sendSMSBySystem(sb.toString());
			} else if (id == 3) {
				String url = shopAddressData.getWapUrl();
				if(url.equals("")){
					Toast.makeText(getContext(), R.string.fail_data,
							Toast.LENGTH_SHORT).show();
				}else{
					// Both dialogs are closed before the UI switches to the WAP view.
					shopDialog.dismiss();
					shopDialog.getShopListener().dismiss();
					// Switches the UI to the WAP view. The active view must then be a WapView, or the
					// cast below throws.
					shopDialog.getBl().getUi().activeView(ViewId.ViewID_Wap, true);
					((WapView)shopDialog.getBl().getUi().getActiveView()).loadURLAndID(url, 2);
					// Static fields keep the return type 1 and this dialog after the dialog is
					// dismissed.
					WapView.wapReturnType = 1;
					ListMerchantAlert.webShopDialog = shopDialog;
				}
			}
		}
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Key events are never consumed here.
		return false;
	}

	public int getCurPageNumber() {
		// The tab has a single page, so its page number is always 0.
		return 0;
	}

	public void setShopAddressData(Object res) {
		// Any object that is not a GetShopAddressRes throws ClassCastException here.
		shopAddressData = (GetShopAddressRes) res;
	}

	/**
	 * The dialog footer gets only a cancel button for this tab; results go back through the Bool
	 * holders.
	 */
	public void getTailButtonState(Bool isHasSure, Bool isHasCancel) {
		isHasSure.value = false;
		isHasCancel.value = true;
	}

	public void setScroll(boolean enScroll){
		scrollView.setScroll(enScroll);
	}
	
}
