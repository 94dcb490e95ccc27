/*
 * Draws a scrolling tiled map with shop markers, a callout for the selected shop, a round
 * four-button control, a bottom status bar and loading tips, and turns key and touch input into
 * map moves, zoom requests and dialogs. Map tiles arrive through notifyBitmapCompletion and are
 * kept in two parallel lists. They are drawn into an off-screen bitmap that onDraw copies to the
 * screen, scaled by 3/2 on screens wider than 320 px. Server replies come back through the after*
 * methods and notifyErrMsgResponse, which close the shared progress bar, clear isLockScreen and
 * pass results to the shop dialog or the merchant-search adapter according to the request id. The
 * static g_nLeftCornerX/Y and the instance fields moveX/moveY hold the view position and are
 * normally kept as negatives of each other. setRadarView must run before layout, and initMap must
 * run before init or any drawing, because those calls create the rectangle, bitmaps, timers and
 * dialogs that the rest of the class reads.
 */
package com.melleren.somewhere.gui.radar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.Bl;
import com.melleren.somewhere.bl.Ctr;
import com.melleren.somewhere.bl.CtrActive;
import com.melleren.somewhere.bl.DbInterface;
import com.melleren.somewhere.bl.msg.GetFeedbackRes;
import com.melleren.somewhere.bl.msg.GetPictureRes;
import com.melleren.somewhere.bl.msg.GetPreferentialRes;
import com.melleren.somewhere.bl.msg.GetShopCommendRes;
import com.melleren.somewhere.bl.msg.GetShopOfAroundRes;
import com.melleren.somewhere.bl.msg.LoginRes;
import com.melleren.somewhere.bl.msg.ResHeadMsg;
import com.melleren.somewhere.bl.msg.ScreenShopFriend;
import com.melleren.somewhere.bl.msg.SwitchCityRes;
import com.melleren.somewhere.gui.BaseView;
import com.melleren.somewhere.gui.BitmapManager;
import com.melleren.somewhere.gui.login.FeedbackAlert;
import com.melleren.somewhere.gui.login.HelpAlert;
import com.melleren.somewhere.gui.login.SystemSetupDialog;
import com.melleren.somewhere.gui.login.UpdateAlert;
import com.melleren.somewhere.gui.radar.merchant.ShopInfoDialog;
import com.melleren.somewhere.pl.MenuDialog;
import com.melleren.somewhere.pl.MenuItemWl;
import com.melleren.somewhere.pl.MessageDialog;
import com.melleren.somewhere.pl.PhoneFunction;
import com.melleren.somewhere.pl.ProgressBar;
import com.melleren.somewhere.pl.TextGroupDialog;
import com.melleren.somewhere.pl.Tools;
import com.melleren.somewhere.pl.WCLog;
import com.mobclick.android.MobclickAgent;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Implements the landmark, message-dialog, shop-info, feedback and system-setup listener
 * interfaces, so those dialogs call back into this view. Most callbacks simply forward to
 * radarView's request sender or business layer.
 */
