/*
 * Shows a dialog where the user picks a landmark in the current city's area, and opens other
 * dialogs to switch the city or the area. onStart reads the current city, area and landmark index
 * from DbInterface and fills the city label and the landmark grid. A grid click writes the chosen
 * indexes back and reports the landmark's map level and offsets to the LandmarkChangeListener.
 * changeCityAfterUpDateData and changeAreaAfterUpdateData only set pending flags, which the next
 * onStart, item click or cancel consumes.
 */
package com.melleren.somewhere.gui.radar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.AudioPlayerManager;
import com.melleren.somewhere.bl.DbInterface;
import com.melleren.somewhere.bl.msg.LoginRes.CityInfo;
import com.melleren.somewhere.bl.msg.SwitchCityRes;
import com.melleren.somewhere.gui.BaseView;
import com.melleren.somewhere.pl.IconText;
import com.melleren.somewhere.pl.IconTextListAdapter;
import com.melleren.somewhere.pl.UiSetting;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * One instance handles clicks, grid item clicks, focus changes and touches for all of its own
 * views, so each handler branches on the view id.
 */
public class FastJump extends Dialog implements AdapterView.OnItemClickListener, android.view.View.OnClickListener,
		View.OnFocusChangeListener, View.OnTouchListener {
	/**
	 * Grid position of the highlighted landmark; it is reset to 0 when a differently named area is
	 * loaded and is otherwise taken from DbInterface.
	 */
	private int landmarkIndex;

	// UI elements ===============================
	private TextView cityNameText = null;
	private TextView areaNameText = null;

	private ImageButton cityImageButton = null;
	private ImageButton areaImageButton = null;

	private FrameLayout frameChangeCity = null;
	private FrameLayout frameChangeArea = null;

	private GridView gridview = null;
	private Button cancelButton = null;

	private BaseView mBaseView = null;

	public LandmarkChangeListener mLandmarkChangeListener = null;
	public MovieCityChangeListener movieCityChangeListener = null;
	// this vector saves the landmark data
	private Vector<SwitchCityRes.LandmarkInfo> landmarkInfoVector = null;

	/**
	 * the city name
	 */
	private String currCityText = null;
	private String currAreaText = null;
	/**
	 * Name of the last confirmed area, compared case-insensitively with the loaded area's name to
	 * decide whether the stored landmark index still applies.
	 */
	private String currAreaTextHide = null;
	/**
	 * Set by a successful city change; it hides the cancel button on the next onStart and makes
	 * the next area load save the city to history once.
	 */
	private boolean isCanChangeCity = false;
	/**
	 * A pending area switch: changeAreaIndex is written to DbInterface only when a landmark is
	 * clicked, and cancel drops it.
	 */
	private boolean isChangeArea = false;
	private int changeAreaIndex = 0;

	private ChangeCityOrAreaList changeCityOrAreaList = null;
	private ChangeCity changeCity = null;
	private Window window;
	private WindowManager.LayoutParams param;
	private LinearLayout mainLayout;
	
	public FastJump(Context context,BaseView baseView, LandmarkChangeListener listener) {
		super(context);
		mBaseView = baseView;
		mLandmarkChangeListener = listener;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window = this.getWindow();
		param = window.getAttributes();
		// Full screen width and 10/11 of the height, e.g. 800 px high gives 800*10/11 = 727 with
		// integer division.
		param.width = UiSetting.screenWidth;
		param.height = UiSetting.screenHeight*10/11;
		param.x = 0;
		param.y = 0;

		window.setAttributes(param);
		changeCity = new ChangeCity(mBaseView.getUi().getContext(),mBaseView,this);
		// Alpha 0 makes the decor transparent, so only the framepng background of the main layout
		// is drawn.
		window.getDecorView().setBackgroundColor(0x00ffffff);
		window.getDecorView().setPadding(0,0,0,0);
		this.setContentView(R.layout.fastjump);
		
		mainLayout = (LinearLayout)this.findViewById(R.id.inearLayoutRoot);
		ViewGroup.LayoutParams fl=mainLayout.getLayoutParams();
		// Narrows the layout by 1/32 of the screen width, e.g. 480 - (480>>5) = 480 - 15 = 465.
		fl.width=UiSetting.screenWidth-(UiSetting.screenWidth>>5);
		mainLayout.setBackgroundResource(R.drawable.framepng);
		// Must run after mainLayout is found, because the slide distance is read from its width.
		addAnimation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		cityNameText = (TextView) findViewById(R.id.citytext);
		areaNameText = (TextView) findViewById(R.id.areatext);
		cityNameText.setOnClickListener(this);
		areaNameText.setOnClickListener(this);

		cityImageButton = (ImageButton) findViewById(R.id.cityChangeBut);
		cityImageButton.setOnClickListener(this);
		areaImageButton = (ImageButton) findViewById(R.id.areaChangeBut);
		areaImageButton.setOnClickListener(this);

		frameChangeCity = (FrameLayout) findViewById(R.id.framechangecity);
		frameChangeCity.setOnClickListener(this);
		frameChangeArea = (FrameLayout) findViewById(R.id.framechangearea);
		frameChangeArea.setOnClickListener(this);

		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setOnItemClickListener(this);
		gridview.setOnTouchListener(this);
		gridview.setSelector(R.drawable.shoptype_select);

		cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setFocusable(false);
		cancelButton.setOnClickListener(this);
		cancelButton.setOnFocusChangeListener(this);
		cancelButton.setOnTouchListener(this);
		// The cancel button takes half of the inner width, e.g. (465 - 32) >> 1 = 216 on a 480 px
		// screen.
		cancelButton.setWidth(getWidth()>>1);
		cancelButton.setTextSize(17);
	}

	/**
	 * Subtracts a margin on each side that grows with the screen width bucket (8, 12 or 16 px),
	 * with no margin above 480 px. mainLayout must already be set, which the constructor ensures.
	 */
	public int getWidth(){

		int marginleft = 0;
		if(UiSetting.screenWidth<=240){
			marginleft = 8;
		}else if(UiSetting.screenWidth<=320){
			marginleft = 12;
		}else if(UiSetting.screenWidth<=480){
			marginleft = 16;
		}
		FrameLayout.LayoutParams fl=(FrameLayout.LayoutParams)mainLayout.getLayoutParams();
		return fl.width-2*marginleft;
	}


	private void getCityInf(DbInterface dbData) {
		currCityText = dbData.getCurCityName();
		cityNameText.setText(currCityText);
	}

	/**
	 * Does nothing when the city has no areas. curAreaIndex must be a valid index into the area
	 * list, or the Vector lookup throws.
	 */
	private void getAreaAndLandmarkInf(DbInterface dbData, int curAreaIndex) {
		SwitchCityRes switchCityResData = dbData.getCurCityData()
				.getSwitchCityDataRes();
		Vector<SwitchCityRes.AreaInfo> areaLst = switchCityResData.getAreaLst();

		if (areaLst != null && areaLst.size() >= 1) {
			if(isCanChangeCity){//if change the current city ,need add the cityinfo to the history table
				CityInfo cityInfo = new CityInfo();
				cityInfo.setCityCode(switchCityResData.getCityCode());
				cityInfo.setCityName(switchCityResData.getCityName());
				mLandmarkChangeListener.saveHistoryCity(cityInfo);
				isCanChangeCity = false;
			}
			SwitchCityRes.AreaInfo areaInfo = areaLst.get(curAreaIndex);
			currAreaText = areaInfo.getAreaName();
			// A pending switch to a differently named area starts the grid at the first landmark.
			// Otherwise the stored index is kept and the current name becomes the confirmed one.
			if(isChangeArea && !currAreaText.equalsIgnoreCase(currAreaTextHide)){
				landmarkIndex  = 0;
			}else{
				landmarkIndex = dbData.getCurLandmarkIndex();
				if(!currAreaText.equalsIgnoreCase(currAreaTextHide)){
					currAreaTextHide = currAreaText;
				}
			}
			landmarkInfoVector = areaInfo.getLandmarkInfo();
			areaNameText.setText(currAreaText);

			// Items are added in vector order, so a grid position equals the landmarkInfoVector
			// index that onItemClick reads.
			List<IconText> list = new ArrayList<IconText>();
			if (landmarkInfoVector != null) {
				int count = landmarkInfoVector.size();
				for (int i = 0; i < count; i++) {
					SwitchCityRes.LandmarkInfo landMarkInfo = landmarkInfoVector
							.get(i);
					IconText iconText = new IconText(
							landMarkInfo.getLandmarkName(), null);
					list.add(iconText);
				}
			}

			// The adapter gets landmarkIndex to mark the current item, and setSelection scrolls
			// the grid to it.
			IconTextListAdapter iconTextListAdapter = new IconTextListAdapter(
					getContext(),landmarkIndex);
			iconTextListAdapter.setListItems(list);
			gridview.setAdapter(iconTextListAdapter);
			gridview.setSelection(landmarkIndex);
		}
	}

	@Override
	protected void onStart() {
		DbInterface dbData = mBaseView.getBl().getDbInterface();
		if(dbData.IsFirstLogin()){
			cancelButton.setVisibility(View.INVISIBLE);
			dbData.isFirstLogin(false);
		}else if(isCanChangeCity){
			cancelButton.setVisibility(View.INVISIBLE);
		}else{
			cancelButton.setVisibility(View.VISIBLE);
		}
		getCityInf(dbData);
		getAreaAndLandmarkInf(dbData, dbData.getCurAreaIndex());
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public MovieCityChangeListener getMovieCityChangeListener() {
		return movieCityChangeListener;
	}

	public void setMovieCityChangeListener(
			MovieCityChangeListener movieCityChangeListener) {
		this.movieCityChangeListener = movieCityChangeListener;
	}

	/**
	 * Passes the city code and local versions to the landmark listener; the movie listener is
	 * optional and receives the whole CityInfo.
	 */
	public void onSendChangeCityMsg(CityInfo cityInfo, int localPartnerVer, int localPlacemarkVer) {
		if (mLandmarkChangeListener != null) {
			mLandmarkChangeListener.onSendChangeCityMsg(cityInfo.getCityCode(),
					localPartnerVer, localPlacemarkVer);
		}
		if (movieCityChangeListener != null) {
			movieCityChangeListener.setNewCityInfo(cityInfo);
		}
	}
	
	public Vector<CityInfo> getHistoryCity(){
		Vector<CityInfo> vector=null;
		if(mLandmarkChangeListener != null){
			vector = mLandmarkChangeListener.getHistoryCity();
		}
		return vector;
	}
	
	public void saveHistoryCity(CityInfo cityinfo){
		if(mLandmarkChangeListener != null){
			mLandmarkChangeListener.saveHistoryCity(cityinfo);
		}
	}

	/**
	 * Commits in this order: the landmark index, then any pending area index. It then reports the
	 * landmark's map level and offsets, closes the dialog, logs the event and restores the cancel
	 * button for later showings.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DbInterface dbData = mBaseView.getBl().getDbInterface();
		// The index is written back only when it differs from the current one or the area
		// changed.
		if(landmarkIndex != position || isChangeArea){
			landmarkIndex = position;
			dbData.setCurLandmarkIndex(landmarkIndex);
		}
		if(isChangeArea){
			dbData.setCurAreaIndex(changeAreaIndex);
			isChangeArea = false;
		}
		SwitchCityRes.LandmarkInfo landmarkInfo = landmarkInfoVector
				.get(position);
		mLandmarkChangeListener.onSelectLandmark(landmarkInfo.getMapLevel(),
				landmarkInfo.getOffsetX(), landmarkInfo.getOffsetY());
		this.dismiss();
		MobclickAgent.onEvent(getContext(), "FastJump", 1);
		if(cancelButton.getVisibility() == View.INVISIBLE){
			cancelButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.cancelButton:
			// Dropping the pending area leaves the stored area index unchanged, so the next
			// onStart reloads the previously committed area.
			isChangeArea = false;
			mLandmarkChangeListener.onCancel();
			this.dismiss();
			break;
		case R.id.framechangecity:
		case R.id.citytext:
		case R.id.cityChangeBut:
			if(changeCity == null){
				changeCity = new ChangeCity(mBaseView.getUi().getContext(),mBaseView,this);
			}
			changeCity.show();
			break;
		case R.id.framechangearea:
		case R.id.areatext:
		case R.id.areaChangeBut:
			if(changeCityOrAreaList==null){
				// Created lazily on first use and reused afterwards; changeCity is recreated here
				// only if setChangeCity cleared it.
				changeCityOrAreaList = new ChangeCityOrAreaList(mBaseView.getUi().getContext(), mBaseView, false, null, this);
			}
			changeCityOrAreaList.show();
			
			break;

		default:
			break;
		}

	}
	
	/**
	 * A failed change leaves any earlier true flag as it was.
	 */
	public void changeCityAfterUpDateData(boolean isSucChangeCity){
		if(isSucChangeCity){
			isCanChangeCity = true;
		}
	}
	
	/**
	 * Passing false clears a pending area change without reloading the grid; passing true reloads
	 * the grid for areaIndex but stores nothing yet.
	 */
	public void changeAreaAfterUpdateData(boolean isCucChangeArea,int areaIndex){
		isChangeArea = isCucChangeArea;
		if(isChangeArea){
			DbInterface dbData = mBaseView.getBl().getDbInterface();
			changeAreaIndex = areaIndex;
			getAreaAndLandmarkInf(dbData, areaIndex);
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			view.setBackgroundResource(R.drawable.buttonfocus);
		} else {
			view.setBackgroundResource(R.drawable.buttonnormal);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back skips Dialog's own key handling, so Back does not close this dialog and the user
		// must pick a landmark or cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public void show() {
		// The sound plays on every call, while the slide-in animation runs only when the dialog
		// was not already showing.
		AudioPlayerManager.getInstance(getContext()).playAudio(R.raw.alertload);
		if (!isShowing()) {
			super.show();
			mainLayout.startAnimation(mTransformationStart);
		}
	}
	private TranslateAnimation mTransformationStart = null;
	/**
	 * Slides the main layout in from the right by its own width over 400 ms and speeds up towards
	 * the end.
	 */
	private void addAnimation(){
		mTransformationStart = new TranslateAnimation(
        		mainLayout.getLayoutParams().width, 0, 0,	0);
        mTransformationStart.setDuration(400);
        mTransformationStart.setInterpolator(new AccelerateInterpolator());
	}
	
	@Override
	public void dismiss() {
		if(changeCity != null){
			changeCity.dismiss();
		}
		if(changeCityOrAreaList != null){
			changeCityOrAreaList.dismiss();
		}
		if (isShowing()) {
			super.dismiss();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int viewId = v.getId();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (viewId == R.id.cancelButton) {
				v.setBackgroundResource(R.drawable.buttonfocus);
			}else if(viewId == R.id.gridview){
				gridview.setSelector(R.drawable.shoptype_select);
			}		
			break;

		case MotionEvent.ACTION_UP:
			if (viewId == R.id.cancelButton) {
				v.setBackgroundResource(R.drawable.buttonnormal);
			}else if(viewId == R.id.gridview){
				gridview.setSelector(R.drawable.shoptype_select);
			}		
			break;
		default:
			break;
		}
		return false;
	}


	public ChangeCity getChangeCity() {
		return changeCity;
	}

	public void setChangeCity(ChangeCity changeCity) {
		this.changeCity = changeCity;
	}

}
