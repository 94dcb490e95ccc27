/*
 * Shows a grid dialog in one of two modes fixed at construction. With isCityInfo true, it lists
 * the cities of a named province from the DbInterface; otherwise it lists the areas of the current
 * city. The grid is refilled in onStart each time the dialog starts, so a name set through
 * setProvinceOrCityName takes effect on the next show. A city tap closes the FastJump and the
 * parent ChangeCity, then sends the change through that parent; an area tap hands the position to
 * FastJump. It uses the parent's sizing, transparent frame and slide-in animation.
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
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.AudioPlayerManager;
import com.melleren.somewhere.bl.DbInterface;
import com.melleren.somewhere.bl.msg.LoginRes;
import com.melleren.somewhere.bl.msg.SwitchCityRes;
import com.melleren.somewhere.gui.BaseView;
import com.melleren.somewhere.pl.IconText;
import com.melleren.somewhere.pl.IconTextListAdapter;
import com.melleren.somewhere.pl.UiSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ChangeCityOrAreaList extends Dialog implements
		AdapterView.OnItemClickListener, View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener {
	private TranslateAnimation mTransformationStart;
	
	/**
	 * True lists the cities of provinceOrCityName, and false lists the areas of the current city.
	 * This flag picks the title, the data loaded in onStart and the tap handling.
	 */
	private boolean isCityInfo = true;
	/**
	 * Backing lists for the grid in each mode. A tap position indexes the one filled for the
	 * current mode.
	 */
	private Vector<LoginRes.CityInfo> cityInfoList = null;
	private Vector<SwitchCityRes.AreaInfo> areaInfoList = null;
	private BaseView baseView = null;
	private TextView cityOrAreaName = null;
	private TextView title = null;
	private Button changeButton = null;
	private GridView gvChangeCityOrArea = null;
	private String currCityText = null;
	private String provinceOrCityName = null;
	/**
	 * Parent picker, set only by the six-argument constructor and used by city taps.
	 */
	private ChangeCity changeCity = null;
	private FastJump fastjump = null;
	/**
	 * Current city code, read from the database at construction and kept in step by the parent's
	 * setCurCityAreaNum.
	 */
	private String curCityAreaNum = null;
	
	private Window window;
	private WindowManager.LayoutParams param;

	private LinearLayout mainLayout;

	public ChangeCityOrAreaList(Context context, BaseView baseView, 
			boolean isCityInfo, String provinceOrCityName, FastJump fastJump) {
		
		super(context);
		this.baseView = baseView;
		this.isCityInfo = isCityInfo;
		this.provinceOrCityName = provinceOrCityName;
		this.fastjump = fastJump;
		curCityAreaNum = baseView.getBl().getDbInterface().getCurCityAreaNum();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window = getWindow();
		param = window.getAttributes();
		param.width = UiSetting.screenWidth;
		param.height = (UiSetting.screenHeight * 10) / 11;
		param.x = 0;
		param.y = 0;
		window.setAttributes(param);
		window.getDecorView().setBackgroundColor(0x00ffffff);
		window.getDecorView().setPadding(0, 0, 0, 0);
		
		setContentView(R.layout.changecity0rarealist);

		mainLayout = (LinearLayout) findViewById(R.id.changeCityOrArealisRoot);
		FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) mainLayout
				.getLayoutParams();
		// Same width as the parent picker: screen width minus one thirty-second, e.g. 320 - (320
		// >> 5) = 310.
		fl.width = (UiSetting.screenWidth - (UiSetting.screenWidth >> 5));

		mainLayout.setBackgroundResource(R.drawable.framepng);

		// Must follow the width assignment, since the start offset reads it.
		addAnimation();

	}
	
	/**
	 * Links the parent ChangeCity, whose dismiss and onSendChangeCityMsg the city mode calls.
	 */
	public ChangeCityOrAreaList(Context context, BaseView baseView, 
			boolean isCityInfo, String provinceOrCityName, FastJump fastJump, ChangeCity changeCity) {
		
		this(context, baseView, isCityInfo, provinceOrCityName, fastJump);
		this.changeCity = changeCity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// The title follows the mode chosen at construction.
		title = (TextView)findViewById(R.id.msgdlgTitletext);
		if(isCityInfo){
			title.setText(R.string.chage_city);
		}
		else{
			title.setText(R.string.chage_area);
		}

		cityOrAreaName = (TextView) findViewById(R.id.cityorareaname);
		
		gvChangeCityOrArea = (GridView) findViewById(R.id.gvchanggecityorarea);
		gvChangeCityOrArea.setOnItemClickListener(this);
		gvChangeCityOrArea.setOnTouchListener(this);
		gvChangeCityOrArea.setSelector(R.drawable.shoptype_select);

		changeButton = (Button) findViewById(R.id.changecityorareacancelButton);
		changeButton.setFocusable(false);
		changeButton.setOnClickListener(this);
		changeButton.setOnTouchListener(this);
		// Half the usable width, e.g. (310 - 24) >> 1 = 143 on a 320-wide screen.
		changeButton.setWidth(getWidth() >> 1);
		changeButton.setTextSize(17);
	}
	
	/**
	 * Same rule as the parent: layout width minus twice a margin of 8, 12 or 16 for screens up to
	 * 240, 320 or 480 wide, and no margin for wider screens. A 320-wide screen gives 310 - 24 =
	 * 286.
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
	 * 根据省份或城市名称获取所有城市或城区信息
	 * @param dbData
	 * @param provinceName
	 */
	public void getCityData(DbInterface dbData, String provinceName){
		
		// Needs the label and grid found in onCreate, so it must run after creation, as it does
		// from onStart.
		cityOrAreaName.setText(provinceName);
		cityInfoList = dbData.getCityList(provinceName);
		List<IconText> list = new ArrayList<IconText>();
		// A null city list leaves the grid empty.
		if(cityInfoList != null){
			for(int i=0; i<cityInfoList.size(); i++){
				LoginRes.CityInfo cityInfo = cityInfoList.get(i);
				IconText iconText = new IconText(cityInfo.getCityName(), null);
				list.add(iconText);
			}
		}
		IconTextListAdapter iconTextListAdapter = new IconTextListAdapter(getContext(), -1);
		iconTextListAdapter.setListItems(list);
		gvChangeCityOrArea.setAdapter(iconTextListAdapter);
	}
	
	/**
	 * Takes the area list from the current city's SwitchCityRes and labels the grid with the
	 * current city's name.
	 */
	private void getAreaInfoData(DbInterface dbData){
		
		SwitchCityRes switchCityResData = dbData.getCurCityData().getSwitchCityDataRes();
		currCityText = dbData.getCurCityName();
		cityOrAreaName.setText(currCityText);
		areaInfoList = switchCityResData.getAreaLst();
		List<IconText> list = new ArrayList<IconText>();

		// A null area list leaves the grid empty.
		if(areaInfoList != null){
			int count = areaInfoList.size();
			for(int i=0; i<count; i++){
				SwitchCityRes.AreaInfo areaInfo = areaInfoList.get(i);
				IconText iconText = new IconText(areaInfo.getAreaName(), null);
				list.add(iconText);
			}
		}
		IconTextListAdapter iconTextListAdapter = new IconTextListAdapter(getContext(), -1);
		iconTextListAdapter.setListItems(list);
		gvChangeCityOrArea.setAdapter(iconTextListAdapter);
	}

	/**
	 * Runs on each show, after onCreate the first time, so the grid reflects the latest name and
	 * database state.
	 */
	@Override
	protected void onStart() {
		
		DbInterface dbData = baseView.getBl().getDbInterface();
		if(isCityInfo){
			getCityData(dbData,provinceOrCityName);
		}
		else{
			getAreaInfoData(dbData);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		if(isCityInfo){
			LoginRes.CityInfo cityInfo = cityInfoList.get(arg2);
			if(cityInfo != null){
				// Reselecting the current city only shows a toast.
				if (cityInfo.getCityCode().equals(getCurCityAreaNum())) {
					Toast.makeText(baseView.getUi().getContext(),
							R.string.ignore_changing_city,
							Toast.LENGTH_SHORT).show();
				} else {
					// Closes FastJump, then the parent, whose dismiss also closes this dialog. It
					// then sends the change, which updates the stored code here and in the parent.
					// The final dismiss finds this dialog already closed and does nothing.
					fastjump.dismiss();
					this.changeCity.dismiss();
					changeCity.onSendChangeCityMsg(cityInfo, 0, 0);
					dismiss();
				}
			}
		}
		else{
			// Area mode passes only the tapped position, with true, to FastJump and closes this
			// dialog.
			fastjump.changeAreaAfterUpdateData(true,arg2);
			dismiss();
		}
	}
	
	public String getCurCityAreaNum() {
		return curCityAreaNum;
	}

	public void setCurCityAreaNum(String curCityAreaNum) {
		this.curCityAreaNum = curCityAreaNum;
	}

	/**
	 * The sound plays on every call; showing and the slide-in run only when not already showing.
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

	private void addAnimation() {
		mTransformationStart = new TranslateAnimation(mainLayout
				.getLayoutParams().width, 0, 0, 0);
		mTransformationStart.setDuration(400);
		mTransformationStart.setInterpolator(new AccelerateInterpolator());
	}

	
	/**
	 * The isShowing guard lets the parent and this dialog both call dismiss during one tap without
	 * a second close.
	 */
	@Override
	public void dismiss() {
		if (isShowing()) {
			super.dismiss();
		}
	}

	/**
	 * Any registered click closes the dialog, and only the cancel button registers this listener.
	 */
	@Override
	public void onClick(View arg0) {
		dismiss();
	}

	@Override
	public void onFocusChange(View arg0, boolean arg1) {
	}

	/**
	 * Pressed and normal backgrounds for the cancel button. Returns false so clicks still reach
	 * onClick and onItemClick.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		
		switch (arg1.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			
			switch (arg0.getId()) {
			
				case R.id.changecityorareacancelButton: {
					arg0.setBackgroundResource(R.drawable.buttonfocus);
				}
				break;
				
				case R.id.gvchanggecityorarea: {
					gvChangeCityOrArea.setSelector(R.drawable.shoptype_select);
				}
				break;
				
				default:
					break;
			}
			break;

		case MotionEvent.ACTION_UP:
			
			switch (arg0.getId()) {
			
				case R.id.changecityorareacancelButton: {
					arg0.setBackgroundResource(R.drawable.buttonnormal);
				}
				break;
				
				case R.id.gvchanggecityorarea: {
					gvChangeCityOrArea.setSelector(R.drawable.shoptype_select);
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
	 * handling does not run from key down.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}


	public String getProvinceOrCityName() {
		return provinceOrCityName;
	}


	/**
	 * Takes effect when onStart next runs, on the next show.
	 */
	public void setProvinceOrCityName(String provinceOrCityName) {
		this.provinceOrCityName = provinceOrCityName;
	}

}
