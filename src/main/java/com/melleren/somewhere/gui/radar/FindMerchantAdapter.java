/*
 * Connects the merchant search dialog and the merchant list dialog to MapControl and the local
 * database. User actions in either dialog become search, shop-info, comment or image requests sent
 * through mapControl, and history keywords are read from and saved to DbInterface. While a search
 * or shop-info request is outstanding, openProgressBar covers the dialog with a tap-blocking
 * overlay, shows a progress bar whose text a Timer task updates, and sets lockFlag. The after*
 * callbacks fill the dialogs when responses arrive and close the overlay only while lockFlag is
 * set. The cancel button instead cancels the pending message by command id and restores scrolling
 * and focus.
 */
package com.melleren.somewhere.gui.radar;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melleren.somewhere.MainActivity;
import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.Bl;
import com.melleren.somewhere.bl.DbInterface;
import com.melleren.somewhere.bl.msg.GetPictureRes;
import com.melleren.somewhere.bl.msg.GetPreferentialRes;
import com.melleren.somewhere.bl.msg.GetShopCommendRes;
import com.melleren.somewhere.bl.msg.GetShopOfAroundRes;
import com.melleren.somewhere.bl.msg.ResHeadMsg;
import com.melleren.somewhere.bl.msg.ScreenShopFriend;
import com.melleren.somewhere.gui.BaseView;
import com.melleren.somewhere.gui.radar.merchant.FindMerchantAlert;
import com.melleren.somewhere.gui.radar.merchant.FindMerchantListener;
import com.melleren.somewhere.gui.radar.merchant.ListMerchantAlert;
import com.melleren.somewhere.gui.radar.merchant.ListMerchantListener;
import com.melleren.somewhere.gui.radar.merchant.ShopInfoDialog;
import com.melleren.somewhere.pl.ProgressBar;
import com.melleren.somewhere.pl.UiSetting;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class FindMerchantAdapter implements ListMerchantListener, FindMerchantListener {
	private RadarView radarView = null;
	private MapControl mapControl = null;
	private MainActivity mainActivity = null;
    private ListMerchantAlert listMerchantAlert = null;
    private FindMerchantAlert findMerchantAlert = null;
    
	/**
	 * True from openProgressBar until cancelProgressBar or the cancel button; responses and the
	 * cancel runnable check it, so each acts only while the overlay is up.
	 */
	private boolean lockFlag = false;
	private ProgressBar progressBar = null;
	private TimerTask progressBarTask = null;
	private Timer otherTimer = null;
	/**
	 * Tick period in ms: the first tick comes after 300 ms and the value rises by one per tick, so
	 * the bar reaches 99% after about 30 s (300 + 99 × 300 ms).
	 */
	public static final int KProgressBarTime = 300;
	/**
	 * Tick counter shown as the percentage; enableProgressBarTask resets it to 0 and
	 * cancelProgressBar sets it to -1.
	 */
	public int progressBarValue = 0;
	/**
	 * Text prefix for the bar; each request sets it before openProgressBar, because
	 * enableProgressBarTask and every tick read it.
	 */
	private String progressBarInfo = null;
	/**
	 * One runnable is reused as the cancel action; only its command id changes per request.
	 */
	CancelProgressBarRunnable cancelPbRunnable = null;

	private LinearLayout proLinearlayout = null;
	private FrameLayout bodyView = null;
	
	public FindMerchantAdapter(RadarView view) {
		this.radarView = view;
		mapControl = radarView.getMapControl();
		mainActivity = radarView.getUi().getContext();
    	listMerchantAlert  =  new ListMerchantAlert(radarView.getUi().getContext(), this, 0, this);
    	findMerchantAlert  =  new FindMerchantAlert(radarView.getUi().getContext(), this, this);
		initProgressBar();
	}
	
	private void initProgressBar() {
		progressBar = ProgressBar.createProgressBar(getBaseView(), 0, 100, 0, "", true);
		cancelPbRunnable = new CancelProgressBarRunnable(0);
		if (null == otherTimer) {
			otherTimer = new Timer();
		}
		progressBarInfo = mainActivity.getResources().getString(R.string.get_around_shop_from_server);
		proLinearlayout = new LinearLayout(onGetContext());
		// The overlay fills the width and 10/11 of the screen height minus 10, e.g. 800 px high
		// gives 8000 / 11 = 727, then 717.
		ViewGroup.LayoutParams params = 
			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, UiSetting.screenHeight * 10 / 11 - 10);
		proLinearlayout.setLayoutParams(params);
		
		// On Android, setting even a null click listener makes the view clickable, so the overlay
		// takes taps meant for the dialog underneath.
		proLinearlayout.setOnClickListener(null);
	}
	
	@Override
	public Context onGetContext() {
		return radarView.getUi().getContext();
	}

	@Override
	public String onGetKeyword() {
		SearchShopOfAroundCondition con = mapControl.getSearchShopCondition();
		String ret;
		// keywordType 1 is set by onSelectShopType, whose keyword holds only the numeric type id,
		// so the type name is returned for display instead.
		if (1 == con.keywordType) 
			ret = con.shopTypeName;
		else
			ret = con.keyword;
		return ret;
	}

	@Override
	public void onGetShopOfAround(int pageNumber) {
		// Pages start at 1; zero or negative page numbers send nothing and leave the screen
		// unlocked.
		if (pageNumber >= 1) {

			mapControl.searchShopOfAround(pageNumber);

			// Scrolling stays off until afterGetShopOfAround or the cancel button turns it back
			// on.
			listMerchantAlert.getScrollView().setScroll(false);
			progressBarInfo = mainActivity.getResources().getString(R.string.getdata_wait);
			// The cancel button cancels pending messages with command id 30, the same id the new
			// searches use.
			openProgressBar(listMerchantAlert.getMainLayout(), 30);

		}
	}

	@Override
	public void onClickOneShopOfLst(GetShopOfAroundRes res, int selectIdx) {
		if (null != res) {
			Vector<ScreenShopFriend> findShopLst = res.getScreenShopFriendLst();
			// An index outside the result list is ignored without error.
			if (selectIdx >= 0 && selectIdx < findShopLst.size()) {
				ScreenShopFriend ss = findShopLst.get(selectIdx);
				if (null != ss) {
					// Marks the entry, moves the map to its screen position at the current map
					// level, then hands the result and index back to radarView.
					ss.isSelect(true);
					mapControl.onClickOneShopOfLst(ss.getScreenX(), ss.getScreenY(), (byte)1, radarView.getBl().getMapLevel());
					
					radarView.afterGetShopOfAround(res, selectIdx);
				}

			}
		}
	}

    /**
     * @param lockScreen
     *            是否锁屏
     */
	@Override
	public void onGetOneShopInfoMsg(ScreenShopFriend screenShop,
			byte type, int curPage, boolean lockScreen, boolean listMerchantLockScreen) {
		if (null != screenShop) {
			// Only listMerchantLockScreen decides whether the overlay is shown here; lockScreen is
			// passed to mapControl unchanged.
			if (listMerchantLockScreen) {
				listMerchantAlert.getScrollView().setScroll(false);
				progressBarInfo = mainActivity.getResources().getString(
						R.string.get_shop_info_from_server);
				// Shop-info requests use cancel command id 35.
				openProgressBar(listMerchantAlert.getMainLayout(), 35);
			}
			mapControl.sendGetShopInfoMsg(screenShop.getId(),
					type, curPage, 1, lockScreen);
		}
	}

	@Override
	public void onSendGetPreferentialMsg(String id, String province) {
		mapControl.sendGetShopPreferentialMsg(id, province, 1);
	}

	@Override
	public void onSendUpdatingImageMsg(Vector<String> imageIdList) {
		mapControl.sendUpdatingImageMsg(imageIdList, 1);
	}

	@Override
	public void onViewShopInMap(ScreenShopFriend screenShop) {
		mapControl.viewShopInMap(screenShop,new Runnable() {
			@Override
			public void run() {
				listMerchantAlert.showShopInfoDialog();
			}
		});
	}

	@Override
	public void onGiveShopComment(String shopId, byte grade, int expense,
			String content, int x, int y) {
		mapControl.sendGiveShopComment(shopId, grade, expense, content, x, y, 1);
	}

	/*
	 * 输入某关键字，查询对于的历史记录 
	 */
	@Override
	public Vector<String> onGetHistory(String keyWord) {
        Vector<String> vector;
        // A null keyword returns null without touching the database.
        if (null == keyWord) {
            vector = null;
        } else {
			DbInterface dbInter = radarView.getBl().getDbInterface();
			vector = dbInter.getHistory(keyWord);
		}
        return vector;
	}
	
	@Override
	public DbInterface onGetDbInterface() {
		return radarView.getBl().getDbInterface();
	}

	@Override
	public void onSaveKeyword(String keyWord) {
		// Null or empty keywords are not stored in history.
		if (null != keyWord && !keyWord.equals("")) {
			DbInterface dbInter = radarView.getBl().getDbInterface();
			dbInter.saveHistory(keyWord);
		}
	}

	@Override
	public void onFindMerchant(String keyWord) {
		if (null != keyWord) {
			// Type 0 is a free-text search with no type name, always starting at page 1.
			mapControl.initSearchShopCondition((byte) 0, keyWord, null);
			
			mapControl.searchShopOfAround(1);

			findMerchantAlert.setGridViewFocusable(false);
			findMerchantAlert.getScrollView().setScroll(false);
			progressBarInfo = mainActivity.getResources().getString(
					R.string.searchshop);
			openProgressBar(findMerchantAlert.getFrameLayout(), 30);
		}
	}

	@Override
	public void onSelectShopType(int shopTypeId, String shopTypeName) {
		// Type 1 stores the type id as a string in the keyword; onGetKeyword returns the name
		// instead.
		mapControl.initSearchShopCondition((byte) 1, Integer.toString(shopTypeId), shopTypeName);
		
		mapControl.searchShopOfAround(1);

		findMerchantAlert.setGridViewFocusable(false);
		findMerchantAlert.getScrollView().setScroll(false);

		progressBarInfo = mainActivity.getResources().getString(
				R.string.searchshop);
		openProgressBar(findMerchantAlert.getFrameLayout(), 30);

	}

	public ListMerchantAlert getListMerchantAlert() {
		return listMerchantAlert;
	}


	public FindMerchantAlert getFindMerchantAlert() {
		return findMerchantAlert;
	}

	/**
	 * 得到商店信息回复之后，显示商店信息 
	 * @param res
	 *            从Service端得到的商户放回数据
	 */
	public void afterGetShopInfo(ResHeadMsg res) {
		listMerchantAlert.setResData(res);
		// Scrolling is restored for every response, but the progress bar closes only if the
		// overlay is still up.
		listMerchantAlert.getScrollView().setScroll(true);
		if (lockFlag)
			this.cancelProgressBar();
	}
	
	public void afterGetShopPreferential(GetPreferentialRes res) {
		listMerchantAlert.afterGetShopPreferential(res);
	}
	
	public void afterGiveToCommentOfShop(GetShopCommendRes res) {
		listMerchantAlert.afterGiveToCommentOfShop(res);
	}

	public void afterGetIconImage(GetPictureRes res) {
		listMerchantAlert.afterGetIconImage(res);
	}

    @Override
    public Bl getBl() {
		return mapControl.getBl();
	}
    
    @Override
    public BaseView getBaseView() {
		return mapControl.getBaseView();
	}
    
	/**
	 * Needs progressBarInfo to be set first; a new TimerTask is created each time, because
	 * java.util.Timer cannot schedule the same task twice.
	 */
	public void enableProgressBarTask(int cancelCmdId) {
		progressBarValue = 0;
		progressBar.update(progressBarValue, progressBarInfo);
		progressBarTask = new ProgressBarTask();
		cancelPbRunnable.setCancelCmdId(cancelCmdId);
		progressBar.addCancelButton(cancelPbRunnable);
		otherTimer.schedule(progressBarTask, KProgressBarTime,
				KProgressBarTime);
	}

	private class ProgressBarTask extends TimerTask {
		@Override
		public void run() {
			onProgressBarTask();
		}

		private void onProgressBarTask() {
			// For example, with prefix "Wait" and value 7 the text is "Wait7%." (7 % 3 = 1 dot);
			// value 9 gives three dots, because 0 is mapped to 3.
			StringBuffer buffer = new StringBuffer(progressBarInfo.length());
			buffer.append(progressBarInfo);
			if (progressBarValue >= 99) {
				buffer.append("99%");
			} else {
				buffer.append(progressBarValue + "%");
			}
			int dot = progressBarValue % 3;
			if (dot == 0)
				dot = 3;
			for (int i = 0; i < dot; i++) {
				buffer.append(".");
			}
			// The bar stops at 99% and never shows 100 while it waits.
			if (progressBarValue >= 99) {
				progressBar.update(99, buffer.toString());
			} else {
				progressBar.update(progressBarValue, buffer.toString());
			}
			progressBarValue++;
		}
	}

    private class CancelProgressBarRunnable implements Runnable {
		private int cancelCmdId = 0;
		public CancelProgressBarRunnable(int cmdId) {
			cancelCmdId = cmdId;
		}
		@Override
		public void run(){
			// Runs from the progress bar's cancel button; a command id of 0 only unlocks the
			// screen and sends no cancel.
			if (lockFlag) {
				if (cancelCmdId > 0)
					getBl().cancelMsgByCmdId(cancelCmdId, 0);
				progressBarTask.cancel();
				lockFlag = false;
				
				if (null != bodyView)
					bodyView.removeView(proLinearlayout);
				
				setGridViewFocusable(true);
				listMerchantAlert.getScrollView().setScroll(true);
				findMerchantAlert.getScrollView().setScroll(true);
			}
		}
		public void setCancelCmdId(int cmdId){
			cancelCmdId = cmdId;
		}
	}
      
	public boolean isLockFlag() {
		return lockFlag;
	}

	public void setLockFlag(boolean lockFlag) {
		this.lockFlag = lockFlag;
	}
	
	/**
	 * Must not be called again before the overlay is removed, because proLinearlayout can have
	 * only one parent view.
	 */
	public void openProgressBar(FrameLayout bodyView, int cancelCmdId) {
		this.bodyView = bodyView;//保存bodyView,给CancelProgressBarRunnable的run()使用
		proLinearlayout.setFocusable(true);
		bodyView.addView(proLinearlayout);
		progressBar.raise(bodyView);
		enableProgressBarTask(cancelCmdId);
		setLockFlag(true);
	}

	public void cancelProgressBar() {
		if (null != bodyView)
			bodyView.removeView(proLinearlayout);
		// Unlike the cancel runnable, this also hides the progress bar; scrolling and focus are
		// left to the caller.
		progressBar.sink(null, true);
		setLockFlag(false);
		progressBarValue = -1;
		if (progressBarTask != null)
			progressBarTask.cancel();
	}
	
	public void close() {
		if (null != listMerchantAlert)
	        listMerchantAlert.dismiss();
		if (null != findMerchantAlert)
	        findMerchantAlert.dismiss();
	}

	public void setGridViewFocusable(boolean enabled){
		findMerchantAlert.setGridViewFocusable(enabled);
	}

	public void afterGetShopOfAround(GetShopOfAroundRes res) {
		// A response that arrives after the user cancelled finds lockFlag false and is dropped, so
		// the list is not shown.
		if (lockFlag) {
			setGridViewFocusable(true);
			cancelProgressBar();
			this.getFindMerchantAlert().getScrollView().setScroll(true);
			
			this.getListMerchantAlert().setMerchantData(res);
			this.getListMerchantAlert().setFocusCount(0);
			this.getListMerchantAlert().show();

			this.getListMerchantAlert().getScrollView().setScroll(true);
		}
	}
	
    public void cancelProAndsetFoucusable() {
    	cancelProgressBar();
    	// The shop-info dialog is looked up through a static getter and may be absent, hence the
    	// null check.
    	ShopInfoDialog siDialog = ListMerchantAlert.getShopInfoDialog();
    	if( siDialog != null )
    		siDialog.cancelProgressBar();

        setGridViewFocusable(true); // 允许点击查找商户上图标
    }
}
