/*
 * Shows a full-width city picker dialog with three grids: recent cities from the FastJump, and hot
 * cities and provinces from the DbInterface. Each grid is rebuilt in onStart, and a tapped grid
 * position indexes the Vector that filled that grid. Picking a city other than the current one
 * sends the change through FastJump and closes both dialogs. Picking a province opens a
 * ChangeCityOrAreaList, created once and then reused, that lists that province's cities. The
 * current city code is kept here and pushed to that child, so both dialogs reject reselecting it.
 */
package com.melleren.somewhere.gui.radar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.AudioPlayerManager;
import com.melleren.somewhere.bl.DbInterface;
import com.melleren.somewhere.bl.msg.LoginRes;
import com.melleren.somewhere.gui.BaseView;
import com.melleren.somewhere.pl.IconText;
import com.melleren.somewhere.pl.IconTextListAdapter;
import com.melleren.somewhere.pl.UiSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ChangeCity extends Dialog implements
		AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener {
	/**
	 * Slide-in animation built by addAnimation and started by show on each opening.
	 */
	private TranslateAnimation mTransformationStart;
	
	/**
	 * Backing lists for the three grids. Positions passed to onItemClick index into these, so they
	 * must stay in the order used to build the adapters.
	 */
	private Vector<LoginRes.ProvinceInfo> provinceInfoList = null;
	private Vector<LoginRes.CityInfo> hotCityInfoList = null;
	private Vector<LoginRes.CityInfo> hisCityInfoList = null;
	private BaseView baseView = null;
	
	private GridView gvHistory = null;
	private GridView gvHotCity = null;
	private GridView gvProvince = null;
	private Button cancelButton = null;
	private FastJump fastjump = null;
	/**
	 * Code of the current city, compared against picked cities. It is read from the database at
	 * construction and replaced on each change.
	 */
	private String curCityAreaNum = null;
	
	/**
	 * Province sub-dialog, created on the first province tap and reused afterwards.
	 */
	private ChangeCityOrAreaList changeCityAreaList = null;
	
	private Window window;
	private WindowManager.LayoutParams param;

	private LinearLayout mainLayout;

	public ChangeCity(Context context, BaseView baseView, FastJump fastJump) {
		
		super(context);
		this.baseView = baseView;
		this.fastjump = fastJump;
		curCityAreaNum = baseView.getBl().getDbInterface().getCurCityAreaNum();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window = getWindow();
		param = window.getAttributes();
		param.width = UiSetting.screenWidth;
		// Full screen width and ten elevenths of the height, e.g. 800 pixels high gives 8000 / 11
		// = 727.
		param.height = (UiSetting.screenHeight * 10) / 11;
		param.x = 0;
		param.y = 0;
		window.setAttributes(param);
		// Alpha is zero, so the window background is fully transparent and only the framed layout
		// shows.
		window.getDecorView().setBackgroundColor(0x00ffffff);
		window.getDecorView().setPadding(0, 0, 0, 0);
		
		setContentView(R.layout.changecity);

		mainLayout = (LinearLayout) findViewById(R.id.inearLayoutRoot1);
		FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) mainLayout
				.getLayoutParams();
		// Narrowed by one thirty-second of the screen: 480 wide gives 480 - (480 >> 5) = 480 - 15
		// = 465.
		fl.width = (UiSetting.screenWidth - (UiSetting.screenWidth >> 5));

		mainLayout.setBackgroundResource(R.drawable.framepng);

		// Must follow the width assignment above, because the animation's start offset reads that
		// width.
		addAnimation();

	}

	/**
	 * Runs on first show, after the constructor has already set the content view, so the views can
	 * be looked up here. Each grid and the button get both click and touch listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		gvHistory = (GridView) findViewById(R.id.gvhistory);
		gvHistory.setOnItemClickListener(this);
		gvHistory.setOnTouchListener(this);

		gvHotCity = (GridView) findViewById(R.id.gvhotcity);
		gvHotCity.setOnItemClickListener(this);
		gvHotCity.setOnTouchListener(this);
		
		gvProvince = (GridView) findViewById(R.id.gvprovince);
		gvProvince.setOnItemClickListener(this);
		gvProvince.setOnTouchListener(this);

		cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setFocusable(false);
		cancelButton.setOnClickListener(this);
		cancelButton.setOnTouchListener(this);
		// Half the usable width, e.g. 433 >> 1 = 216 on a 480-wide screen.
		cancelButton.setWidth(getWidth() >> 1);
		cancelButton.setTextSize(17);
	}
	
	/**
	 * Usable width inside the frame: the layout width minus a margin on each side. The margin is
	 * 8, 12 or 16 for screens up to 240, 320 or 480 wide, and 0 for wider screens. For a 480-wide
	 * screen, 465 - 16 * 2 = 433. Reads mainLayout, so the constructor must have run.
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
		FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) mainLayout
				.getLayoutParams();
		return fl.width - marginleft * 2;
	}
	

	/**
	 * Reloads all three grids each time the dialog starts, so history and database changes show on
	 * every opening.
	 */
	@Override
	protected void onStart() {
		
		DbInterface dbData = baseView.getBl().getDbInterface();
		historyInfo();
		getAllProvince(dbData);
		getHotCityInfo(dbData);
	}
	
	public String getCurCityAreaNum() {
		return curCityAreaNum;
	}

	/**
	 * Also updates the province sub-dialog, if one exists, so its own duplicate-city check uses
	 * the new code.
	 */
	public void setCurCityAreaNum(String curCityAreaNum) {
		this.curCityAreaNum = curCityAreaNum;
		if(changeCityAreaList != null){
			changeCityAreaList.setCurCityAreaNum(curCityAreaNum);
		}
	}
	
	private void historyInfo(){
		hisCityInfoList = fastjump.getHistoryCity();
		List<IconText> list = new ArrayList<IconText>();
		// A null history yields an empty adapter, so the grid is cleared rather than left with
		// earlier items.
		if(hisCityInfoList != null){
			for(int i=0; i<hisCityInfoList.size(); i++){
				IconText iconText = new IconText(hisCityInfoList.get(i).getCityName(), null);
				list.add(iconText);
			}
		}
		IconTextListAdapter iconTextListAdapter = new IconTextListAdapter(getContext(), -1);
		iconTextListAdapter.setListItems(list);
		gvHistory.setAdapter(iconTextListAdapter);
		gvHistory.setSelector(R.drawable.shoptype_select);
	}
	
	private void getAllProvince(DbInterface dbData){
		
		provinceInfoList = dbData.getProvinceList();
		List<IconText> list = new ArrayList<IconText>();
		// A null or empty province list gives an empty grid.
		if(provinceInfoList != null && provinceInfoList.size() > 0){
			
			for(int i=0; i<provinceInfoList.size(); i++){
			
				LoginRes.ProvinceInfo provinceInfo = provinceInfoList.get(i);
				IconText iconText = new IconText(provinceInfo.getProvinceName(), null);
				list.add(iconText);
			}
		}
		IconTextListAdapter iconTextListAdapter = new IconTextListAdapter(getContext(), -1);
		iconTextListAdapter.setListItems(list);
		gvProvince.setAdapter(iconTextListAdapter);
		gvProvince.setSelector(R.drawable.shoptype_select);
	}
	
	
	private void getHotCityInfo(DbInterface dbData){
		
		hotCityInfoList = dbData.getHotCityList();
		List<IconText> list = new ArrayList<IconText>();
		// A null or empty hot-city list gives an empty grid.
		if(hotCityInfoList != null && hotCityInfoList.size() > 0){
			
			for(int i=0; i<hotCityInfoList.size(); i++){

				LoginRes.CityInfo cityInfo = hotCityInfoList.get(i);
				IconText iconText = new IconText(cityInfo.getCityName(), null);
				list.add(iconText);
			}
		}
		IconTextListAdapter iconTextListAdapter = new IconTextListAdapter(getContext(), -1);
		iconTextListAdapter.setListItems(list);
		gvHotCity.setAdapter(iconTextListAdapter);
		gvHotCity.setSelector(R.drawable.shoptype_select);
	}
	

	/**
	 * Dispatches on the grid's id. arg2 is the tapped position, used as an index into the list
	 * that built that grid.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		switch (arg0.getId()) {
		
			case R.id.gvhistory: {
				
				LoginRes.CityInfo cityInfo = hisCityInfoList.get(arg2);
				// Reselecting the current city only shows a toast and leaves the dialog open.
				if (cityInfo.getCityCode().equals(getCurCityAreaNum())) {
					
					Toast.makeText(baseView.getUi().getContext(),
							R.string.ignore_changing_city,
							Toast.LENGTH_SHORT).show();
				} else {
					// Sends first, which updates curCityAreaNum, then closes the FastJump and this
					// dialog. dismiss also closes the province sub-dialog.
					onSendChangeCityMsg(cityInfo, 0, 0);
					fastjump.dismiss();
					dismiss();
				}
			}
			break;
			
			case R.id.gvhotcity: {
				
				LoginRes.CityInfo cityInfo = hotCityInfoList.get(arg2);
				if (cityInfo.getCityCode().equals(getCurCityAreaNum())) {
					
					Toast.makeText(baseView.getUi().getContext(),
							R.string.ignore_changing_city,
							Toast.LENGTH_SHORT).show();
				} else {
					onSendChangeCityMsg(cityInfo, 0, 0);
					fastjump.dismiss();
					dismiss();
				}
			}
			break;
			
			case R.id.gvprovince: {
				
				LoginRes.ProvinceInfo provinceInfo = provinceInfoList.get(arg2);
				// Created once with this dialog as its parent. Later taps only change the province
				// name, which the sub-dialog's onStart reads when show starts it again.
				if(changeCityAreaList == null){
					
					changeCityAreaList = new ChangeCityOrAreaList(baseView.getUi().getContext(), 
							baseView, true, provinceInfo.getProvinceName(), this.fastjump, this);
				}else{
					changeCityAreaList.setProvinceOrCityName(provinceInfo.getProvinceName());
				}
				changeCityAreaList.show();
			}
			break;
			
			default:
				break;
		}
	}

	/**
	 * Only the cancel button is registered for clicks; it closes this dialog and any open
	 * sub-dialog.
	 */
	@Override
	public void onClick(View arg0) {
		
		switch(arg0.getId()){
			
			case R.id.cancelButton: {
				
				dismiss();
			}
			break;
			
			default:
				break;
		}
	}

	/**
	 * Plays the alert sound on every call. It shows and animates only when not already showing, so
	 * a second call does not restart the slide.
	 */
	@Override
	public void show() {
		AudioPlayerManager.getInstance(getContext()).
					playAudio(R.raw.alertload);
		if (!isShowing()) {
			super.show();
			mainLayout.startAnimation(mTransformationStart);
		}
	}

	/**
	 * Starts offset to the right by the layout width and moves to its place over 400 ms, speeding
	 * up as it goes.
	 */
	private void addAnimation() {
		mTransformationStart = new TranslateAnimation(mainLayout
				.getLayoutParams().width, 0, 0, 0);
		mTransformationStart.setDuration(400);
		mTransformationStart.setInterpolator(new AccelerateInterpolator());
	}

	
	/**
	 * Closes the sub-dialog first. The isShowing check makes a call on an already closed dialog do
	 * nothing, which happens when the sub-dialog's city tap dismisses this dialog before itself.
	 */
	@Override
	public void dismiss() {
		
		if(changeCityAreaList != null){
			changeCityAreaList.dismiss();
		}
		if (isShowing()) {
			super.dismiss();
		}
	}
	
	/**
	 * Records the new code here and in the sub-dialog before forwarding. The version arguments are
	 * passed on unchanged, and every call in these files passes 0 for both.
	 */
	public void onSendChangeCityMsg(LoginRes.CityInfo cityInfo, int localPartnerVer, int localPlacemarkVer){
		
		setCurCityAreaNum(cityInfo.getCityCode());
		fastjump.onSendChangeCityMsg(cityInfo, localPartnerVer, localPlacemarkVer);
	}
	
	/**
	 * The history saved through FastJump is what historyInfo reads back from it.
	 */
	public void saveHistory(LoginRes.CityInfo cityInfo){
		 
		fastjump.saveHistoryCity(cityInfo);
	}

	/**
	 * Swaps the cancel button between pressed and normal backgrounds on down and up; the grids get
	 * the same selector on both. Returning false leaves the event unconsumed, so clicks and item
	 * clicks still fire.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		
		switch (arg1.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			
			switch (arg0.getId()) {
			
				case R.id.cancelButton: {
					arg0.setBackgroundResource(R.drawable.buttonfocus);
				}
				break;
				
				case R.id.gvhistory: {
					gvHistory.setSelector(R.drawable.shoptype_select);
				}
				break;
				
				case R.id.gvhotcity: {
					gvHotCity.setSelector(R.drawable.shoptype_select);
				}
				break;
				
				case R.id.gvprovince: {
					gvProvince.setSelector(R.drawable.shoptype_select);
				}
				break;
				
				default:
					break;
			}
			break;

		case MotionEvent.ACTION_UP:
			
			switch (arg0.getId()) {
			
				case R.id.cancelButton: {
					arg0.setBackgroundResource(R.drawable.buttonnormal);
				}
				break;
				
				case R.id.gvhistory: {
					gvHistory.setSelector(R.drawable.shoptype_select);
				}
				break;
				
				case R.id.gvhotcity: {
					gvHotCity.setSelector(R.drawable.shoptype_select);
				}
				break;
				
				case R.id.gvprovince: {
					gvProvince.setSelector(R.drawable.shoptype_select);
				}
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

	/**
	 * Returns false for the back key without calling the superclass, so Dialog's default back
	 * handling does not run from key down. Other keys go to Dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