public class MapControl extends View implements LandmarkChangeListener,
		MessageDialog.OnClickReturnListener, ShopInfoListener, FeedbackListener,
		SystemSetupDialog.OnSaveSysConfigListener {
	/**
	 * Stored as backRunnable by onViewShopInMap. When the user returns from the single-shop view,
	 * it reopens the shop info dialog for the same shop with a null response, so no server data is
	 * passed.
	 */
	private class CallBackShopInfoRunnable implements Runnable {
		ScreenShopFriend screenShop = null;

		CallBackShopInfoRunnable(ScreenShopFriend ss) {
			screenShop = ss;
		}

		@Override
		public void run() {
			if (screenShop != null) {
				shopInfoDialog.setShop(screenShop, null);
			}
		}

	}

	/**
	 * A single shared instance is attached as the progress bar's cancel action. Each request that
	 * locks the screen sets cancelCmdId first, so a cancel withdraws the matching pending message.
	 * Nothing happens unless the screen is still locked, so a cancel that arrives after a reply
	 * has already unlocked it has no effect.
	 */
	private class CancelProgressBarRunnable implements Runnable {
		private int cancelCmdId = 0;

		public CancelProgressBarRunnable(int cmdId) {
			cancelCmdId = cmdId;
		}

		public void setCancelCmdId(int cmdId) {
			cancelCmdId = cmdId;
		}

		@Override
		public void run() {
			if (isLockScreen) {
				if (cancelCmdId > 0) {
					radarView.getBl().cancelMsgByCmdId(cancelCmdId, 0);
					// For command 29 the search conditions are copied with the arguments swapped
					// relative to afterGetShopOfAround, the same step notifyErrMsgResponse takes
					// on an error for that command.
					if (cancelCmdId == 29) {
						SearchShopOfAroundCondition.copy(searchShopConTmp,
								searchShopCon);
					}
				}
				mapTimerMgr.stopProgressBarTask();
				isLockScreen = false;
				// Called with false on every cancel, whatever the command, so the fast-jump dialog
				// is told that the city data update did not complete.
				faskJump.changeCityAfterUpDateData(false);
			}
		}
	}

	/**
	 * Given to the timer manager in initMap. If nothing has moved the map since the flag was last
	 * cleared, the view returns to the user's position automatically (type 0, so no slide
	 * animation). Clearing the flag afterwards starts each period fresh; moveDirectory and every
	 * unlocked touch event set it again.
	 */
	private class ChangeCellWaitRunnable implements Runnable {
		public void run() {
			if (!isHaveMovedMap) {
				callBackPosOfMe(0);
			}
			isHaveMovedMap = false;
		}
	}

	private class CheckMapRunnable implements Runnable {
		public void run() {
			// Tiles are requested only when checkScreenMove returns 0.
			int res = radarView.checkScreenMove();
			if (0 == res) {
				radarView.checkNeedGetMap();
			}
		}
	}

	/**
	 * Posted to the UI handler once by executeCleanMap, and again after each level by
	 * onCleanMapTask, so each progress update runs through the handler. cleanMapLevel counts down
	 * from 13 to 0 while this runs.
	 */
	private class CleanMapRunnable implements Runnable {

		@Override
		public void run() {
			StringBuffer buffer = new StringBuffer(progressBarInfo.length());
			buffer.append(progressBarInfo);
			// Gives the share of levels done out of 13 (13 - 1 + 1). At cleanMapLevel 13 this is
			// 0, at 12 it is 100/13 = 7, at 6 it is 700/13 = 53, and at 0 it is 100.
			progressBarValue = ((13 - cleanMapLevel) * 100)
					/ (13 - MAP_MIN_LEVEL + 1);
			buffer.append(progressBarValue);
			buffer.append("%");
			progressBar.update(progressBarValue, buffer.toString());
			// Level 0 means every level has been handled: the bar sinks, progressBarValue returns
			// to the idle value -1 and input is unlocked. Any other level arms the clean-map task
			// for the next step.
			if (MapControl.this.cleanMapLevel == 0) {
				progressBar.sink(null);
				progressBarValue = -1;
				isLockScreen = false;
			} else {
				mapTimerMgr.enableCleanMapTask();
			}
		}

	}

	/**
	 * Handed to progressBar.sink by afterGetChangeCity for reqType 2. It reports a successful data
	 * update to the fast-jump dialog and then shows it.
	 */
	private class GetLandmarkOkRunnable implements Runnable {
		@Override
		public void run() {
			faskJump.changeCityAfterUpDateData(true);
			faskJump.show();
		}
	}

	/**
	 * Built by afterGetMapMms with the returned file name and the subject and body strings from
	 * resources.
	 */
	private class GetMapMmsOkRunnable implements Runnable {
		private String mmsFileName = null;
		private String mmsSubject = null;
		private String mmsBody = null;

		GetMapMmsOkRunnable(String fileName, String subject, String body) {
			mmsFileName = fileName;
			mmsSubject = subject;
			mmsBody = body;
		}

		@Override
		public void run() {
			if (mmsFileName != null) {
				try {
					// The local path becomes a file URI and is passed to PhoneFunction.sendmms
					// with an empty recipient. radarShowType is reset to the normal map mode only
					// if that call does not throw.
					String fileUri = "file://" + mmsFileName;
					PhoneFunction.sendmms(radarView.getUi().getContext(), "",
							mmsSubject, mmsBody, fileUri);
					radarShowType = 0;
					repaint();
				} catch (Exception e) {
				}
			} else {
				// A null file name means no map image came back, so an error dialog is shown
				// instead of opening the message composer.
				MessageDialog
						.showError(0, radarView.getUi().getContext(),
								R.string.save_map_mms, R.string.button_ok, null);
			}
		}
	}

	/**
	 * Built by afterGetShopInfo when the screen was locked, so the shop dialog is filled with the
	 * response only as the progress bar goes away.
	 */
	private class GetShopInfoOkRunnable implements Runnable {
		private ScreenShopFriend screenShop = null;
		private ResHeadMsg res;

		GetShopInfoOkRunnable(ResHeadMsg r, ScreenShopFriend ss) {
			res = r;
			screenShop = ss;
		}

		@Override
		public void run() {
			shopInfoDialog.setShop(screenShop, res);
		}
	}

	private class GetShopOfAroundOkRunnable implements Runnable {
		@Override
		public void run() {
			findMechantAdapter.getListMerchantAlert().setFocusCount(0);
			findMechantAdapter.getListMerchantAlert().show();
			findMechantAdapter.cancelProgressBar();
			findMechantAdapter.getFindMerchantAlert().dismiss();
		}
	}

	/**
	 * Timer tick that drives the animations. It advances the scroll of the selected shop's
	 * recent-offer text, flips isShowBeat (which alternates the locate marker and the map progress
	 * icon), cycles beatDot through 0, 1, 2 for the loading dots, and repaints. It does nothing
	 * while radarView is inactive.
	 */
	private class RefreshMapRunnable implements Runnable {
		@Override
		public void run() {
			if (radarView.isActive()) {
				StringBuffer tmpBuf = new StringBuffer(500);
				if (selectScreenShopFriend != null) {
					tmpBuf.append(selectScreenShopFriend.getRecent());
				}
				// If the selected shop's text is the same as on the last tick, the scroll may
				// advance. A different text, including a new selection or no selection, replaces
				// the buffer and restarts the scroll at character 0.
				if (showScreenShopRecent.toString().compareTo(
						tmpBuf.toString()) == 0) {
					float[] widths = new float[tmpBuf.toString().length()];
					paint.getTextWidths(tmpBuf.toString(), widths);
					int len = 0;
					int count = widths.length;
					for (int i = 0; i < count; i++) {
						len += widths[i];
					}
					// When the text is wider than the callout's text area less 2 px, it scrolls one
					// character per tick and wraps back to the first character after the last.
					if (len > Math.min(clientRect.width(), KMaxShopFriendRecendWidth)
							- 2 * KScreenShopLeftPos - 2) {
						// Example: on a 480 px wide screen the limit is min(480, 240) - 10 - 2 =
						// 228 px, so a 300 px text moves its first shown character by one on each
						// tick and returns to 0 after the last character.
						firstScreenShopFontIndex++;
						if (firstScreenShopFontIndex >= showScreenShopRecent
								.length()) {
							firstScreenShopFontIndex = 0;
						}
					}
				} else {
					showScreenShopRecent.delete(0,
							showScreenShopRecent.length());
					showScreenShopRecent.append(tmpBuf.toString());
					firstScreenShopFontIndex = 0;
				}
				isShowBeat = !isShowBeat;
				beatDot++;
				if (beatDot >= 3) {
					beatDot = 0;
				}
				repaint();
			}
		}
	}

	/**
	 * BINDPHONE, SENDMESSAGE, CLEANMAP_DIALOG_ID and EXIT_DIALOG_ID are the message ids passed to
	 * MessageDialog and matched again in clickReturn.
	 */
	private static final int BINDPHONE = 10;
	private static final int CLEANMAP_DIALOG_ID = 0;
	private static final int EXIT_DIALOG_ID = 1;
	/**
	 * Default tile size is 120 x 160. notifyAjustMapData keeps tiles within two tile sizes beyond
	 * the screen, and notifyBitmapCompletion invalidates 180 x 240, which is this size times 3/2.
	 */
	public static final int HEIGHT_DEFAULT_BMP = 160;
	/**
	 * Limits the callout to 240 px wide. KScreenShopIndexLen caps the pointer length at 30 px, and
	 * KScreenShopLeftPos is the 5 px inner margin used by the callout.
	 */
	public static final int KMaxShopFriendRecendWidth = 240;
	public static final int KScreenShopIndexLen = 30;
	public static final int KScreenShopLeftPos = 5;
	/**
	 * Gap kept between the right screen edge and the buttons drawn above the status bar.
	 */
	public static final int KSpaceWidthWithInAndOut = 20;
	/**
	 * Map levels run from 1 to 13. zoomMap refuses to go past either end, and executeCleanMap
	 * starts its countdown at 13.
	 */
	public final static int MAP_MAX_LEVEL = 13;
	public final static int MAP_MIN_LEVEL = 1;
	/**
	 * A single key press moves 9 px horizontally or 12 px vertically, and a held key moves 3 px
	 * per repeat. The 9/12 pair also sets the click tolerance in dueToMotionEvent's ACTION_UP.
	 */
	public static final int MoveOfArrow_Stet = 3;
	public static final int Move_X_Stet = 9;
	public static final int Move_Y_Stet = 12;
	private static final String POSTFIX = "...";
	private static final int SENDMESSAGE = 11;
	public static final int WIDTH_DEFAULT_BMP = 120;
	/**
	 * Shared static state: the map text size set by initMapDrawParameters, and the map coordinate
	 * of the view position (g_nLeftCornerX/Y). Drawing, server requests and tile pruning all read
	 * these.
	 */
	public static int g_mapFontSize = 14;
	public static int g_nLeftCornerX = 0;
	public static int g_nLeftCornerY = 0;
	/**
	 * Next map level to delete during a map clean; 0 when no clean is running or the clean has
	 * finished.
	 */
	int cleanMapLevel;
	/**
	 * 0 in normal use. It is 1 or 2 while a zoom reply is pending; during that time
	 * printBufferToScreen draws the last buffer scaled by 2 or by 1/2, and shop markers and bars
	 * are hidden.
	 */
	byte mapLevelOperateType;

	/**
	 * Pixel offset added to tile and shop coordinates when drawing. resetStartPos and
	 * moveDirectory keep it equal to -g_nLeftCorner; slide animations change it on its own until
	 * moveOver sets it back.
	 */
	private int moveX;
	private int moveY;
	/**
	 * Display mode: 0 is the normal map; 1 shows a shop picked from a list, with backRunnable
	 * returning to that list; 2 shows only the selected shop (the code's own comments call it
	 * movie-theater mode), with the menu disabled and dragging the only input.
	 */
	int radarShowType;
	private ScreenShopFriend selectScreenShopFriend;
	private RadarView radarView = null;
	private BitmapManager bmpMgr = null;
	private Paint paint = new Paint();
	/**
	 * Parallel lists: index i of mapPointLst holds the map position of the bitmap at index i of
	 * mapBitmapLst, so every add or remove must change both lists at the same index.
	 */
	private List<Point> mapPointLst = new LinkedList<Point>();
	private List<Bitmap> mapBitmapLst = new LinkedList<Bitmap>();
	boolean isMapProgress = false; // 是否正在获取MAP
	int curMapReqCount = 0; // 当前正在向服务器请求多少块Map
	int curShopFriendReqCount = 0; // 当前正在向服务器请求多少次ShopFriend
	int beatDot = 0;
	Rect clientRect = null; // 客户绘制区域矩形
	private MapTimerManager mapTimerMgr = null; // 地图定时器管理器
	private CancelProgressBarRunnable cancelPbRunnable = new CancelProgressBarRunnable(
			0); // 取消进度条任务运行类
	private CleanMapRunnable cleanMapRunnable = new CleanMapRunnable();
	/**
	 * Set to 0 by the refresh tick whenever the shown text changes, and used as the start
	 * character of the scrolling second callout line.
	 */
	private int firstScreenShopFontIndex = -1; // 显示的店铺最近优惠的第一个字符的索引
	private StringBuffer showScreenShopRecent = new StringBuffer(500);
	private boolean isShowBeat = false; // 是否显示进度闪动条
	/**
	 * -1 means no progress is shown. Otherwise it counts up by one on each onProgressBarTask tick,
	 * starting from 0.
	 */
	private int progressBarValue = -1;
	private ProgressBar progressBar = null; // 进度条对象
	private String progressBarInfo = null; // 进度条信息
	boolean isDrag = false; // 地图是否已经被某用户拖动
	Point startDragPt = new Point();
	Point preDragPt = new Point();
	boolean isLastingMoveMap = false;
	FastJump faskJump = null;
	/**
	 * The control under the finger. It is set on down and move, drawn highlighted, acted on by
	 * clickBarButtonEvent at up, and reset to UnKown after each touch up.
	 */
	ClickingTarget clickChangedValue = ClickingTarget.UnKown;
	/**
	 * True while a blocking request or a map clean runs. Keys, touches and menu commands are
	 * ignored until a reply, an error or a cancel clears it.
	 */
	private boolean isLockScreen = false;
	// 查找店铺的属性
	private SearchShopOfAroundCondition searchShopCon = new SearchShopOfAroundCondition();
	/**
	 * Second copy of the search conditions. It is copied to or from searchShopCon when a search
	 * succeeds, fails or is cancelled.
	 */
	private SearchShopOfAroundCondition searchShopConTmp = new SearchShopOfAroundCondition();
	private FindMerchantAdapter findMechantAdapter = null; // 查找店铺矩形的适配器
	/**
	 * An empty value means no category has been chosen, and sendGetShopFriendMsg then sends
	 * nothing.
	 */
	private String shopTypeLst = ""; // 当前取附近的热门店铺分类类型传递的参数
	private String[] hotShopTypeArr = null; // 显示的当前城市热门店铺分类
	private int selectHotShopTypeIdx = 0; // 显示热门分类框颇中的项的索引
	private boolean isShowPolitageBar = true; // 是否显示间被功能控件
	private boolean isShowShopFriendBar = false; // 是否显示选择地图上的店铺条
	private boolean isShowBackShopResult = false; // 是否显示返回店铺搜索结果条
	private MapSlideDriver mapSliderDriver = null; // 地图程滑动驱动
	private ShopInfoDialog shopInfoDialog = null; // 显示附近简单的店铺信息矩形
	/**
	 * Snapshot written by saveMapState before jumping to a shop, and read by reLoadMap when that
	 * method is asked to restore state.
	 */
	private MapPositionParam mapPosParam = new MapPositionParam();
	private boolean isHaveMovedMap = false; // 是否有用户活动地图
	SystemSetupDialog systemSetDlg = null;
	FeedbackAlert feedBackAlert = null;
	HelpAlert hlepDialog = null;
	TextGroupDialog tgd = null;

	Bitmap bmpCanv = null; // 双缓冲,加上这个会使动画更平滑
	Canvas canvMap = null;

	private Runnable backRunnable = null; // 用户点击返回执行的任务，（返回到查找商铺列表或电影院列表)
	/**
	 * X position of the round control's centre. It slides between 0 and width/2 through onMoveStep
	 * and moveOver.
	 */
	private int mPolitageBarOffsetX = 0; // 控制条绘制位置偏移

	/**
	 * All three constructors only reset the two mode fields; the real setup waits for setRadarView
	 * and initMap.
	 */
	public MapControl(Context context) {
		super(context);
		constructor();
	}

	public MapControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		constructor();
	}

	public MapControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		constructor();
	}

	/**
	 * 回到我的位置
	 * 
	 * @param type
	 *            0:自动回到我的位置 1:用户点击回到我的位置按钮
	 */
	private void callBackPosOfMe(int type) {
		if (1 == type) {
			isHaveMovedMap = false;
		}
		Bl bl = radarView.getBl();
		// Nothing happens until the cell location is known. The jump is skipped when the centre
		// mode is already 0 and the centre offset equals the current view position.
		if (bl.getCtrManager().getIsLocateCellId()) {
			Ctr ctrTmp = radarView.getBl().getCtr();
			byte ctrMode = bl.getCtrMode();
			// 地图已在我的位置时不用跳转
			if ((0 != ctrMode) || (ctrTmp.offsetX != g_nLeftCornerX)
					|| (ctrTmp.offsetY != g_nLeftCornerY)) {
				// The current offsets are saved before reLoadMap moves moveX/moveY to the new
				// centre. For a button press at an unchanged level they are restored, and the
				// slide driver animates the difference instead. For example, oriX -1000 with a new
				// offsetX of 1200 slides by -1200 + 1000 = -200 px. In all other cases the shop
				// list is cleared.
				int oriX = moveX;
				int oriY = moveY;
				int level = radarView.getBl().getMapLevel();
				bl.setCtrMode((byte) 0);
				reLoadMap(false, false);
				Ctr ctr = radarView.getBl().getCtr();
				if ((1 == type) && (level == ctr.mapLevel)) {
					moveX = oriX;
					moveY = oriY;
					mapSliderDriver
							.enableDriver(-ctr.offsetX - oriX, -ctr.offsetY
									- oriY, (byte) 0);
				} else {
					radarView.getBl().resetScreenShopList(2);
				}
				sendGetShopFriendMsg();
			}
		}
	}

	/**
	 * 取消其他对话框
	 */
	public void closeAllDialogs() {
		// Each dialog stays null until first created, so each one is checked before it is closed.
		if (faskJump != null) {
			faskJump.dismiss();
		}
		if (shopInfoDialog != null) {
			shopInfoDialog.dismiss();
		}
		if (findMechantAdapter != null) {
			findMechantAdapter.close();
		}
		if (systemSetDlg != null) {
			systemSetDlg.close();
		}
		if (feedBackAlert != null) {
			feedBackAlert.dismiss();
		}
		if (hlepDialog != null) {
			hlepDialog.dismiss();
		}
		if (tgd != null) {
			tgd.dismiss();
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The paint is reset on every frame because the drawing helpers change its colour, width,
		// style, anti-aliasing and text size.
		super.onDraw(canvas);
		// 初始化绘制
		paint.setStrokeWidth(2);
		paint.setAlpha(220);
		paint.setTextSize(g_mapFontSize);
		paint.setAntiAlias(true); // 开启字体平滑
		paint.setColor(Color.BLACK);
		// 绘制图层
		drawMapBg(canvMap);
		drawMap(canvMap);
		// Background and tiles are built in canvMap and copied here, so zoom previews and
		// wide-screen scaling apply to them. The overlays drawn next go straight to the screen
		// canvas and are not scaled.
		printBufferToScreen(canvas);

		// Mode 2 draws only the selected shop, not the whole marker list.
		if (2 != radarShowType) {
			drawScreenShop(canvas);
		} else {
			drawMovieTheater(canvas);
		}
		drawPolitageBar(canvas);
		drawGetDataTips(canvas);
		drawBackShopResultBar(canvas);
		drawMapShopFriendSelectBar(canvas);
		drawStatusBar(canvas);
		paint.setTextSize(g_mapFontSize);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Reads radarView, so setRadarView must have run before the first layout pass.
		super.onSizeChanged(w, h, oldw, oldh);
		radarView.initScreenBmpCount();
		initScteenMapControl();
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onSelectLandmark(int mapLevel, int offsetX, int offsetY) {
		// Centres the map on the chosen landmark with the auto-jump flag, hides the shop-selection
		// bar and reloads the map.
		Ctr ctr = new Ctr(mapLevel, offsetX, offsetY);
		radarView.getBl().setCtr(ctr, CtrActive.ACTIVE_AUTO_JUMP);
		isShowShopFriendBar = false;
		radarView.loadMap();
	}

	@Override
	public void onSendChangeCityMsg(String newCityCode, int localPartnerVer,
			int localPlacemarkVer) {
		// Sends the city change with type 2 and then locks the screen behind a progress bar whose
		// cancel withdraws command 137.
		radarView.getUi().getReqMsgSender().sendchangingCityMsg(newCityCode, 2,
				localPartnerVer, localPlacemarkVer);
		enableGetCityDataProgressBar(); // 启动进服务器联接任务
	}

	@Override
	public Vector<LoginRes.CityInfo> getHistoryCity() {
		return (radarView.getBl().getDbInterface().getHistoryCity());
	}

	@Override
	public void saveHistoryCity(LoginRes.CityInfo cityInfo) {
		radarView.getBl().getDbInterface().saveHistoryCity(cityInfo);
	}

	@Override
	public void onSendGetShopInfoMsg(ScreenShopFriend ss, byte type, int curPage) {
		// Uses request id 0 and no lock, so afterGetShopInfo passes the reply straight to
		// shopInfoDialog.
		sendGetShopInfoMsg(ss.getId(), type, curPage, 0, false);
	}

	@Override
	public void onSendGetPreferentialMsg(String id, String province) {
		sendGetShopPreferentialMsg(id, province, 0);
	}

	@Override
	public void onSendUpdatingImageMsg(Vector<String> imageIdList) {
		sendUpdatingImageMsg(imageIdList, 0);
	}

	public void sendUpdatingImageMsg(Vector<String> imageIdList,
			int RequestMsgId) {
		// A null id list sends nothing.
		if (imageIdList != null) {
			radarView.getUi().getReqMsgSender()
					.sendUpdatingImageMsg(imageIdList, RequestMsgId);
		}
	}

	public void onViewShopInMap(ScreenShopFriend shopFriend) {
		viewShopInMap(shopFriend, new CallBackShopInfoRunnable(shopFriend));
	}

	public void viewShopInMap(ScreenShopFriend shopFriend, final Runnable run) {
		// Both arguments are required. run is kept as backRunnable, which the return button and
		// the centre key run later, and the mode switches to 1 before jumping to the shop's
		// position.
		if ((shopFriend != null) && (run != null)) {
			backRunnable = run;
			radarShowType = 1;
			onClickOneShopOfLst(shopFriend.getScreenX(), shopFriend.getScreenY(), (byte) shopFriend.getOriType(), radarView.getBl().getMapLevel());
			radarView.resetSelectShopFriend(shopFriend);
		}
	}

	public void viewDesInMap(ScreenShopFriend shopFriend, int startMapLevel, final Runnable run) {
		// Switches to mode 2 and jumps with invokeType 0, so startMapLevel decides the level. The
		// shop is marked selected and becomes the selection directly.
		if ((shopFriend != null) && (run != null)) {
			backRunnable = run;
			radarShowType = 2;
			onClickOneShopOfLst(shopFriend.getScreenX(), shopFriend.getScreenY(), (byte)0, startMapLevel);
			shopFriend.isSelect(true);
			setSelectedScreenShopFriend(shopFriend);
		}
	}

	@Override
	public void onGiveShopComment(String shopId, byte grade, int expense,
			String comment, int x, int y) {
		sendGiveShopComment(shopId, grade, expense, comment, x, y, 0);
	}

	@Override
	public Bl getBl() {
		return (radarView.getBl());
	}

	@Override
	public BaseView getBaseView() {
		return (radarView);
	}

	@Override
	public void onSendFeedbackMsg(String feedbackContent, String title) {
		radarView.getUi().getReqMsgSender()
				.sendFeedBack(feedbackContent, title);
		// Locks the screen, sets the cancel command to 141 and starts the progress ticks;
		// afterSendFeedBack or a cancel ends this.
		isLockScreen = true;
		cancelPbRunnable.setCancelCmdId(141);
		progressBarInfo = radarView.getUi().getContext().getResources()
				.getString(R.string.send_freeback_to_server);
		progressBarValue = 0;
		progressBar.addCancelButton(cancelPbRunnable);
		progressBar.raise(radarView.getMainFrameLayout());
		mapTimerMgr.enableProgressBarTask();
	}

	public void setRadarView(RadarView radarView) {
		this.radarView = radarView;
	}

	/**
	 * 处理按下物理按键的事件
	 */
	public boolean keyDown(int keyCode, KeyEvent event) {
		// All keys are ignored while locked, and every path returns false.
		if (!isLockScreen) {
			int repeat = event.getRepeatCount();
			ScreenShopFriend ss;
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				// 退出程序
				if ((selectScreenShopFriend != null)
						&& (2 != radarShowType)) {
					setSelectScreenShopNull();
				} else {
					showExitDialog();
				}
			}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// A held arrow (repeat > 0) uses the 3 px step and sets isLastingMoveMap, so keyUp
				// later arms the tile and shop timers.
				if (repeat > 0) {
					moveDirectory(0, 1, null, 0, 0);
				} else {
					moveDirectory(0, 0, null, 0, 0);
				}
				if (2 != radarShowType) {
					// After the move, the shop nearest the screen centre becomes the selection.
					// The condition is true whenever ss differs from the current selection, so the
					// selection always ends up equal to ss.
					ss = radarView.getSelectedOne(clientRect.width() / 2,
							clientRect.height() / 2, true);
					if ((ss == null) || (ss != null)
							&& (selectScreenShopFriend == null)
							|| (ss != selectScreenShopFriend)) {
						selectScreenShopFriend = ss;
					}
				}
				repaint();
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (repeat > 0) {
					moveDirectory(1, 1, null, 0, 0);
				} else {
					moveDirectory(1, 0, null, 0, 0);
				}
				if (2 != radarShowType) {
					ss = radarView.getSelectedOne(clientRect.width() / 2,
							clientRect.height() / 2, true);
					if ((ss == null) || (ss != null)
							&& (selectScreenShopFriend == null)
							|| (ss != selectScreenShopFriend)) {
						selectScreenShopFriend = ss;
					}
				}
				repaint();
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if (repeat > 0) {
					moveDirectory(2, 1, null, 0, 0);
				} else {
					moveDirectory(2, 0, null, 0, 0);
				}
				if (2 != radarShowType) {
					ss = radarView.getSelectedOne(clientRect.width() / 2,
							clientRect.height() / 2, true);
					if ((ss == null) || (ss != null)
							&& (selectScreenShopFriend == null)
							|| (ss != selectScreenShopFriend)) {
						selectScreenShopFriend = ss;
					}
				}
				repaint();
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (repeat > 0) {
					moveDirectory(3, 1, null, 0, 0);
				} else {
					moveDirectory(3, 0, null, 0, 0);
				}
				if (2 != radarShowType) {
					ss = radarView.getSelectedOne(clientRect.width() / 2,
							clientRect.height() / 2, true);
					if ((ss == null) || (ss != null)
							&& (selectScreenShopFriend == null)
							|| (ss != selectScreenShopFriend)) {
						selectScreenShopFriend = ss;
					}
				}
				repaint();
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// Outside mode 2, the centre key fetches shop details behind a locked progress bar
				// when the dialog holds a different shop, and otherwise reopens the dialog with
				// its current shop. In mode 2 it returns to the normal mode and runs backRunnable.
				if (2 != radarShowType) {
					if (selectScreenShopFriend != null) {
						if (shopInfoDialog.getShop() != selectScreenShopFriend) {
							sendGetShopInfoMsg(selectScreenShopFriend.getId(),
									(byte) 1, -1, 0, true);
						} else {
							shopInfoDialog.setShop(selectScreenShopFriend, null);
						}
					}
				} else {
					radarShowType = 0;
					if (backRunnable != null) {
						backRunnable.run();
					}
				}
				repaint();
				break;
			default:
				break;
			}
			// After any unlocked key, a change-cell check is armed.
			checkChangeCellIsOver();
		}
		return false;
	}

	public boolean keyUp(int keyCode, KeyEvent event) {
		if (!isLockScreen) {
			// Only the end of a held-key move arms the map-check and shop timers; single presses
			// were already handled in moveDirectory.
			if (isLastingMoveMap) {
				isLastingMoveMap = false;
				mapTimerMgr.enableCheckMapTask();
				mapTimerMgr.enableGetShopTask();
			}
			checkChangeCellIsOver();
		}
		return false;
	}

	public boolean trackballEvent(MotionEvent event) {
		return false;
	}

	public boolean touchEvent(MotionEvent event) {
		// Type 1 selects the touch-screen handling inside dueToMotionEvent.
		boolean result = dueToMotionEvent(event, 1);
		return result;
	}

	public void viewMenuItemCmd(MenuItemWl menuItem) {
		if (!isLockScreen) {
			// Items 0 and 2 need city area label 3 or 2 to be 1; if it is not, city data is
			// fetched first behind a locked progress bar. Item 3 clears the category, selection,
			// bars, shop list and backRunnable, returning to the normal mode.
			switch (menuItem.getMenuItemID()) {
			case 0:
				if (1 == radarView.getUi().getCityAreaLabel(3)) {
					findMechantAdapter.getFindMerchantAlert().show();
				} else {
					enableGetCityDataProgressBar();
				}
				break;
			case 1:
				radarView.getUi().startMovieView();
				break;
			case 2:
				if (1 == radarView.getUi().getCityAreaLabel(2)) {
					showFastJump();
				} else {
					enableGetCityDataProgressBar();
				}
				break;
			case 3:
				shopTypeLst = "";
				isShowShopFriendBar = false;
				isShowBackShopResult = false;
				selectScreenShopFriend = null;
				radarView.getBl().resetScreenShopList(2);
				radarShowType = 0;
				backRunnable = null;
				repaint();
				break;
			case 4:
				sendGetMapMmsMsg();
				break;
			case 5:
				showExitDialog();
				break;
			case 6:
				radarView.cleanMap();
				break;
			case 7:
				systemSetDlg = new SystemSetupDialog(
						radarView.getUi().getContext(), this);
				systemSetDlg.show();
				break;
			case 8:
				MessageDialog.showEnquiry(BINDPHONE, radarView.getUi()
						.getContext(), R.string.getpreferentialerror,
						R.string.button_ok, R.string.button_cancel, this);
				break;
			case 9:
				Context ctx = radarView.getUi().getContext();
				PhoneFunction.sendSMSBySystem(ctx
						.getString(R.string.invitting_friend_sms_body));
				break;
			case 10:
				loadHelp(0);
				break;
			case 11:
				UpdateAlert ua = radarView.getUpdateAlert();
				ua.lockBackKey();
				ua.show();
				break;
			case 12:
				loadHelp(1);
				break;
			case 13:
				feedBackAlert = new FeedbackAlert(
						radarView.getUi().getContext(), this);
				feedBackAlert.show();
				break;
			default:
				break;
			}

		}
	}

	public void showMenu() {
		// Toggles the menu. It does nothing in mode 2 and shows the menu only when it has items.
		if (2 != radarShowType) {
			MenuDialog menuDialog = radarView.getUi().getMenuDailog();
			if (!menuDialog.isShowing()) {
				if (menuDialog.getSize() > 0) {
					menuDialog.show(true);
				}
			} else {
				menuDialog.dismiss();
			}
		}
	}

	/**
	 * 显示退出主界面时的对话框
	 */
	private void showExitDialog() {
		MessageDialog.showEnquiry(EXIT_DIALOG_ID, radarView.getUi()
				.getContext(), R.string.exit_notify, R.string.button_ok,
				R.string.button_cancel, this);
	}

	/**
	 * 检查是否点击返回店铺搜索结果按钮
	 * 
	 * @param clickPtX
	 * @param clickPtY
	 * @return
	 */
	private boolean clickBackShopResult(int clickPtX, int clickPtY) {
		boolean isShow = false;
		boolean result = false;
		// Visibility follows the same rules as drawBackShopResultBar. The button sits at the
		// right, KSpaceWidthWithInAndOut from the edge, just above the status bar. For example, a
		// height of 480, a 50 px bar and a 40 px button give a startY of 390.
		isShow = (0 == mapLevelOperateType);
		if (radarShowType == 0) {
			if ((!isShow) || (!isShowBackShopResult)) {
				return false;
			}
		} else if ((1 == radarShowType) || (2 == radarShowType)) {
			if ((!isShow) || (backRunnable == null)) {
				return false;
			}
		}
		int startY = clientRect.height()
				- bmpMgr.statusBar_Bg.getHeight()
				- bmpMgr.backshopresult.getHeight()
				- 0;
		int startX = clientRect.width() - bmpMgr.backshopresult.getWidth()
				- KSpaceWidthWithInAndOut;

		if ((clickPtY >= startY)
				&& (clickPtY <= startY + bmpMgr.backshopresult.getHeight())) {
			if ((clickPtX >= startX)
					&& (clickPtX < startX + bmpMgr.backshopresult.getWidth())) {
				result = true;
				clickChangedValue = ClickingTarget.SFBarResult;
			}
		}
		return result;
	}

	private boolean clickShopUpDown(int clickPtX, int clickPtY) {
		boolean isShow = false;
		boolean result = false;

		// Hit test for the up/down pair, shown only at level 10 or above. It is shifted left by
		// the back button's width whenever that button is visible, matching
		// drawMapShopFriendSelectBar.
		isShow = ((0 == mapLevelOperateType) && (radarView
				.getBl().getMapLevel() >= 10));
		if (!isShow || !isShowShopFriendBar || (2 == radarShowType)) {
			return false;
		}
		int startY = clientRect.height()
				- bmpMgr.statusBar_Bg.getHeight()
				- bmpMgr.shopfriend_up.getHeight()
				- 0;
		int startX = clientRect.width() - bmpMgr.shopfriend_up.getWidth()
				- bmpMgr.shopfriend_down.getWidth() - KSpaceWidthWithInAndOut;

		if (radarShowType == 0) {
			if (isShowBackShopResult) {
				startX -= bmpMgr.backshopresult.getWidth();
			}
		} else if ((1 == radarShowType) && (backRunnable != null)) {
			startX -= bmpMgr.backshopresult.getWidth();
		}

		if ((clickPtY >= startY)
				&& (clickPtY <= startY + bmpMgr.shopfriend_up.getHeight())) {
			if ((clickPtX >= startX)
					&& (clickPtX < startX + bmpMgr.shopfriend_up.getWidth())) {
				result = true;
				clickChangedValue = ClickingTarget.SFBarUp;
			} else {
				startX += bmpMgr.shopfriend_up.getWidth();
				if ((clickPtX >= startX)
						&& (clickPtX < startX + bmpMgr.shopfriend_down
								.getWidth())) {
					result = true;
					clickChangedValue = ClickingTarget.SFBarDown;
				}
			}
		}
		return result;
	}

	private boolean isInternalOfRound(int x, /* 相对圆心的X坐标 */
			int y, /* 相对圆心的Y坐标 */
			int r) { /* 半径 */

		// Example: (3, 4) with radius 5 gives 25 <= 25, so the point is inside; a point on the
		// circle counts.
		return (x * x + y * y <= r * r);
	}

	private boolean isTopOfLine(int x, /* X坐标 */
			int y, /* Y坐标 */
			int k /* 式中的斜率 */) {
		return (y >= k * x) ? true : false;
	}

	private boolean clickPolitageBarDown(int clickPtX, int clickPtY) {
		final int POLITAGEBAR_SPACE = 0;
		// Points outside the circle of radius half the bar height, centred on the screen, are
		// rejected first. The four icons are then tested top, bottom, left and right, each centred
		// in a cell the size of statusBarButtonClick. The test assumes the bar is at width/2, its
		// resting position.
		if (isShowPolitageBar) {
			int r = bmpMgr.politageBar.getHeight() / 2;
			if (!isInternalOfRound(clickPtX - clientRect.width() / 2,
					clientRect.height() / 2 - clickPtY, r)) {
				return false;
			}
			int y = clientRect.height() / 2 - r + POLITAGEBAR_SPACE;
			int space = bmpMgr.statusBarButtonClick.getHeight() / 2
					- bmpMgr.changecity_PB.getHeight() / 2;
			int x = clientRect.width() / 2 - bmpMgr.changecity_PB.getWidth() / 2;
			y += space;
			Rect rc = new Rect(x, y, x + bmpMgr.changecity_PB.getWidth(), y
					+ bmpMgr.changecity_PB.getHeight());
			if (rc.contains(clickPtX, clickPtY)) {
				clickChangedValue = ClickingTarget.PBarChangeCity;
				return true;
			}
			y = clientRect.height() / 2 + r
					- bmpMgr.statusBarButtonClick.getHeight()
					- POLITAGEBAR_SPACE;
			space = (bmpMgr.statusBarButtonClick.getHeight() / 2 - bmpMgr.maparound_PB
					.getHeight() / 2);
			x = clientRect.width() / 2 - bmpMgr.maparound_PB.getWidth() / 2;
			y += space;
			rc.set(x, y, x + bmpMgr.maparound_PB.getWidth(), y
					+ bmpMgr.maparound_PB.getHeight());
			if (rc.contains(clickPtX, clickPtY)) {
				clickChangedValue = ClickingTarget.PBarMapAround;
				return true;
			}
			x = clientRect.width() / 2 - r + POLITAGEBAR_SPACE;
			space = (bmpMgr.statusBarButtonClick.getWidth() / 2 - bmpMgr.hide_PB
					.getWidth() / 2);
			x += space;
			y = clientRect.height() / 2 - bmpMgr.hide_PB.getHeight() / 2;
			rc.set(x, y, x + bmpMgr.hide_PB.getWidth(), y
					+ bmpMgr.hide_PB.getHeight());
			if (rc.contains(clickPtX, clickPtY)) {
				clickChangedValue = ClickingTarget.PBarHide;
				return true;
			}
			x = clientRect.width() / 2 + r
					- bmpMgr.statusBarButtonClick.getWidth()
					- POLITAGEBAR_SPACE;
			space = (bmpMgr.statusBarButtonClick.getWidth() / 2 - bmpMgr.find_PB
					.getWidth() / 2);
			x += space;
			y = clientRect.height() / 2 - bmpMgr.find_PB.getHeight() / 2;
			rc.set(x, y, x + bmpMgr.find_PB.getWidth(), y
					+ bmpMgr.find_PB.getHeight());
			if (rc.contains(clickPtX, clickPtY)) {
				clickChangedValue = ClickingTarget.PBarFind;
				return true;
			}
		} else {
			// When the round control is hidden, only the tab at the left edge, centred vertically,
			// can be hit.
			int y = (clientRect.height() / 2 - bmpMgr.politageBar_Btn
					.getHeight() / 2);
			Rect rc = new Rect(0, y, bmpMgr.politageBar_Btn.getWidth(), y
					+ bmpMgr.politageBar_Btn.getHeight());
			if (rc.contains(clickPtX, clickPtY)) {
				clickChangedValue = ClickingTarget.PBarShowBtn;
				return true;
			}
		}

		return false;
	}

	private boolean clickShopRecent(int clickPtX, int clickPtY) {
		boolean isOnMouse = false;

		if (selectScreenShopFriend != null) {
			// Rebuilds the callout rectangle the same way drawScreenShopFriendRecent does, so a
			// touch inside the drawn callout opens the shop.
			int shopShopFrontSize = (int) paint.getTextSize();
			int ptX;
			int ptY;
			int shopShopIndexLen;
			ptX = getOffsetXForZoomOutMap((clientRect.width() / 2)
					+ selectScreenShopFriend.getScreenX() + moveX)
					+ bmpMgr.screenShopBitmap.getWidth() / 2;
			ptY = getOffsetYForZoomOutMap((clientRect.height() / 2)
					+ selectScreenShopFriend.getScreenY() + moveY)
					+ bmpMgr.screenShopBitmap.getHeight() / 2;
			int lines = 0;
			ScreenShopFriend.ShopFriendType type = selectScreenShopFriend
					.getType();
			if ((ScreenShopFriend.ShopFriendType.TUANGOU_SHOP == type)
					|| (ScreenShopFriend.ShopFriendType.PREFERENTIAL_SHOP == type)
					|| (ScreenShopFriend.ShopFriendType.RECOMMEND_SHOP == type)) {
				lines = 2;
			} else {
				lines = 1;
			}
			// Example: with a height of 480, a font size of 14 and 2 lines, this gives 240 - (16 +
			// 14) * 2 = 180, capped to 30. A shop in the upper half puts the callout 30 px below
			// its anchor; otherwise the callout ends 30 px above it.
			shopShopIndexLen = (clientRect.height() / 2)
					- ((clientRect.height() / 30 + shopShopFrontSize) * lines);
			if (shopShopIndexLen >= KScreenShopIndexLen) {
				shopShopIndexLen = KScreenShopIndexLen;
			}
			if (ptY < (clientRect.height() / 2)) {
				ptY = ptY + shopShopIndexLen;
			} else {
				ptY = ptY
						- shopShopIndexLen
						- ((clientRect.height() / 30 + shopShopFrontSize) * lines);
			}
			int leftPosX = KScreenShopLeftPos;
			int drawWidth = clientRect.width() - 2 * KScreenShopLeftPos;
			// Example: a width of 480 gives leftPosX (480 - 240) / 2 + 5 = 125 and drawWidth 230.
			// A width of 200 keeps leftPosX 5 and drawWidth 190.
			if (clientRect.width() >= KMaxShopFriendRecendWidth) {
				leftPosX = (clientRect.width() - KMaxShopFriendRecendWidth) / 2
						+ KScreenShopLeftPos;
				drawWidth = KMaxShopFriendRecendWidth
						- 2 * KScreenShopLeftPos;
			}
			// Anchors in the left half keep the centred position. An anchor within leftPosX of the
			// right edge moves the callout so that it ends at the anchor.
			if (ptX < (clientRect.width() / 2)) {

			} else if (ptX >= clientRect.width() - leftPosX) {
				leftPosX = ptX - drawWidth;
			}
			Rect rect = new Rect(leftPosX, ptY, leftPosX + drawWidth, ptY
					+ ((clientRect.height() / 30 + shopShopFrontSize) * lines));
			isOnMouse = rect.contains(clickPtX, clickPtY);
		}
		return isOnMouse;
	}

	public void resetMap() {
		int count = mapPointLst.size();
		Bitmap bitmapTmp;
		for (int i = 0; i < count; i++) {
			bitmapTmp = mapBitmapLst.get(i);
			bitmapTmp = null;
		}
		// Both parallel lists are emptied together, keeping their indexes in step.
		mapBitmapLst.clear();
		mapPointLst.clear();
	}

	public void initMap() {
		// Uses the full display size rather than the view's measured size for the client rectangle
		// and the ARGB_8888 off-screen buffer. bmpMgr must exist before loadBitmap, and the round
		// control starts at the screen centre.
		int screenWidth = radarView.getUi().getContext().getWindowManager()
				.getDefaultDisplay().getWidth();
		int screenHeight = radarView.getUi().getContext().getWindowManager()
				.getDefaultDisplay().getHeight();
		clientRect = new Rect(0, 0, screenWidth, screenHeight);// 创建客户区矩形
		bmpMgr = BitmapManager.getInstance(radarView.getUi().getContext());
		loadBitmap();
		mapTimerMgr = new MapTimerManager(radarView, new RefreshMapRunnable(),
				new CheckMapRunnable(), new ChangeCellWaitRunnable());
		progressBar = ProgressBar.createProgressBar(radarView, 0, 100, 0, "",
				true);
		progressBar.addCancelButton(cancelPbRunnable);
		progressBarInfo = radarView.getUi().getContext().getResources()
				.getString(R.string.get_data_from_server);
		faskJump = new FastJump(radarView.getUi().getContext(), radarView, this);
		findMechantAdapter = new FindMerchantAdapter(radarView);
		mapSliderDriver = new MapSlideDriver(radarView);
		shopInfoDialog = new ShopInfoDialog(radarView.getUi().getContext(), this);
		bmpCanv = Bitmap.createBitmap(clientRect.width(), clientRect.height(),
				Bitmap.Config.ARGB_8888);
		canvMap = new Canvas(bmpCanv);
		mPolitageBarOffsetX = clientRect.width() / 2;
	}

	public void init() {
		// Needs the timer manager created by initMap; it also hands the timer to the slide driver
		// and starts in the normal mode with no selection.
		mapTimerMgr.init();
		mapSliderDriver.setDriverTimer(mapTimerMgr.getOtherTimer());
		radarShowType = 0;
		setSelectScreenShopNull();
	}

	public void unInit() {
		mapTimerMgr.unInit();
	}

	public void notifyErrMsgResponse(int commandIdoFMsg, int requestId,
			int errorCode, String errMsg) {
		// For command 0 and the listed command ids, the progress bar is closed at 100% and input
		// is unlocked. Both mode fields return to 0, which also ends any scaled zoom preview.
		if (commandIdoFMsg == 0
				|| (133 == commandIdoFMsg)
				|| (32 == commandIdoFMsg)
				|| (34 == commandIdoFMsg)
				|| (36 == commandIdoFMsg)
				|| (162 == commandIdoFMsg)
				|| (42 == commandIdoFMsg)
				|| (142 == commandIdoFMsg)
				|| (48 == commandIdoFMsg)
				|| (164 == commandIdoFMsg)
				|| (137 == commandIdoFMsg)
				|| (29 == commandIdoFMsg)) {
			mapTimerMgr.stopProgressBarTask();
			findMechantAdapter.cancelProAndsetFoucusable();
			shopInfoDialog.cancelProgressBar();
			progressBarValue = 100;
			String str = radarView.getUi().getContext().getResources()
					.getString(R.string.get_data_ok);
			progressBar.update(progressBarValue, str);
			progressBarValue = -1;
			progressBar.sink(null);
			isLockScreen = false;
			// Command 29 gets the same search-condition copy as a cancel.
			if (commandIdoFMsg == 29) {
				SearchShopOfAroundCondition.copy(searchShopConTmp,
						searchShopCon);
			}
			mapLevelOperateType = 0;
			radarShowType = 0;
		}
		if (errMsg != null) {
			// Map (13) and shop-list (15) errors show a fixed short toast, 166 shows the server's
			// text as a toast, and any other message shows a blocking error dialog.
			if (13 == commandIdoFMsg) {
				Toast.makeText(getContext(), R.string.fail_get_maps,
						Toast.LENGTH_SHORT).show();
			} else if (15 == commandIdoFMsg) {
				Toast.makeText(getContext(), R.string.fail_get_shop_list,
						Toast.LENGTH_SHORT).show();
			} else if (166 == commandIdoFMsg) {
				Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
			} else {
				findMechantAdapter.cancelProAndsetFoucusable();
				shopInfoDialog.cancelProgressBar();
				String str = radarView.getUi().getContext().getResources()
						.getString(R.string.button_ok);
				MessageDialog.showError(0, radarView.getUi().getContext(),
						errMsg, str, null);
			}
		}
		// For command 139 the map reloads from the current centre and shop markers are fetched
		// again.
		if (139 == commandIdoFMsg) {
			mapLevelOperateType = 0;
			radarShowType = 0;
			reLoadMap(false, true);
		}
		if (commandIdoFMsg == 13) {
			stopMapProgress();
		}
		if (137 == commandIdoFMsg) {
			faskJump.changeCityAfterUpDateData(false);
		}
		// Each shop-list error ends one request; the count never goes below 0.
		if (commandIdoFMsg == 15) {
			curShopFriendReqCount--;
			if (curShopFriendReqCount <= 0) {
				curShopFriendReqCount = 0;
			}
		}
	}

	/**
	 * 当获取到新的图片后的处理方法
	 * 
	 * @param bitmap
	 * @param mapX
	 * @param mapY
	 */
	public void notifyBitmapCompletion(Bitmap bitmap, int mapX, int mapY) {
		// A tile already held at the same map point is removed from both lists and recycled before
		// the new one is added. Only the new tile's area is then invalidated, scaled the same way
		// as the buffer.
		for (int i = 0; i < mapPointLst.size(); i++) {
			if ((mapPointLst.get(i).x == mapX)
					&& (mapPointLst.get(i).y == mapY)) {
				Point point = mapPointLst.get(i);
				mapPointLst.remove(i);
				Bitmap bmp = mapBitmapLst.get(i);
				mapBitmapLst.remove(i);
				if (bmp != null) {
					bmp.recycle();
				}
				bmp = null;
				break;
			}
		}
		addMap(bitmap, mapX, mapY);
		if (radarView.isActive()) {
			int x = getOffsetXForZoomOutMap(moveX + mapX);
			int y = getOffsetYForZoomOutMap(moveY + mapY);
			// Example: on a 480 px wide screen, moveX + mapX = 340 gives x = (340 - 240) * 3 / 2 +
			// 240 = 390, and the 180 x 240 area matches a 120 x 160 tile scaled by 3/2.
			Rect drawRect = new Rect(x, y, x + 180, y + 240);
			if (!drawRect.isEmpty())
				invalidate(drawRect);
		}
	}

	// 新增地图
	public void addMap(Bitmap bitmap, int mapX, int mapY) {
		// Adds to both lists with no duplicate check; notifyBitmapCompletion removes a tile at the
		// same point first.
		this.mapPointLst.add(new Point(mapX, mapY));
		this.mapBitmapLst.add(bitmap);
	}

	// 调整地图数据，去除屏幕外图片
	public void notifyAjustMapData() {
		Point pt;
		Bitmap bmp;
		int i = 0;
		while (i < mapPointLst.size()) {
			pt = mapPointLst.get(i);
			// A tile is kept while it lies within two tile sizes of the screen window. Example:
			// width 480 and g_nLeftCornerX 1000 keep tiles with x from 760 to 1720. Removed
			// bitmaps are recycled.
			if ((pt.x - g_nLeftCornerX + WIDTH_DEFAULT_BMP * 2) >= 0
					&& ((pt.y - g_nLeftCornerY + HEIGHT_DEFAULT_BMP * 2) >= 0)
					&& ((pt.x - g_nLeftCornerX - clientRect.width() - WIDTH_DEFAULT_BMP * 2) <= 0)
					&& ((pt.y - g_nLeftCornerY - clientRect.height() - HEIGHT_DEFAULT_BMP * 2) <= 0)) {
				// 无需要删除
				i++;
			} else {
				mapPointLst.remove(i);
				bmp = mapBitmapLst.get(i);
				mapBitmapLst.remove(i);
				if (bmp != null) {
					bmp.recycle();
				}
				bmp = null;
			}
		}
	}

	public void notifyAjustShopFriendData() {
		Vector<ScreenShopFriend> desScreenShopLst = getBl()
				.getScreenShopList();
		ScreenShopFriend ss;
		int screenX, screenY;
		int width, height;
		int shopWidth, shopHeight;
		// i advances only when a shop is kept, because a removal shifts the next entry into slot
		// i. A shop counts as on screen when its scaled position lies between minus half the icon
		// size and the screen size; a removed shop that was selected also clears the selection.
		for (int i = 0; i < desScreenShopLst.size();) {
			ss = desScreenShopLst.get(i);
			if (ss == null) {
				i++;
				continue;
			}
			width = clientRect.width();
			height = clientRect.height();
			screenX = (width / 2) + ss.getScreenX() - g_nLeftCornerX;
			screenY = (height / 2) + ss.getScreenY() - g_nLeftCornerY;
			screenX = getOffsetXForZoomOutMap(screenX);
			screenY = getOffsetYForZoomOutMap(screenY);
			shopWidth = getBmpMgr().screenShopBitmap.getWidth();
			shopHeight = getBmpMgr().screenShopBitmap.getHeight();
			if ((screenX > -shopWidth / 2) && (screenX < width)
					&& (screenY > -shopHeight / 2) && (screenY < height)) {
				i++;
			} else {
				if ((selectScreenShopFriend != null)
						&& (selectScreenShopFriend.getId().compareTo(ss.getId()) == 0)) {
					setSelectScreenShopNull();
				}
				desScreenShopLst.remove(i);
			}
		}
	}

	public void startMapProgress() {
		// Counts outstanding tile requests; isMapProgress shows the animated map icon.
		curMapReqCount++;
		if (curMapReqCount > 0) {
			isMapProgress = true;
		}
	}

	public void stopMapProgress() {
		// When the last request ends, the count is clamped at 0 and radarView's map rate is reset.
		curMapReqCount--;
		if (curMapReqCount <= 0) {
			isMapProgress = false;
			curMapReqCount = 0;
			radarView.resetMapRate();
		}
	}

	public void clearCurMapReqCount() {
		// Setting the count to 1 and calling stopMapProgress forces the zero-count path, so the
		// rate reset runs even if no requests were outstanding.
		curMapReqCount = 1;
		stopMapProgress();
		curShopFriendReqCount = 0;
	}

	public Rect getClientRect() {
		return (clientRect);
	}

	public void getUpDownBitmapHeight(Int top, Int bottom) {
		// Tells callers that no band is reserved at the top and that the status-bar height is
		// reserved at the bottom.
		top.value = 0;
		bottom.value = bmpMgr.statusBar_Bg.getHeight();
	}

	public void setSelectedScreenShopFriend(ScreenShopFriend shopFriend) {
		selectScreenShopFriend = shopFriend;
	}

	public ScreenShopFriend getSelectedScreenShopFriend() {
		return (selectScreenShopFriend);
	}

	public void setSelectScreenShopNull() {
		selectScreenShopFriend = null;
	}

	public boolean mapIsShow(int newMoveX, int newMoveY) {
		boolean result = false;
		List<Point> localMapPointLst = mapPointLst;
		int count = localMapPointLst.size();
		// Linear search for a tile already held at exactly this map point.
		for (int i = 0; i < count; i++) {
			if ((localMapPointLst.get(i).x == newMoveX)
					&& (localMapPointLst.get(i).y == newMoveY)) {
				result = true;
				break;
			}
		}
		return (result);

	}

	/**
	 * 是地图移动方向
	 * 
	 * @param direction
	 *            0:左 1:右 2:上 3:下 其他:拖动
	 * @param type
	 * @param startPt
	 * @param endPtX
	 * @param endPtY
	 */
	public void moveDirectory(int direction, int type, Point startPt,
			int endPtX, int endPtY) {
		isHaveMovedMap = true;
		// All three modes allow moving. Example: direction 0 on a single press adds 9 to moveX and
		// subtracts 9 from g_nLeftCornerX, so the content shifts right while the view position
		// moves left; the opposite signs keep the two in step.
		if ((radarShowType == 0) || (1 == radarShowType)
				|| (2 == radarShowType)) {
			switch (direction) {
			case 0:
				if (type == 0) {
					moveX += Move_X_Stet;
					g_nLeftCornerX -= Move_X_Stet;
				} else {
					moveX += MoveOfArrow_Stet;
					g_nLeftCornerX -= MoveOfArrow_Stet;
					isLastingMoveMap = true;
				}
				break;
			case 1:
				if (0 == type) {
					moveX -= Move_X_Stet;
					g_nLeftCornerX += Move_X_Stet;
				} else {
					moveX -= MoveOfArrow_Stet;
					g_nLeftCornerX += MoveOfArrow_Stet;
					isLastingMoveMap = true;
				}
				break;
			case 2:
				if (0 == type) {
					moveY += Move_Y_Stet;
					g_nLeftCornerY -= Move_Y_Stet;
				} else {
					moveY += MoveOfArrow_Stet;
					g_nLeftCornerY -= MoveOfArrow_Stet;
					isLastingMoveMap = true;
				}
				break;
			case 3:
				if (0 == type) {
					moveY -= Move_Y_Stet;
					g_nLeftCornerY += Move_Y_Stet;
				} else {
					moveY -= MoveOfArrow_Stet;
					g_nLeftCornerY += MoveOfArrow_Stet;
					isLastingMoveMap = true;
				}
				break;
			default:/* 乱移,用于拖动 */
				// For drags, startPt is the last pointer position, so each move adds only the
				// change since the previous event.
				moveX += (endPtX - startPt.x);
				moveY += (endPtY - startPt.y);
				g_nLeftCornerX -= (endPtX - startPt.x);
				g_nLeftCornerY -= (endPtY - startPt.y);
				break;
			}
			// Outside mode 2, a selection that has left the screen is cleared before the markers
			// are adjusted.
			if (2 != radarShowType) {
				if ((selectScreenShopFriend != null)
						&& (!radarView.screenShopIsInScreen(selectScreenShopFriend))) {
					selectScreenShopFriend.isSelect(false);
					setSelectScreenShopNull();
				}
				radarView.reAdjustScreenShop();
			}

			// Drags (-1) arm no timers here; dueToMotionEvent does that when the finger lifts. A
			// single key step arms both the tile check and the shop fetch, while held-key steps
			// may arm only the tile check.
			if (-1 != direction) {
				if (type == 0) {
					mapTimerMgr.enableCheckMapTask();
					mapTimerMgr.enableGetShopTask();
				} else {
					int preX = 0;
					int preY = 0;
					radarView.getPrePosition(preX, preY);
					if ((type != 0) && ((Math.abs(g_nLeftCornerX - preX) >= Move_X_Stet) || (Math
							.abs(g_nLeftCornerY - preY) >= Move_Y_Stet))) {
						mapTimerMgr.enableCheckMapTask();
					}
				}
			}
		}
	}

	public void sendGetShopFriendMsg() {
		// Requests markers only at level 8 or above and only after a category is chosen. The
		// sender's return value is added to the outstanding count, then markers that have left the
		// screen are pruned.
		if ((radarView.getBl().getMapLevel() >= 8)
				&& shopTypeLst.compareTo("") != 0) {
			curShopFriendReqCount += radarView.getUi().getReqMsgSender()
					.sendScreenShopMsg(g_nLeftCornerX, g_nLeftCornerY,
							0, shopTypeLst, 0);
			notifyAjustShopFriendData();
		}
	}

	public void setRadarShowType(int showType) {
		radarShowType = showType;
	}

	public void setIsShowShopFriendBar(boolean isshowShopFriend) {
		isShowShopFriendBar = isshowShopFriend;
	}

	public void afterGetOffsetXYInNewMapLevel(int reqType) {
		// Runs when the new-level position reply arrives. It ends the zoom preview, clears the
		// selection, shops, request list and tiles, re-centres, asks for tiles and arms the shop
		// fetch, but only while radarView is active.
		mapLevelOperateType = 0;
		radarShowType = 0;
		if (radarView.isActive()) {
			setSelectScreenShopNull();
			getBl().resetScreenShopList(2);
			radarView.resetMapRequestList();
			resetStartPos();
			resetMap();
			radarView.checkNeedGetMap();
			mapTimerMgr.enableGetShopTask();
			repaint();
		}
	}

	public void afterGetChangeCity(int reqType) {
		// Clears the cached categories, chosen category, bars, selection and backRunnable, because
		// they belonged to the previous city. The follow-up depends on reqType: 1 shows the
		// category dialog, 2 hands the fast-jump runnable to sink, and 3 shows the merchant
		// search.
		mapTimerMgr.stopProgressBarTask();
		MobclickAgent.onEvent(getContext(), "ChangeCity", 1);
		hotShopTypeArr = null;
		selectHotShopTypeIdx = 0;
		isLockScreen = false;
		shopTypeLst = "";
		isShowBackShopResult = false;
		isShowShopFriendBar = false;
		selectScreenShopFriend = null;
		radarView.getBl().resetScreenShopList(2);
		radarShowType = 0;
		backRunnable = null;
		String str = radarView.getUi().getContext().getResources()
				.getString(R.string.get_data_ok);
		progressBar.update(progressBarValue, str);
		progressBarValue = -1;
		if (1 == reqType) {
			showHotShopTypeDialog();
			progressBar.sink(null);
		} else if (2 == reqType) {
			GetLandmarkOkRunnable getShopInfoOk = new GetLandmarkOkRunnable();
			progressBar.sink(getShopInfoOk);
		} else if (3 == reqType) {
			findMechantAdapter.getFindMerchantAlert().show();
			progressBar.sink(null);
		}
	}

	/**
	 * 在获取店铺的详细信息后的反映
	 * 
	 * @param res
	 */
	public void afterGetShopInfo(ResHeadMsg res) {
		int requestId = res.getRequestId();
		// Request id 0 belongs to the shop dialog; any other id belongs to the merchant-search
		// adapter. When locked, the bar closes first and a request-0 result is filled in through
		// the sink runnable.
		if (isLockScreen) {
			mapTimerMgr.stopProgressBarTask();
			isLockScreen = false;
			String str = radarView.getUi().getContext().getResources()
					.getString(R.string.get_data_ok);
			progressBar.update(progressBarValue, str);
			progressBarValue = -1;
			if (requestId == 0) {
				if (selectScreenShopFriend != null) {
					GetShopInfoOkRunnable getShopInfoOk = new GetShopInfoOkRunnable(
							res, selectScreenShopFriend);
					progressBar.sink(getShopInfoOk);
				} else {
					progressBar.sink(null);
				}
			} else {
				progressBar.sink(null);
				findMechantAdapter.afterGetShopInfo(res);
			}
		} else {
			if (requestId == 0) {
				if (selectScreenShopFriend != null) {
					shopInfoDialog.setShop(selectScreenShopFriend, res);
				}
			} else {
				findMechantAdapter.afterGetShopInfo(res);
			}
		}
	}

	/**
	 * 显示快速定位的对话框
	 */
	public void showFastJump() {
		faskJump.show();
	}

	/**
	 * 载入帮助信息
	 * 
	 * @param type
	 *            指定是载入关于信息区域还是帮助信息区域
	 */
	public void loadHelp(int type) {
		hlepDialog = new HelpAlert(radarView, type);
		hlepDialog.show();
	}

	public void afterGetMapMms(String mmsFilaName) {
		// Ends the lock and hands the send step to the progress bar's sink along with the subject
		// and body texts.
		mapTimerMgr.stopProgressBarTask();
		isLockScreen = false;
		Resources resources = radarView.getUi().getContext().getResources();
		String str = resources.getString(R.string.get_data_ok);
		progressBar.update(progressBarValue, str);
		progressBarValue = -1;
		GetMapMmsOkRunnable getMapMmsOk = new GetMapMmsOkRunnable(
				mmsFilaName, resources.getString(R.string.mms_subject),
				resources.getString(R.string.mms_body));
		progressBar.sink(getMapMmsOk);
	}

	public void cleanMap() {
		MessageDialog.showEnquiry(CLEANMAP_DIALOG_ID, radarView.getUi()
				.getContext(), R.string.clean_map_notify, R.string.button_ok,
				R.string.button_cancel, this);
	}

	@Override
	public void clickReturn(int msgId, int index) {
		// Only index 0 acts. BINDPHONE closes itself and opens the SENDMESSAGE enquiry;
		// SENDMESSAGE then sends with the stored user id.
		if (index == 0) {
			if (msgId == CLEANMAP_DIALOG_ID) {
				executeCleanMap();
			}
			if (msgId == EXIT_DIALOG_ID) {
				backToHomeOrSoftTop();
			}
			if (msgId == BINDPHONE) {
				MessageDialog.close();
				MessageDialog.showEnquiry(SENDMESSAGE,
						radarView.getUi().getContext(),
						R.string.bindphone, R.string.button_ok,
						R.string.button_cancel, this);
			}
			if (msgId == SENDMESSAGE) {
				Bl bl = getBl();
				DbInterface db = bl.getDbInterface();
				Tools.onSendMessage(radarView.getUi().getContext(),db.getUserInfo().getUserId(),null,null,null,false);
			}
		}
	}

	/**
	 * 执行清除地图的功能
	 */
	private void executeCleanMap() {
		// The cancel button is removed, so once started a clean runs through every level down to
		// 0.
		progressBarInfo = radarView.getUi().getContext().getResources()
				.getString(R.string.clean_map);
		this.cleanMapLevel = MAP_MAX_LEVEL;
		isLockScreen = true;
		progressBarValue = 0;
		progressBar.removeCancelButton();
		progressBar.raise(radarView.getMainFrameLayout());
		radarView.getUi().postRunnableToHandler(this.cleanMapRunnable);
	}

	public void afterGetScreenShop() {
		// Each shop reply ends one outstanding request, clamped at 0.
		curShopFriendReqCount--;
		if (curShopFriendReqCount <= 0) {
			curShopFriendReqCount = 0;
		}
		if (radarView.isActive()) {
			repaint();
		}
	}

	public BitmapManager getBmpMgr() {
		return (bmpMgr);
	}

	public RadarView getRadarView() {
		return (radarView);
	}

	public void searchShopOfAround(int pageNumber) {
		selectScreenShopFriend = null;
		String cityCode = radarView.getBl().getDbInterface()
				.getCurCityAreaNum();
		// A null city code is logged and no search is sent.
		if (cityCode == null) {
			WCLog.Log("current city number error!");
		} else {
			searchShopCon.pageNumber = pageNumber;
			radarView
					.getUi()
					.getReqMsgSender()
					.sendGetShopOfAroundMsg(searchShopCon.keywordType,
							searchShopCon.keyword, pageNumber,
							searchShopCon.ctr.mapLevel, searchShopCon.ctr.offsetX,
							searchShopCon.ctr.offsetY);
		}
	}

	public void afterGetShopOfAround(GetShopOfAroundRes res) {
		MobclickAgent.onEvent(getContext(), "SearchMerchant", 1);
		// Marks the return-to-results button as visible and copies the search conditions before
		// passing the result to the adapter.
		isShowBackShopResult = true;
		SearchShopOfAroundCondition.copy(searchShopCon, searchShopConTmp);
		findMechantAdapter.afterGetShopOfAround(res);
	}

	public void afterGetShopPreferential(GetPreferentialRes res) {
		// Request id 0 routes to the shop dialog and any other id to the merchant-search adapter;
		// the same rule holds in afterGetIconImage and afterGiveToCommentOfShop.
		int requestId = res.getRequestId();
		if (requestId == 0) {
			shopInfoDialog.afterGetShopPreferential(res);
		} else {
			findMechantAdapter.afterGetShopPreferential(res);
		}
	}

	/**
	 * 获取图标成功后
	 * 
	 * @param res
	 *            操作结果
	 */
	public void afterGetIconImage(GetPictureRes res) {
		int requestId = res.getRequestId();
		if (requestId == 0) {
			shopInfoDialog.afterGetIconImage(res);
		} else {
			findMechantAdapter.afterGetIconImage(res);
		}
	}

	/**
	 * 意见反馈成功后
	 * 
	 * @param res
	 *            操作结果
	 */
	public void afterSendFeedBack(GetFeedbackRes res) {
		// Acts only while locked, so a feedback request that was cancelled shows no result dialog.
		// A result of 0 reports success; any other value reports failure.
		if (isLockScreen) {
			mapTimerMgr.stopProgressBarTask();
			isLockScreen = false;
			String str = radarView.getUi().getContext().getResources()
					.getString(R.string.get_data_ok);
			progressBar.update(progressBarValue, str);
			progressBarValue = -1;
			progressBar.sink(null);
			Context ctx=radarView.getUi().getContext();
			int result = res.getResults();
			if (result == 0) {
				MessageDialog.showInfo(0, ctx,
						ctx.getResources()
						.getString(R.string.success_in_send_freeback_to_server),
						ctx.getResources().getString(R.string.button_ok), null);
			} else {             
				MessageDialog.showInfo(0, radarView.getUi().getContext(),
						ctx.getResources()
						.getString(R.string.fail_to_send_freeback_to_server),
						ctx.getResources().getString(R.string.button_ok), null);
			}
		}
	}

	public void afterGiveToCommentOfShop(GetShopCommendRes res) {
		int requestId = res.getRequestId();
		if (requestId == 0) {
			shopInfoDialog.afterGiveToCommentOfShop(res);
		} else {
			findMechantAdapter.afterGiveToCommentOfShop(res);
		}
	}

	/**
	 * 初始化查找对像
	 * 
	 * @param searchType
	 * @param keyword
	 * @param shopTypeName
	 */
	public void initSearchShopCondition(byte searchType, String keyword,
			String shopTypeName) {
		// Captures the current level and view position as the search centre. shopTypeName is
		// updated only for searchType 1 and otherwise keeps its earlier value.
		searchShopCon.ctr.mapLevel = radarView.getBl().getMapLevel();
		searchShopCon.ctr.offsetX= g_nLeftCornerX;
		searchShopCon.ctr.offsetY= g_nLeftCornerY;
		searchShopCon.keywordType = searchType;
		if (1 == searchType) {
			searchShopCon.keyword = keyword;
			searchShopCon.shopTypeName = shopTypeName;
		} else {
			searchShopCon.keyword = keyword;
		}
	}

	/**
	 * 获取店铺查找条件
	 * 
	 * @return SearchShopOfAroundCondition
	 */
	public SearchShopOfAroundCondition getSearchShopCondition() {
		return (searchShopCon);
	}

	/**
	 * 获取重的店铺查找条件
	 * 
	 * @return SearchShopOfAroundCondition
	 */
	public SearchShopOfAroundCondition getSearchShopConditionTmp() {
		return (searchShopConTmp);
	}

	/**
	 * 移动步进器中一个回调方法
	 * 
	 * @param x
	 *            当前移动坐标X
	 * @param y
	 *            当前动移坐标y
	 * @param slideType
	 *            0:为普通地图滑动 1:为进入PB驱动 2:为离开Pb驱动
	 */
	public void onMoveStep(int x, int y, byte slideType) {
		// Type 0 shifts the map offsets alone, leaving g_nLeftCorner as it is; types 1 and 2 slide
		// the round control in or out.
		if (slideType == 0) {
			moveX += x;
			moveY += y;
		} else if (1 == slideType) {
			mPolitageBarOffsetX += x;
		} else {
			mPolitageBarOffsetX -= x;
		}
		invalidate();
	}

	/**
	 * 移动完毕后的回调
	 * 
	 * @param slideType
	 *            0:为普通地图滑动 1:为进入PB驱动 2:为离开Pb驱动
	 * 
	 */
	public void moveOver(byte slideType) {
		// At the end of a map slide, the offsets are set back to -g_nLeftCorner. At the end of a
		// slide-out, the control is hidden and parked at x = 0.
		if (slideType == 0) {
			moveX = -g_nLeftCornerX;
			moveY = -g_nLeftCornerY;
		} else if (1 == slideType) {
			mPolitageBarOffsetX = clientRect.width() / 2;
		} else {
			isShowPolitageBar = false;
			mPolitageBarOffsetX = 0;
		}
		invalidate();
	}

	public void onCleanMapTask() {
		// The current level is protected only while a conversion or tile request is running;
		// otherwise curMapLevel becomes 0 and all 13 levels are deleted. Each call handles one
		// level and posts the progress update.
		int curMapLevel = radarView.getBl().getMapLevel();
		// 如果正在地图转换中或请求地图,则不可以删除当前级别地图
		if (!(radarView.isConverting())
				&& (curMapReqCount <= 0)) {
			curMapLevel = 0;
		}
		if (cleanMapLevel > 0) {
			if (curMapLevel != cleanMapLevel) {
				radarView.getBl().getDbInterface()
						.deleteMapLevelFile(cleanMapLevel);
			}
			cleanMapLevel--;
			radarView.getUi().postRunnableToHandler(cleanMapRunnable);
		}
	}

	public void onProgressBarTask() {
		// Example: value 4 gives "4%." (4 % 3 = 1 dot), value 6 gives "6%..." (0 becomes 3 dots),
		// and value 120 shows "99%..." with the bar held at 99.
		StringBuffer buffer = new StringBuffer(progressBarInfo.length());
		buffer.append(progressBarInfo);
		if (progressBarValue >= 99) {
			buffer.append("99%");
		} else {
			buffer.append(progressBarValue);
			buffer.append("%");
		}
		int dot_len = progressBarValue % 3;
		if (0 == dot_len) {
			dot_len = 3;
		}
		for (int i = 0; i < dot_len; i++) {
			buffer.append(".");
		}
		if (radarView.isActive()) {
			if (progressBarValue >= 99) {
				progressBar.update(99, buffer.toString());
			} else {
				progressBar.update(progressBarValue, buffer.toString());
			}
		}
		progressBarValue++;
	}

	public void logout() {
		// Clears category, bars, selection, shop list and mode so the next login starts clean.
		mapTimerMgr.logout();
		hotShopTypeArr = null;
		selectHotShopTypeIdx = 0;
		shopTypeLst = "";
		isShowShopFriendBar = false;
		isShowBackShopResult = false;
		selectScreenShopFriend = null;
		radarView.getBl().resetScreenShopList(2);
		radarShowType = 0;
		backRunnable = null;
	}

	/**
	 * 在店铺列表中点击一个店铺事件
	 * 
	 * @param x
	 *            在店铺中的X坐标
	 * @param y
	 *            在店铺中的Y坐标
	 * @param invokeType
	 *            1:店铠查找 0:店铺在原图多面定位
	 */
	public void onClickOneShopOfLst(int x, int y, byte invokeType, int level) {
		// Saves the current state, hides the round control and centres on the shop. invokeType 1
		// takes the level from the search conditions; any other value uses level. The slide
		// animation runs only when the level is unchanged and the configured search area type is
		// 1.
		saveMapState();
		isShowPolitageBar = false;
		mPolitageBarOffsetX = 0;
		int oriX = moveX;
		int oriY = moveY;
		Ctr ctr;
		if (1 == invokeType) {
			ctr = new Ctr(searchShopCon.ctr.mapLevel, x, y);
		} else { // 重新得到位置
			ctr = new Ctr(level, x, y);
		}
		radarView.getBl().setCtr(ctr, CtrActive.ACTIVE_VIEW_SHOP);
		// 重置各参数
		reLoadMap(false, false);
		if (level == ctr.mapLevel && getBl().getDbInterface().getSysConfig().getSearchAreaType() == 1) {
			moveX = oriX;
			moveY = oriY;
			mapSliderDriver
					.enableDriver(-ctr.offsetX - oriX, -ctr.offsetY - oriY, (byte) 0);
		}
	}

	/**
	 * 初始化地图控件的绘制参数
	 */
	public void initScteenMapControl() {
		initMapDrawParameters();
	}

	/******************************************** 私有函数 */
	private void constructor() {
		radarShowType = 0;
		mapLevelOperateType = 0;
	}

	private void loadBitmap() {
		bmpMgr.loadImage();
	}

	/***************************************************** 绘制函数 */
	private void drawMapBg(Canvas canvas) {
		int X, Y;
		int line_m, line_n;
		// Uses width / tile width + 3 columns and rows, so the grid still covers the screen after
		// the -90/-50 shift. moveX modulo the tile size scrolls the pattern with the map; Java's
		// remainder keeps the sign, so moveX = -250 with 100 px tiles gives -50.
		line_m = clientRect.width()
				/ bmpMgr.loadingBitmap.getWidth() + 3;
		for (int i = 0; i < line_m; i++) {
			line_n = clientRect.height()
					/ bmpMgr.loadingBitmap.getHeight() + 3;
			for (int j = 0; j < line_n; j++) {
				X = i * bmpMgr.loadingBitmap.getWidth() - 90
						+ (moveX % bmpMgr.loadingBitmap.getWidth());
				Y = j * bmpMgr.loadingBitmap.getHeight() - 50
						+ (moveY % bmpMgr.loadingBitmap.getHeight());
				if (((X + bmpMgr.loadingBitmap.getWidth()) >= 0)
						&& (X <= clientRect.width())
						&& ((Y + bmpMgr.loadingBitmap.getHeight()) >= 0)
						&& (Y <= clientRect.height())) {
					canvas.drawBitmap(bmpMgr.loadingBitmap, X, Y, paint);
				}
			}
		}
	}

	/**
	 * 把缓冲的图片绘画到屏幕
	 * 
	 * @param canvas
	 *            指定的画面
	 */
	private void printBufferToScreen(Canvas canvas) {
		Rect src = new Rect();
		Rect dst = new Rect();
		src.set(0, 0, bmpCanv.getWidth(), bmpCanv.getHeight());
		// Zoom type 1 draws the buffer doubled and centred (-w/2 to 3w/2), and type 2 draws it at
		// half size in the middle. With no zoom pending, wide screens draw it 3/2 larger, from
		// -w/4 to 5w/4.
		if (mapLevelOperateType != 0) {
			if (1 == mapLevelOperateType) {
				dst.set((0 - clientRect.width() / 2), (0 - clientRect.height()
						/ 2), (0 - clientRect.width() / 2)
						+ clientRect.width() * 2, (0 - clientRect.height() / 2)
						+ clientRect.height() * 2);
			}
			if (2 == mapLevelOperateType) {
				dst.set((clientRect.width() / 4), (clientRect.height() / 4),
						(clientRect.width() / 4) + (clientRect.width() / 2),
						(clientRect.height() / 4) + (clientRect.height() / 2));
			}
		} else {
			if (isNeedZoomOutMap()) {
				dst.set(0 - clientRect.width() / 4, 0 - clientRect.height() / 4, 0 - clientRect.width() / 4
						+ (clientRect.width() * 3 / 2), 0 - clientRect.height() / 4
						+ (clientRect.height() * 3 / 2));
			} else {
				dst.set(0, 0, bmpCanv.getWidth(), bmpCanv.getHeight());
			}
		}

		canvas.drawBitmap(bmpCanv, src, dst, paint);
	}

	private boolean isNeedZoomOutMap() {
		// Only screens wider than 320 px get the 3/2 map scale, and the two helpers below map
		// coordinates the same way.
		return clientRect.width() > 320;
	}

	public int getOffsetXForZoomOutMap(int ptX) {
		// Scales the distance from the screen centre by 3/2. Example: width 480 and ptX 340 give
		// (100 * 3 / 2) + 240 = 390.
		return isNeedZoomOutMap()?(ptX - (clientRect.width() / 2)) * 3 / 2 + (clientRect.width() / 2):ptX;
	}

	public int getOffsetYForZoomOutMap(int ptY) {
		return isNeedZoomOutMap()?(ptY - (clientRect.height() / 2)) * 3 / 2 + (clientRect.height() / 2):ptY;
	}

	private void drawMap(Canvas canvas) {
		Bitmap mapBitmap;
		Point pt;
		int count = mapBitmapLst.size();
		// A tile's screen position is its map point plus moveX/moveY; entries with a null bitmap
		// are skipped.
		for (int i = 0; i < count; i++) {
			mapBitmap = mapBitmapLst.get(i);
			if (mapBitmap != null) {
				pt = mapPointLst.get(i);
				canvas.drawBitmap(mapBitmap, pt.x + moveX, pt.y + moveY, paint);
			}
		}
	}

	/**
	 * 绘制状态背版条
	 * 
	 * @param canvas
	 */
	private void drawStatusBar(Canvas canvas) {
		Bitmap bmp = bmpMgr.statusBar_Bg;
		int count, width, height, spaceWidth;
		width = bmp.getWidth();
		height = clientRect.height();
		int width2 = clientRect.width();
		// The background repeats width / tile width + 1 times. The menu button sits at the left,
		// and the remaining width is split into three equal slots that clickStatusBarDown uses
		// too. Icons are centred in a band 9 px shorter than the bar.
		count = width2 / width + 1;
		for (int i = 0; i < count; i++) {
			canvas.drawBitmap(bmp, i * width, height - bmp.getHeight(), paint);
		}
		int Y = bmp.getHeight() - 9;
		spaceWidth = (width2 - bmpMgr.statusBarMenu.getWidth()) / 3;
		if (2 != radarShowType) {
			if (clickChangedValue == ClickingTarget.StatusBarMenu) {
				canvas.drawBitmap(
						bmpMgr.statusBarMenuClick,
						0,
						height
								- Y
								+ (Y - bmpMgr.statusBarMenuClick.getHeight())
								/ 2, paint);

			} else {
				canvas.drawBitmap(
						bmpMgr.statusBarMenu,
						0,
						height - Y + (Y - bmpMgr.statusBarMenu.getHeight()) / 2,
						paint);
			}
		} else {
			canvas.drawBitmap(bmpMgr.statusBarMenuDisable, 0, height - Y
					+ (Y - bmpMgr.statusBarMenuDisable.getHeight()) / 2, paint);
		}

		int x, y;
		if (2 != radarShowType) {
			if (clickChangedValue == ClickingTarget.StatusBarCallBackOfMe) {
				x = bmpMgr.statusBarMenu.getWidth()
						+ (spaceWidth - bmpMgr.statusBarButtonClick
								.getWidth()) / 2;
				y = height - Y
						+ (Y - bmpMgr.statusBarButtonClick.getHeight()) / 2;
				canvas.drawBitmap(bmpMgr.statusBarButtonClick, x, y, paint);
			}
			x = bmpMgr.statusBarMenu.getWidth()
					+ (spaceWidth - bmpMgr.callbackOfMe.getWidth()) / 2;
			y = height - Y + (Y - bmpMgr.callbackOfMe.getHeight()) / 2;
			canvas.drawBitmap(bmpMgr.callbackOfMe, x, y, paint);
		}
		if (clickChangedValue == ClickingTarget.StatusBarZoomOut) {
			x = bmpMgr.statusBarMenu.getWidth()
					+ spaceWidth
					+ (spaceWidth - bmpMgr.statusBarButtonClick.getWidth()) / 2;
			y = height - Y + (Y - bmpMgr.statusBarButtonClick.getHeight()) / 2;
			canvas.drawBitmap(bmpMgr.statusBarButtonClick, x, y, paint);
		}
		x = bmpMgr.statusBarMenu.getWidth() + spaceWidth
				+ (spaceWidth - bmpMgr.zoomOut.getWidth()) / 2;
		y = height - Y + (Y - bmpMgr.zoomOut.getHeight()) / 2;
		canvas.drawBitmap(bmpMgr.zoomOut, x, y, paint);

		if (clickChangedValue == ClickingTarget.StatusBarZoomIn) {
			x = bmpMgr.statusBarMenu.getWidth()
					+ spaceWidth
					* 2
					+ (spaceWidth - bmpMgr.statusBarButtonClick.getWidth()) / 2;
			y = height - Y + (Y - bmpMgr.statusBarButtonClick.getHeight()) / 2;
			canvas.drawBitmap(bmpMgr.statusBarButtonClick, x, y, paint);
		}
		x = bmpMgr.statusBarMenu.getWidth() + spaceWidth * 2
				+ (spaceWidth - bmpMgr.zoomIn.getWidth()) / 2;
		y = height - Y + (Y - bmpMgr.zoomIn.getHeight()) / 2;
		canvas.drawBitmap(bmpMgr.zoomIn, x, y, paint);
	}

	/**
	 * 绘制返回店铺按钮条
	 * 
	 * @param canvas
	 */
	private void drawBackShopResultBar(Canvas canvas) {
		boolean isShow = false;
		int X, Y;
		// Visibility rules match clickBackShopResult. Mode 0 draws the results button, and modes 1
		// and 2 draw the map-back image at the same place.
		isShow = (0 == mapLevelOperateType);
		if (radarShowType == 0) {
			if (!(isShow && isShowBackShopResult)) {
				return;
			}
		} else if (((1 == radarShowType) || (2 == radarShowType))
				&& ((!isShow) || (backRunnable == null))) {
			return;
		}
		Y = clientRect.height()
				- bmpMgr.statusBar_Bg.getHeight()
				- bmpMgr.backshopresult.getHeight()
				- 0;
		X = clientRect.width() - bmpMgr.backshopresult.getWidth()
				- KSpaceWidthWithInAndOut;
		if (clickChangedValue == ClickingTarget.SFBarResult) {
			if (radarShowType == 0) {
				canvas.drawBitmap(bmpMgr.backshopresult_select, X, Y, paint);
			} else if ((1 == radarShowType)
					|| (2 == radarShowType)) {
				canvas.drawBitmap(bmpMgr.mapback_select, X, Y, paint);
			}
		} else {
			if (radarShowType == 0) {
				canvas.drawBitmap(bmpMgr.backshopresult, X, Y, paint);
			} else if ((1 == radarShowType)
					|| (2 == radarShowType)) {
				canvas.drawBitmap(bmpMgr.mapback, X, Y, paint);
			}
		}

	}

	private void drawMapShopFriendSelectBar(Canvas canvas) {
		boolean isShow = false;
		int X, Y;
		// Shown only at level 10 or above with the bar enabled and outside mode 2, and moved left
		// when the back button is also shown.
		isShow = ((0 == mapLevelOperateType) && (radarView
				.getBl().getMapLevel() >= 10));
		if (!isShow || !isShowShopFriendBar || (2 == radarShowType)) {
			return;
		}
		Y = clientRect.height()
				- bmpMgr.statusBar_Bg.getHeight()
				- bmpMgr.shopfriend_up.getHeight()
				- 0;
		X = clientRect.width() - bmpMgr.shopfriend_up.getWidth()
				- bmpMgr.shopfriend_down.getWidth() - KSpaceWidthWithInAndOut;

		if (radarShowType == 0) {
			if (isShowBackShopResult) {
				X -= bmpMgr.backshopresult.getWidth();
			}
		} else if ((1 == radarShowType) && (backRunnable != null)) {
			X -= bmpMgr.backshopresult.getWidth();
		}

		if (clickChangedValue == ClickingTarget.SFBarUp) {
			canvas.drawBitmap(bmpMgr.shopfriend_select_up, X, Y, paint);
		} else {
			canvas.drawBitmap(bmpMgr.shopfriend_up, X, Y, paint);
		}
		X += bmpMgr.shopfriend_up.getWidth();
		if (clickChangedValue == ClickingTarget.SFBarDown) {
			canvas.drawBitmap(bmpMgr.shopfriend_select_down, X, Y, paint);
		} else {
			canvas.drawBitmap(bmpMgr.shopfriend_down, X, Y, paint);
		}
	}

	private void drawPolitageBar(Canvas canvas) {
		// Anti-aliasing is off for the red 10 px crosshair at the screen centre and turned back on
		// at the end.
		paint.setAntiAlias(false);
		paint.setStrokeWidth(1);
		paint.setColor(Color.RED);
		final int POLITAGEBAR_SPACE = 0;
		if (isShowPolitageBar) {
			canvas.drawBitmap(bmpMgr.politageBar, mPolitageBarOffsetX
					- bmpMgr.politageBar.getWidth()
					/ 2, clientRect.height() / 2
					- bmpMgr.politageBar.getHeight() / 2, paint);
		} else {
			int y = (clientRect.height() / 2 - bmpMgr.politageBar_Btn
					.getHeight() / 2);
			if (clickChangedValue == ClickingTarget.PBarShowBtn) {
				canvas.drawBitmap(bmpMgr.politageBar_Select_Btn, 0, y, paint);
			} else {
				canvas.drawBitmap(bmpMgr.politageBar_Btn, 0, y, paint);
			}
		}
		canvas.drawLine(clientRect.width() / 2, clientRect.height() / 2 + 5,
				clientRect.width() / 2, clientRect.height() / 2 - 5, paint);
		canvas.drawLine(clientRect.width() / 2 - 5, clientRect.height() / 2,
				clientRect.width() / 2 + 5, clientRect.height() / 2, paint);

		if (isShowPolitageBar) {
			int x, y;
			int space;
			y = clientRect.height() / 2 - bmpMgr.politageBar.getHeight() / 2
					+ POLITAGEBAR_SPACE;
			if (clickChangedValue == ClickingTarget.PBarChangeCity) {
				x = mPolitageBarOffsetX - bmpMgr.statusBarButtonClick.getWidth()
						/ 2;
				canvas.drawBitmap(bmpMgr.statusBarButtonClick, x, y, paint);
			}
			space = (bmpMgr.statusBarButtonClick.getHeight() / 2 - bmpMgr.changecity_PB
					.getHeight() / 2);
			x = mPolitageBarOffsetX - bmpMgr.changecity_PB.getWidth() / 2;
			y += space;
			canvas.drawBitmap(bmpMgr.changecity_PB, x, y, paint);

			y = clientRect.height() / 2 + bmpMgr.politageBar.getHeight() / 2
					- bmpMgr.statusBarButtonClick.getHeight() - POLITAGEBAR_SPACE;
			if (clickChangedValue == ClickingTarget.PBarMapAround) {
				x = mPolitageBarOffsetX - bmpMgr.statusBarButtonClick.getWidth()
						/ 2;
				canvas.drawBitmap(bmpMgr.statusBarButtonClick, x, y, paint);
			}
			space = (bmpMgr.statusBarButtonClick.getHeight() / 2 - bmpMgr.maparound_PB
					.getHeight() / 2);
			x = mPolitageBarOffsetX - bmpMgr.maparound_PB.getWidth() / 2;
			y += space;
			canvas.drawBitmap(bmpMgr.maparound_PB, x, y, paint);

			x = mPolitageBarOffsetX - bmpMgr.politageBar.getWidth() / 2
					+ POLITAGEBAR_SPACE;
			if (clickChangedValue == ClickingTarget.PBarHide) {
				y = (clientRect.height() / 2)
						- bmpMgr.statusBarButtonClick.getHeight() / 2;
				canvas.drawBitmap(bmpMgr.statusBarButtonClick, x, y, paint);
			}
			space = (bmpMgr.statusBarButtonClick.getWidth() / 2 - bmpMgr.hide_PB
					.getWidth() / 2);
			x += space;
			y = (clientRect.height() / 2) - bmpMgr.hide_PB.getHeight() / 2;
			canvas.drawBitmap(bmpMgr.hide_PB, x, y, paint);

			x = mPolitageBarOffsetX + bmpMgr.politageBar.getWidth() / 2
					- bmpMgr.statusBarButtonClick.getWidth() - POLITAGEBAR_SPACE;
			if (clickChangedValue == ClickingTarget.PBarFind) {
				y = (clientRect.height() / 2)
						- bmpMgr.statusBarButtonClick.getHeight() / 2;
				canvas.drawBitmap(bmpMgr.statusBarButtonClick, x, y, paint);
			}
			space = (bmpMgr.statusBarButtonClick.getWidth() / 2 - bmpMgr.find_PB
					.getWidth() / 2);
			x += space;
			y = (clientRect.height() / 2) - bmpMgr.find_PB.getHeight() / 2;
			canvas.drawBitmap(bmpMgr.find_PB, x, y, paint);
		}
		Bl bl = radarView.getBl();
		Ctr ctr = new Ctr(bl.getMapLevel(),g_nLeftCornerX, g_nLeftCornerY);
		Int ptX, ptY;
		ptX = new Int(0);
		ptY = new Int(0);
		// The locate marker appears only on alternate refresh ticks, and only when the centre
		// manager reports a position for the current view.
		if (isShowBeat && bl.getCtrManager().getIshowFindPos(ctr, ptX, ptY)) {
			canvas.drawBitmap(bmpMgr.mapLocateBmp, 
					getOffsetXForZoomOutMap((clientRect.width() / 2) + ptX.value)
					- bmpMgr.mapLocateBmp.getWidth() / 2,
					getOffsetYForZoomOutMap((clientRect.height() / 2) + ptY.value)
							- bmpMgr.mapLocateBmp.getHeight() / 2, paint);
		}
		paint.setAntiAlias(true); // 恢复平滑
	}

	/**
	 * 绘制获取数据提示
	 * 
	 * @param canvas
	 */
	private void drawGetDataTips(Canvas canvas) {
		final int getProgressPrintSpace = 2;
		int ptY = 0;
		int shopShopFrontSize = (int) paint.getTextSize();
		StringBuffer buf = new StringBuffer();
		// Tile loading takes priority over shop loading. The shop text gets beatDot + 1 dots, so 1
		// to 3, and the text is right-aligned 2 px from the edge.
		if (curMapReqCount > 0) {
			Resources res = radarView.getUi().getContext().getResources();
			buf.append(res.getString(R.string.get_map_from_server));
			buf.append(radarView.getMapRate());
			buf.append("%");
			if (isMapProgress) {
				Bitmap progressBar;
				if (isShowBeat) {
					progressBar = bmpMgr.mapProgressBar1;
				} else {
					progressBar = bmpMgr.mapProgressBar2;
				}
				canvas.drawBitmap(progressBar, clientRect.width()
						- progressBar.getWidth() - getProgressPrintSpace, ptY
						+ shopShopFrontSize + getProgressPrintSpace, paint);
			}
		} else if (curShopFriendReqCount > 0) {
			Resources res = radarView.getUi().getContext().getResources();
			buf.append(res.getString(R.string.get_around_shop_from_server));
			for (int i = 0; i <= beatDot; i++) {
				buf.append(".");
			}
		}

		if (buf.length() > 0) {
			paint.setStrokeWidth(2);
			paint.setColor(Color.RED);
			paint.setTextSize(g_mapFontSize);
			String drawText = buf.toString();
			canvas.drawText(drawText, clientRect.width()
					-paint.measureText(drawText) - 2, ptY
					+ shopShopFrontSize, paint);
		}
	}

	private void drawScreenShop(Canvas canvas) {
		// Markers are hidden during a zoom preview and below level 8.
		if ((0 != mapLevelOperateType)
				|| (radarView.getBl().getMapLevel() < 8)) {
			return;
		}
		ScreenShopFriend selectSs = null;
		int count, imgIdx;
		ScreenShopFriend getSs = new ScreenShopFriend();
		count = radarView.getBl().getScreenShopFriendListCount();
		for (int i = 0; i < count;) {
			ScreenShopFriend ss = radarView.getBl().getScreenShopFriend(i);
			if (ss == null) {
				i++;
				continue;
			}
			if (ss.isInScreen()) {
				// getSegistrationNumber fills getSs with the shop to draw and returns how many
				// list entries to advance.
				imgIdx = radarView.getSegistrationNumber(i, ss.getScreenX(), ss.getScreenY(), getSs);
			} else { // 不在屏幕,跳过
				i++;
				continue;
			}
			if (getSs.isSelect()) {
				selectSs = new ScreenShopFriend();
				ScreenShopFriend.copy(getSs, selectSs);// 等所有完绘画完毕再画
			} else {
				drawOneScreenShopFriend(canvas, getSs, true, 0, 0);
			}
			i += imgIdx;
		}
		// The selected marker is drawn after all others so it sits on top; a null value draws
		// nothing.
		drawOneScreenShopFriend(canvas, selectSs, true, 0, 0);
		drawScreenShopFriendRecent(canvas);
	}

	private void drawMovieTheater(Canvas canvas) {
		drawOneScreenShopFriend(canvas, selectScreenShopFriend, true, 0, 0);
		drawScreenShopFriendRecent(canvas);
	}

	private void drawOneScreenShopFriend(Canvas canvas, ScreenShopFriend ss,
			boolean isShowMap, int ptX, int ptY) {
		int x, y;
		Bitmap bmpScreenDefault, bmpScreenSelect;
		if (ss != null) {
			if (isShowMap) {
				x = getOffsetXForZoomOutMap((clientRect.width() / 2) + ss.getScreenX() + moveX);
				y = getOffsetYForZoomOutMap((clientRect.height() / 2) + ss.getScreenY() + moveY);
			} else {
				x = ptX;
				y = ptY;
			}
			bmpScreenDefault = bmpMgr.screenShopBitmap;
			bmpScreenSelect = bmpMgr.screenShopSelect;
			boolean bFind = false;
			ScreenShopFriend.ShopFriendType tp = ss.getType();
			if (ScreenShopFriend.ShopFriendType.TUANGOU_SHOP == tp) {
				bmpScreenDefault = bmpMgr.screenShop_Tuangou;
			} else if (ScreenShopFriend.ShopFriendType.PREFERENTIAL_SHOP == tp) {
				bmpScreenDefault = bmpMgr.screenShop_Peferential;
			} else if (ScreenShopFriend.ShopFriendType.RECOMMEND_SHOP == tp) {
				bmpScreenDefault = bmpMgr.screenShop_Recommend;
			}

			// Shops with oriType 1 use their own images through bmpMgr, and the type-specific
			// default bitmaps are used otherwise.
			if (1 == ss.getOriType()) {
				bFind = true;
			}
			if (bFind) {
				bmpScreenSelect = bmpMgr.loadStoreInMapImage(ss
						.getFocusImageId());
				bmpScreenDefault = bmpMgr.loadStoreInMapImage(ss.getImageId());
			}
			if (ss.isSelect()&&isShowMap) {
				if (bFind) {
					canvas.drawBitmap(bmpScreenSelect, x, y, paint);
				} else {
					// The highlight is centred over the default icon. Example: a 40 x 40 highlight
					// over a 30 x 30 icon is drawn at x - 5, y - 5.
					canvas.drawBitmap(bmpScreenSelect, x - (bmpScreenSelect.getWidth() - bmpScreenDefault.getWidth()) / 2,
						y - (bmpScreenSelect.getHeight() - bmpScreenDefault.getHeight()) / 2, paint);
					canvas.drawBitmap(bmpScreenDefault,x,y,paint);
				}
			} else {
				if (bFind) {
					canvas.drawBitmap(bmpScreenDefault, x, y, paint);
				} else {
					canvas.drawBitmap(bmpScreenDefault, x, y, paint);
				}
			}
		}
	}

	/**
	 * 显示当前选择的店铺的名称及最近优惠
	 */
	private void drawScreenShopFriendRecent(Canvas canvas) {
		int shopShopFrontSize = (int) paint.getTextSize();
		int drawWidth, lines;
		if (selectScreenShopFriend != null) {
			paint.setARGB(220, 243, 243, 243);
			Point[] ptLst = new Point[3];
			ptLst[0] = new Point();
			ptLst[1] = new Point();
			ptLst[2] = new Point();

			// The pointer starts at the centre of the shop icon, in scaled screen coordinates.
			ptLst[0].x = getOffsetXForZoomOutMap((clientRect.width() / 2)
					+ selectScreenShopFriend.getScreenX() + moveX)
					+ bmpMgr.screenShopBitmap.getWidth() / 2;
			ptLst[0].y = getOffsetYForZoomOutMap((clientRect.height() / 2)
					+ selectScreenShopFriend.getScreenY() + moveY)
					+ bmpMgr.screenShopBitmap.getHeight() / 2;
			lines = 0;
			ScreenShopFriend.ShopFriendType type = selectScreenShopFriend
					.getType();
			if ((ScreenShopFriend.ShopFriendType.TUANGOU_SHOP == type)
					|| (ScreenShopFriend.ShopFriendType.PREFERENTIAL_SHOP == type)
					|| (ScreenShopFriend.ShopFriendType.RECOMMEND_SHOP == type)) {
				lines = 2;
			} else {
				lines = 1;
			}
			int shopShopIndexLen = (clientRect.height() / 2)
					- ((clientRect.height() / 30 + shopShopFrontSize) * lines);
			if (shopShopIndexLen >= KScreenShopIndexLen) {
				shopShopIndexLen = KScreenShopIndexLen;
			}
			int ptY;
			// A shop in the upper half puts the callout below it, with the pointer base on the top
			// edge; otherwise the callout goes above it, with the base on the bottom edge.
			if (ptLst[0].y < (clientRect.height() / 2)) {
				ptY = ptLst[0].y + shopShopIndexLen;
				ptLst[1].y = ptLst[2].y = ptY;
			} else {
				ptY = ptLst[0].y - shopShopIndexLen
						- ((clientRect.height() / 30 + shopShopFrontSize) * lines);
				ptLst[1].y = ptLst[2].y = ptY
						+ ((clientRect.height() / 30 + shopShopFrontSize) * lines);
			}
			int leftPosX = KScreenShopLeftPos;
			drawWidth = clientRect.width() - 2 * KScreenShopLeftPos;
			if (clientRect.width() >= KMaxShopFriendRecendWidth) {
				leftPosX = (clientRect.width() - KMaxShopFriendRecendWidth) / 2
						+ KScreenShopLeftPos;
				drawWidth = KMaxShopFriendRecendWidth - 2 * KScreenShopLeftPos;
			}
			// The two base points are placed so the pointer slants toward the shop and stays
			// inside the callout, whichever third of the screen the anchor lies in.
			if (ptLst[0].x < (clientRect.width() / 2)) {
				if (ptLst[0].x <= leftPosX) {
					ptLst[1].x = leftPosX + KScreenShopLeftPos;
					ptLst[2].x = leftPosX + KScreenShopLeftPos
							+ shopShopIndexLen;
				} else if ((ptLst[0].x - shopShopIndexLen) <= leftPosX) {
					ptLst[1].x = ptLst[0].x + shopShopIndexLen
							- KScreenShopIndexLen * 2 / 3 - 1;
					ptLst[2].x = ptLst[0].x + shopShopIndexLen;
				} else {
					ptLst[1].x = ptLst[0].x - shopShopIndexLen
							+ KScreenShopIndexLen * 2 / 3;
					ptLst[2].x = ptLst[0].x - shopShopIndexLen - 1;
				}
			} else if (ptLst[0].x >= clientRect.width() - leftPosX) {
				leftPosX = ptLst[0].x - drawWidth;
				ptLst[1].x = leftPosX + drawWidth - KScreenShopLeftPos;
				ptLst[2].x = leftPosX + drawWidth - shopShopIndexLen
						- KScreenShopLeftPos;
			} else {
				if ((ptLst[0].x + shopShopIndexLen) >= (leftPosX + drawWidth)) {
					ptLst[1].x = ptLst[0].x - shopShopIndexLen
							- KScreenShopLeftPos;
					ptLst[2].x = ptLst[0].x - shopShopIndexLen
							- KScreenShopIndexLen - KScreenShopLeftPos;
				} else {
					ptLst[1].x = ptLst[0].x + shopShopIndexLen
							- KScreenShopIndexLen * 2 / 3;
					ptLst[2].x = ptLst[0].x + shopShopIndexLen;
				}
			}

			RectF rectF = new RectF(leftPosX, ptY, leftPosX + drawWidth, 				
			ptY + ((clientRect.height() / 30 + shopShopFrontSize) * lines));
			
			float[] points = {
					ptLst[0].x, ptLst[0].y, 
					ptLst[1].x, ptLst[1].y, 
					ptLst[2].x, ptLst[2].y, 					
			};
			// The fill, pointer and borders are drawn in order: fill, filled triangle, stroked
			// rounded border, then the stroked triangle.
			canvas.drawRoundRect(rectF, 5, 5, paint);
			
			drawTriangle(canvas, ptLst);
			paint.setARGB(220, 62, 85, 152);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRoundRect(rectF, 5, 5, paint);
			// 描出指向店铺的三角形边框
			paint.setStrokeWidth(3);
			canvas.drawVertices(Canvas.VertexMode.TRIANGLE_FAN, ptLst.length * 2,
					points, 0, points, 0, null, 0, null, 0, 0, paint);

			paint.setStrokeWidth(2);
			paint.setStyle(Paint.Style.FILL);
			paint.setARGB(220, 243, 243, 243);
			Point middleLineStartPt;
			// A 2 px strip in the fill colour is drawn along the triangle's base, starting from
			// the leftmost base point, so the callout border does not cross the joint with the
			// pointer.
			if (ptLst[1].x >= ptLst[2].x) {
				middleLineStartPt = ptLst[2];
			} else {
				middleLineStartPt = ptLst[1];
			}
			Rect rect = new Rect(middleLineStartPt.x - 1, middleLineStartPt.y - 1,
					middleLineStartPt.x + Math.abs(ptLst[1].x - ptLst[2].x) - 1,
					middleLineStartPt.y + 1);
			if (middleLineStartPt.x < ptLst[0].x) {
				rect.left += 3;
			} else {
				rect.right -= 1;
			}
			canvas.drawRect(rect, paint);

			paint.setColor(Color.BLUE);
			paint.setTextSize(g_mapFontSize + 2);
			// If the name is too wide it is cut to leave room for "..." and the suffix is added.
			int len = Math.round(paint.measureText(POSTFIX));
			String str = selectScreenShopFriend.getName();
			String ptr = radarView.getUi().stretchPixelsSizeLen(paint, str, 0,
					drawWidth - 2);
			if (!ptr.equals(str)) {
				ptr = new StringBuilder()
						.append(radarView.getUi().stretchPixelsSizeLen(paint,
								str, 0, drawWidth - 2 - len)).append(POSTFIX)
						.toString();
			}
			canvas.drawText(ptr, leftPosX + 2,
					ptY + shopShopFrontSize + 3, paint);

			// Only typed shops have a second line. It shows the scrolling buffer from
			// firstScreenShopFontIndex, or the raw recent text before the first tick fills the
			// buffer.
			if (2 == lines) {
				paint.setColor(Color.RED);
				paint.setTextSize(g_mapFontSize);
				if (showScreenShopRecent.length() > 0) {
					ptr = radarView.getUi().stretchPixelsSizeLen(paint,
							showScreenShopRecent.toString(),
							firstScreenShopFontIndex, drawWidth - 2);
				} else {
					ptr = radarView.getUi()
							.stretchPixelsSizeLen(paint,
									selectScreenShopFriend.getRecent(), 0,
									drawWidth - 2);
				}
				canvas.drawText(ptr, leftPosX + 2, ptY + shopShopFrontSize*2 + clientRect.height()/30,
						paint);
			}
		}
	}

	/**
	 * 绘制指向选中店铺的三角形
	 * 
	 * @param canvas
	 * 
	 * @param ptLst
	 *            三角形的三个顶点
	 */
	private void drawTriangle(Canvas canvas, Point[] ptLst) {
		// Fills the pointer triangle with the current paint.
		Path path = new Path();
		path.moveTo(ptLst[0].x, ptLst[0].y);
		path.lineTo(ptLst[1].x, ptLst[1].y);
		path.lineTo(ptLst[2].x, ptLst[2].y);
		path.close();
		canvas.drawPath(path, paint);
	}

	/*********************************************** 绘制图层end */

	public void checkChangeCellIsOver() {
		Bl bl = radarView.getBl();
		// A change-cell check is armed only after a login response exists.
		if (bl.getLoginRes() != null) {
			mapTimerMgr.enablecheckChangeCellTask();
		}
	}

	// 初始化地图绘制参数
	public void initMapDrawParameters() {
		g_mapFontSize = Tools.getFontSize(1);
	}

	/******************************************** 内部函数 */
	private void reLoadMap(boolean isRestoreState, boolean isGetShopFriend) {
		// Clears the pending tile requests, the selection and the tiles, and optionally the shops.
		// Restoring uses mapPosParam with the login flag when its mode was 0; otherwise the
		// position comes from the current centre. It then asks for the tiles.
		radarView.resetMapRequestList();
		if (isGetShopFriend) {
			radarView.getBl().resetScreenShopList(2);
		}
		setSelectScreenShopNull();
		if (isRestoreState) {
			mapLevelOperateType = 0;
			radarView.getBl().setCtrMode(mapPosParam.ctrMode);
			Ctr ctr = new Ctr(mapPosParam.mapLevel, mapPosParam.leftCornerX,
					mapPosParam.leftCornerY);
			if (mapPosParam.ctrMode == 0) {
				radarView.getBl().setCtr(ctr, CtrActive.ACTIVE_LOGIN_GET);
				moveX = -mapPosParam.leftCornerX;
				moveY = -mapPosParam.leftCornerY;
				g_nLeftCornerX = mapPosParam.leftCornerX;
				g_nLeftCornerY = mapPosParam.leftCornerY;
			} else {
				radarView.getBl().setCtr(ctr, CtrActive.ACTIVE_AUTO_JUMP);
				resetStartPos();
			}
		} else {
			resetStartPos();
		}
		resetMap();
		radarView.checkNeedGetMap();
		if (isGetShopFriend) {
			sendGetShopFriendMsg();
		}
	}

	public void resetStartPos() {
		// Sets the view position to the centre's offset and moveX/moveY to its negative.
		Ctr ctr = radarView.getBl().getCtr();
		moveX = -ctr.offsetX;
		moveY = -ctr.offsetY;
		g_nLeftCornerX = ctr.offsetX;
		g_nLeftCornerY = ctr.offsetY;
	}

	private void saveMapState() {
		mapPosParam.leftCornerX = g_nLeftCornerX;
		mapPosParam.leftCornerY = g_nLeftCornerY;
		mapPosParam.ctrMode = radarView.getBl().getCtrMode();
		mapPosParam.mapLevel = radarView.getBl().getMapLevel();
	}

	/**
	 * 指定当前是否手动或被动移动过地图
	 * 
	 * @return boolean
	 */
	public boolean getIsHaveMovedMap() {
		return (isHaveMovedMap);
	}

	/**
	 * 重绘地图
	 */
	public void repaint() {
		invalidate();
	}

	private void sendGetMapMmsMsg() {
		// Locks behind a progress bar whose cancel withdraws command 133.
		radarView.getUi().getReqMsgSender()
				.sendMapMmsMsg(g_nLeftCornerX, g_nLeftCornerY);
		isLockScreen = true;
		progressBarInfo = radarView.getUi().getContext().getResources()
				.getString(R.string.get_map_mms_from_server);
		progressBarValue = 0;
		cancelPbRunnable.setCancelCmdId(133);
		progressBar.addCancelButton(cancelPbRunnable);
		progressBar.raise(radarView.getMainFrameLayout());
		mapTimerMgr.enableProgressBarTask();
	}

	private void clickStatusBarDown(int ptX) {
		// Example: width 480 with an 80 px menu gives slots of 133 px. Up to 80 is the menu, up to
		// 213 is my position, up to 346 is zoomMap(0), and anything wider is zoomMap(1). Mode 2
		// cannot select the first two.
		int spaceWidth = (clientRect.width() - bmpMgr.statusBarMenu.getWidth())
				/ 3;
		if (ptX <= bmpMgr.statusBarMenu.getWidth()) {
			if (2 != radarShowType) {
				clickChangedValue = ClickingTarget.StatusBarMenu;
			}
		} else if (ptX <= (bmpMgr.statusBarMenu.getWidth() + spaceWidth)) {
			if (2 != radarShowType) {
				clickChangedValue = ClickingTarget.StatusBarCallBackOfMe;
			}
		} else if (ptX <= (bmpMgr.statusBarMenu.getWidth() + spaceWidth * 2)) {
			MobclickAgent.onEvent(getContext(), "ZoomOut", 1);
			clickChangedValue = ClickingTarget.StatusBarZoomOut;
		} else {
			MobclickAgent.onEvent(getContext(), "ZoomIn", 1);
			clickChangedValue = ClickingTarget.StatusBarZoomIn;
		}
	}

	private void clickBarButtonEvent() {
		if (clickChangedValue == ClickingTarget.StatusBarMenu) {
			MenuDialog menuDialog = radarView.getUi().getMenuDailog();
			boolean isChangeBaseView = false;
			// The shared menu is rebuilt when it is empty or was last built for another view.
			if (radarView != menuDialog.getMenuItemCmdListener()) {
				menuDialog.setMenuItemCmdListener(radarView);
				isChangeBaseView = true;
			}
			if ((menuDialog.getSize() <= 0) || isChangeBaseView) {
				menuDialog.clear();
				radarView.viewMenuCreate(menuDialog);
			}

			this.showMenu();
		} else if (clickChangedValue == ClickingTarget.StatusBarCallBackOfMe) {
			callBackPosOfMe(1);
		} else if (clickChangedValue == ClickingTarget.StatusBarZoomOut) {
			zoomMap(0);
		} else if (clickChangedValue == ClickingTarget.StatusBarZoomIn) {
			zoomMap(1);
		} else if (clickChangedValue == ClickingTarget.SFBarUp) {
			selectScreenShopFriend = radarView.getBl().getScreenShopFriend(
					radarView.getUpSelectScreenShopFriend());
		} else if (clickChangedValue == ClickingTarget.SFBarResult) {
			if (radarShowType == 0) {
				findMechantAdapter.getListMerchantAlert().show();
			} else {
				radarShowType = 0;
				if (backRunnable != null) {
					backRunnable.run();
				}
			}
		} else if (clickChangedValue == ClickingTarget.SFBarDown) {
			selectScreenShopFriend = radarView.getBl().getScreenShopFriend(
					radarView.getDownSelectScreenShopFriend());
		} else if (clickChangedValue == ClickingTarget.PBarChangeCity) {
			if (1 == radarView.getUi().getCityAreaLabel(2)) {
				showFastJump();
			} else {
				enableGetCityDataProgressBar();
			}
		} else if (clickChangedValue == ClickingTarget.PBarMapAround) {
			invokeHotShopTypeDialog();
		} else if (clickChangedValue == ClickingTarget.PBarHide) {
			mapSliderDriver.enableDriver(clientRect.width() / 2, 0, (byte) 2);
		} else if (clickChangedValue == ClickingTarget.PBarFind) {
			if (1 == radarView.getUi().getCityAreaLabel(3)) {
				findMechantAdapter.getFindMerchantAlert().show();
			} else {
				enableGetCityDataProgressBar();
			}
		} else if (clickChangedValue == ClickingTarget.PBarShowBtn) {
			isShowPolitageBar = true;
			mapSliderDriver.enableDriver(clientRect.width() / 2, 0, (byte) 1);
		}
	}

	/**
	 * 放大或缩小地图
	 * 
	 * @param zoomType
	 *            0:放大 1:缩小
	 */
	private void zoomMap(int zoomType) {
		// zoomMap(0) is refused at level 13 and zoomMap(1) at level 1. A new request starts only
		// when no zoom is already pending.
		if (zoomType == 0) {
			if (MAP_MAX_LEVEL == radarView.getBl().getMapLevel()) {
				MessageDialog.showInfo(0, radarView.getUi().getContext(),
						R.string.map_is_max, R.string.button_ok, null);
				return;
			}
		} else if (MAP_MIN_LEVEL == radarView.getBl().getMapLevel()) {
			MessageDialog.showInfo(0, radarView.getUi().getContext(),
					R.string.map_is_min, R.string.button_ok, null);
			return;
		}
		if (mapLevelOperateType == 0) {
			if (zoomType == 0) {
				mapLevelOperateType = 1;
			} else {
				mapLevelOperateType = 2;
			}
			// Removes pending messages with command ids 15 and 13, empties the map request list
			// and zeroes the counters that drawGetDataTips reads, before asking for the position
			// at the new level.
			radarView.setDueToMapCtr(g_nLeftCornerX, g_nLeftCornerY);
			radarView.getBl().delAllMsgByCmdId(15);
			radarView.getBl().delAllMsgByCmdId(13);
			radarView.getBl().getMapRequestLst().clear();
			clearCurMapReqCount();
			if (zoomType == 0) {
				radarView.sendGetOffsetXYInNewMapLevelMsg(g_nLeftCornerX,
						g_nLeftCornerY, radarView.getBl().getMapLevel(),
						(byte) 1, 1);
			} else {
				radarView.sendGetOffsetXYInNewMapLevelMsg(g_nLeftCornerX,
						g_nLeftCornerY, radarView.getBl().getMapLevel(),
						(byte) 0, 0);
			}
		}
	}

	public void sendGetShopPreferentialMsg(String reqId, String province,
			int RequestMsgId) {
		radarView
				.getUi()
				.getReqMsgSender()
				.sendGetPreferentialMsg(reqId, province, RequestMsgId);
	}

	public void sendGiveShopComment(String reqId, byte grade, int expense,
			String comment, int x, int y, int RequestMsgId) {
		radarView
				.getUi()
				.getReqMsgSender()
				.sendGiveShopCommentMsg(reqId, grade, expense, comment,
						x, y, RequestMsgId);
	}

	public void sendGetShopInfoMsg(String shopId, byte shopType, int curPage,
			int RequestMsgId, boolean isLock) {
		radarView
				.getUi()
				.getReqMsgSender()
				.sendGetShopInfo(shopId, curPage, g_nLeftCornerX,
						g_nLeftCornerY, shopType, RequestMsgId);
		// With isLock, the shop type picks the cancel command and progress text, the screen locks
		// and the ticks start. Other types keep the previous text and cancel id.
		if (isLock) {
			isLockScreen = true;
			switch (shopType) {
			case 1:
				cancelPbRunnable.setCancelCmdId(35);
				progressBarInfo = radarView
						.getUi()
						.getContext()
						.getResources()
						.getString(R.string.get_shop_address_from_server);
				break;
			case 3:
				cancelPbRunnable
						.setCancelCmdId(31);
				progressBarInfo = radarView
						.getUi()
						.getContext()
						.getResources()
						.getString(R.string.get_shop_recommend_from_server);
				break;
			case 4:
				cancelPbRunnable
						.setCancelCmdId(33);
				progressBarInfo = radarView
						.getUi()
						.getContext()
						.getResources()
						.getString(R.string.get_shop_prefer_from_server);
				break;
			case 5:
				cancelPbRunnable.setCancelCmdId(41);
				progressBarInfo = radarView
						.getUi()
						.getContext()
						.getResources()
						.getString(R.string.get_shop_comment_from_server);
				break;
			case 2:
				cancelPbRunnable.setCancelCmdId(161);
				progressBarInfo = radarView
						.getUi()
						.getContext()
						.getResources()
						.getString(R.string.get_shop_info_from_server);
				break;
			default:
				break;
			}
			progressBarValue = 0;
			progressBar.addCancelButton(cancelPbRunnable);
			progressBar.raise(radarView.getMainFrameLayout());
			mapTimerMgr.enableProgressBarTask();
		}
	}

	private void backToHomeOrSoftTop() {
		radarView.getUi().exitApp(1);
	}

	private boolean dueToMotionEvent(MotionEvent event, int type) {
		// Every unlocked event counts as user movement for ChangeCellWaitRunnable.
		if (!isLockScreen) {
			isHaveMovedMap = true;
			int ptX = (int) event.getX();
			int ptY = (int) event.getY();
			int screenHeight = clientRect.height();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (type == 0) {
					// 轨迹球按钮用于显示或隐藏商户信息框
					if (2 != radarShowType) {
						if (shopInfoDialog.getShop() != selectScreenShopFriend) {
							sendGetShopInfoMsg(
									selectScreenShopFriend.getId(),
									(byte) 1, -1, 0, true);
						} else {
							shopInfoDialog.setShop(selectScreenShopFriend, null);
						}
						repaint();
					} else {
						radarShowType = 0;
						if (backRunnable != null) {
							backRunnable.run();
						}
					}
					break;
				}
				// On touch down, controls are tested in order: status bar, back-to-results button,
				// up/down pair, round control, then the callout. Only a touch that hits none of
				// them can select a marker or start a drag.
				if (ptY >= (screenHeight - bmpMgr.statusBar_Bg.getHeight())) { // 下面的菜单条
					clickStatusBarDown(ptX);
				} else if (clickBackShopResult(ptX, ptY)) { // 返回店铺搜索结果
					startDragPt.x = ptX;
					startDragPt.y = ptY;
					repaint();
					break;
				} else if (clickShopUpDown(ptX, ptY)) { // 选择店铺条
					startDragPt.x = ptX;
					startDragPt.y = ptY;
					repaint();
					break;
				} else if (clickPolitageBarDown(ptX, ptY)) { // 在间被条上点击
					startDragPt.x = ptX;
					startDragPt.y = ptY;
					repaint();
					break;
				} else if (clickShopRecent(ptX, ptY)) {
					if (2 != radarShowType) {
						if (shopInfoDialog.getShop() != selectScreenShopFriend) {
							sendGetShopInfoMsg(
									selectScreenShopFriend.getId(),
									(byte) 1, -1, 0, true);
						} else {
							shopInfoDialog.setShop(selectScreenShopFriend, null);
						}
						repaint();
					} else {
						radarShowType = 0;
						if (backRunnable != null) {
							backRunnable.run();
						}
					}
					break;
				} else if (2 != radarShowType) {
					if (backRunnable != null) {
						radarShowType = 0;
					}
					// Touching a marker selects it without dragging; touching empty map clears the
					// selection and starts a drag.
					ScreenShopFriend ss = radarView.getSelectedOne(ptX, ptY, false);
					selectScreenShopFriend = ss;
					if (ss != null) {
						repaint();
						break;
					}
					isDrag = true;
				} else {
					isDrag = true; // 电影院模式下只能移动
				}
				startDragPt.x = ptX;
				startDragPt.y = ptY;
				preDragPt.x = ptX;
				preDragPt.y = ptY;
				repaint();
				break;
			case MotionEvent.ACTION_MOVE:
				if (type == 0) {
					moveDirectory(-1, 1, preDragPt, ptX, ptY);
					if (2 != radarShowType) {
						ScreenShopFriend ss = radarView.getSelectedOne(
								clientRect.width() / 2,
								clientRect.height() / 2, true);
						if ((ss == null) || (ss != null)
								&& (selectScreenShopFriend == null)
								|| (ss != selectScreenShopFriend)) {
							selectScreenShopFriend = ss;
						}
					}
				}
				if ((type == 1) && isDrag) {
					moveDirectory(-1, 1, preDragPt, ptX, ptY);
				}
				// Hit tests repeat on move so the highlight follows the finger.
				if (ptY >= (screenHeight - bmpMgr.statusBar_Bg.getHeight())) {
					clickStatusBarDown(ptX);
				}
				clickShopUpDown(ptX, ptY);
				clickPolitageBarDown(ptX, ptY);
				clickBackShopResult(ptX, ptY);
				preDragPt.x = ptX;
				preDragPt.y = ptY;
				repaint();
				break;
			case MotionEvent.ACTION_UP:
				if (type == 0) {
					mapTimerMgr.enableCheckMapTask();
					mapTimerMgr.enableGetShopTask();
				} else {
					boolean isClick = false;
					// Example: a touch down at (100, 100) and up at (105, 110) moves less than 9
					// and 12 px, so it counts as a click. A drag arms the timers; a click with no
					// drag runs the highlighted control's action.
					if ((Math.abs(ptX - startDragPt.x) < Move_X_Stet)
							&& (Math.abs(ptY - startDragPt.y) < Move_Y_Stet)) {
						isClick = true;
					}
					if (isDrag && !isClick) {
						isDrag = false;
						mapTimerMgr.enableCheckMapTask(); // 启动定时器
						mapTimerMgr.enableGetShopTask();
					} else {
						if (!isDrag) {
							if (isClick) {
								clickBarButtonEvent();
							}
						}
						isDrag = false;
					}
					clickChangedValue = ClickingTarget.UnKown;
					repaint();
				}
			}
			checkChangeCellIsOver();
		}

		return false;
	}

	private void invokeHotShopTypeDialog() {
		// The category dialog needs city area label 1 to be 1; otherwise city data is fetched
		// first.
		if (1 == radarView.getUi().getCityAreaLabel(1)) {
			showHotShopTypeDialog();
		} else {
			enableGetCityDataProgressBar();
		}
	}

	/**
	 * 显示提示城市数据的进本条
	 */
	private void enableGetCityDataProgressBar() {
		// Locks the screen behind a progress bar whose cancel withdraws command 137.
		isLockScreen = true;
		progressBarInfo = radarView.getUi().getContext().getResources()
				.getString(R.string.get_city_data_from_server);
		progressBarValue = 0;
		cancelPbRunnable.setCancelCmdId(137);
		progressBar.addCancelButton(cancelPbRunnable);
		progressBar.raise(radarView.getMainFrameLayout());
		mapTimerMgr.enableProgressBarTask();
	}

	private void showHotShopTypeDialog() {
		// The category names are cached until a city change or logout clears them. Choosing a
		// category checks the position, stores its id as shopTypeLst, clears the shops and
		// requests new ones.
		if (hotShopTypeArr == null) {
			Vector<com.melleren.somewhere.bl.msg.SwitchCityRes.ItemAutoFASection> hotShopTypeLst = radarView
					.getUi().getBl().getDbInterface().getCurCityData()
					.getSwitchCityDataRes().getHotShopTypeLst();
			int count = hotShopTypeLst.size();
			hotShopTypeArr = new String[count];
			for (int i = 0; i < count; i++) {
				hotShopTypeArr[i] = hotShopTypeLst.get(i).getItemName();
			}
		}
		tgd = new TextGroupDialog(radarView.getUi().getContext(), radarView
				.getUi().getContext().getString(R.string.around),
				hotShopTypeArr, selectHotShopTypeIdx,
				new TextGroupDialog.OnCancelClickReturnListener() {
					@Override
					public void clickReturn(View view) {
					}
				}, new TextGroupDialog.OnItemSelectListener() {
					@Override
					public void OnClickItemReturn(AdapterView<?> parent,
							View view, int pos, long id) {
						Vector<com.melleren.somewhere.bl.msg.SwitchCityRes.ItemAutoFASection> hotShopTypeLst = radarView
								.getUi().getBl().getDbInterface()
								.getCurCityData().getSwitchCityDataRes()
								.getHotShopTypeLst();
						if ((pos < 0) || (pos >= hotShopTypeLst.size())) {
							return;
						}
						selectHotShopTypeIdx = pos;
						shopTypeLst = Integer.toString(hotShopTypeLst.get(
								selectHotShopTypeIdx).getItemID());
						getBl().resetScreenShopList(0);
						sendGetShopFriendMsg();
					}
				});
		tgd.show();
	}

	@Override
	public void dismiss() {

	}

	@Override
	public void onSaveSysConfig() {
		// Clears the selection and re-lays the markers after the settings are saved.
		if (selectScreenShopFriend != null) {
			selectScreenShopFriend.isSelect(false);
			setSelectScreenShopNull();
		}
		radarView.reAdjustScreenShop();
	}
}
