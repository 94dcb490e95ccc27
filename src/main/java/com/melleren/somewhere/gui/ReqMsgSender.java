/*
 * Builds the typed request messages the app sends to its server and passes each one to the UI
 * interface for delivery. Most methods create one request and fill it with the session token and
 * map level. Both are read from `ui.getBl()` at call time, so they reflect the current session and
 * map. The image and screen-shop methods instead split their work into several messages that share
 * one request id. The screen-shop method also rewrites the static tile-size fields, which later
 * calls then read. Movie and cinema requests take their city code from `MovieListView` and fall
 * back to the stored current city when it is null.
 */
package com.melleren.somewhere.gui;

import android.util.Log;

import com.melleren.extlib.PhoneControl;
import com.melleren.somewhere.bl.Bl;
import com.melleren.somewhere.bl.Ctr;
import com.melleren.somewhere.bl.DbInterface;
import com.melleren.somewhere.bl.msg.AutoUpdateReq;
import com.melleren.somewhere.bl.msg.GetCancelBindReq;
import com.melleren.somewhere.bl.msg.GetCinemaListByMovieReq;
import com.melleren.somewhere.bl.msg.GetCinemaListReq;
import com.melleren.somewhere.bl.msg.GetFeedbackReq;
import com.melleren.somewhere.bl.msg.GetMmsPictureReq;
import com.melleren.somewhere.bl.msg.GetMovieListOfTheaterReq;
import com.melleren.somewhere.bl.msg.GetMovieListReq;
import com.melleren.somewhere.bl.msg.GetMoviePlayTimeListReq;
import com.melleren.somewhere.bl.msg.GetNotesReq;
import com.melleren.somewhere.bl.msg.GetOffsetByCellIDReq;
import com.melleren.somewhere.bl.msg.GetOffsetByLongitudeAndLatitudeReq;
import com.melleren.somewhere.bl.msg.GetPictureReq;
import com.melleren.somewhere.bl.msg.GetPreferentialListReq;
import com.melleren.somewhere.bl.msg.GetPreferentialReq;
import com.melleren.somewhere.bl.msg.GetScreenShopFriendReq;
import com.melleren.somewhere.bl.msg.GetShopAddressReq;
import com.melleren.somewhere.bl.msg.GetShopCommendInfoReq;
import com.melleren.somewhere.bl.msg.GetShopCommendListReq;
import com.melleren.somewhere.bl.msg.GetShopCommentReq;
import com.melleren.somewhere.bl.msg.GetShopInfoReq;
import com.melleren.somewhere.bl.msg.GetShopOfAroundReq;
import com.melleren.somewhere.bl.msg.LoginReq;
import com.melleren.somewhere.bl.msg.SwitchCityReq;
import com.melleren.somewhere.db.model.UserInfo;
import com.melleren.somewhere.gui.movie.MovieListView;
import com.melleren.somewhere.pl.PhoneFunction;
import com.melleren.somewhere.pl.UiSetting;

import java.util.Vector;

public class ReqMsgSender {
	/**
	 * Every request goes out through this interface, and the business-layer object that supplies
	 * the token, map level, cell id, coordinates and stored user data is also reached through it.
	 */
	private UIInterface ui;

	/**
	 * Maximum number of picture ids carried by one `GetPictureReq`; `sendUpdatingImageMsg` splits
	 * longer id lists into packs of this size.
	 */
	public static final int PIC_REQUEST_PACK_COUNT = 3;
	/**
	 * Mutable tile size for screen-shop requests: `sendScreenShopMsg` overwrites both fields on
	 * every call, so later calls compare against the last computed value rather than 320.
	 */
	public static int Get_Shop_Base_Width = 320;
	public static int Get_Shop_Base_Height = 320;

	public static final int SCREEN_MAP_MMS_WIDTH = 200;
	public static final int SCREEN_MAP_MMS_HEIGHT = 200;

	public ReqMsgSender(UIInterface ui) {
		this.ui = ui;
	}


	/**
	 * 发送切换城市请求
	 * 
	 * @param newCityCode
	 *            需切换的城市区域号码
	 * @param requestId
	 *            请求id
	 * @param localPartnerVer
	 *            本地商家标签数据版本号
	 * @param localPlacemarkVer
	 *            本地地标数据版本号
	 */
	public void sendchangingCityMsg(String newCityCode, int requestId,
			int localPartnerVer, int localPlacemarkVer) {
		// Combines the caller's local shop-type and landmark data versions with the current token
		// and map level into a single switch-city request, sent with flag 1.
		SwitchCityReq req = new SwitchCityReq();
		req.setTokenId(ui.getBl().getTokenId());
		req.setVersion(6);
		req.setCityCode(newCityCode);
		req.setShopTypeDataVer(localPartnerVer);
		req.setLandmarkVer(localPlacemarkVer);
		req.setRequestId(requestId);
		req.setMapLevel(ui.getBl().getMapLevel());
		ui.sendMessageToBL(req, (byte) 1);
	}

	/**
	 * 发送图片增量更新询问消息
	 * 
	 * @param imageIdList
	 *            图片id列表
	 * @param requestId
	 *            请求id
	 */
	public void sendUpdatingImageMsg(Vector<String> imageIdList, int requestId) {
		// Ceiling division of the id count by the pack size: 7 ids give 7/3 = 2 plus 1 for the
		// remainder, so 3 packs. An empty list gives 0 and sends nothing.
		int count = imageIdList.size() / PIC_REQUEST_PACK_COUNT;
		if (imageIdList.size() % PIC_REQUEST_PACK_COUNT != 0) {
			count++;
		}
		for (int i = 0; i < count; i++) {
			GetPictureReq req = new GetPictureReq();
			req.setTokenId(ui.getBl().getTokenId());

			// 准备图片id列表
			Vector<String> sendPackLst = new Vector<String>();
			// Takes ids from `i*3` up to but not including `(i+1)*3`, stopping at the list end.
			// With 7 ids, pack 2 holds only index 6.
			for (int j = i * PIC_REQUEST_PACK_COUNT; j < (i + 1)
					* PIC_REQUEST_PACK_COUNT
					&& j < imageIdList.size(); j++) {
				sendPackLst.add(imageIdList.get(j));
			}
			req.setPictureIdList(sendPackLst);
			// All packs carry the same request id, so replies to one call cannot be told apart by
			// id alone.
			req.setRequestId(requestId);
			req.setVersion(8);
			ui.sendMessageToBL(req, (byte) 1);
		}

	}

	/**
	 * 发送程序自动更新检测请求
	 * 
	 * @param curVersion
	 *            当前版本号
	 * @param platform
	 *            平台类型
	 * @param programVersionType
	 *            版本类型
	 * @param resquestId
	 *            请求id
	 */
	public void sendAutoUpdatingMsg(String curVersion, String platform,
			String programVersionType, int resquestId) {
		// Unlike most requests here, no token id is set, and the message is handed over with flag
		// 0 instead of 1.
		AutoUpdateReq req = new AutoUpdateReq();
		req.setVersion(1);
		req.setRequestId(resquestId);
		req.setProgramVer(curVersion);
		req.setProgramVersionType(programVersionType);
		req.setPlatformType(platform);
		ui.sendMessageToBL(req, (byte) 0);
	}

	/**
	 * 发送获取周围商家的消息
	 * 
	 * @param offsetX
	 *            当前地图的offset X
	 * @param offsetY
	 *            当前地图的offset Y
	 * @param type
	 *            类型
	 * @param shopTypeIdLst
	 *            商家类型id列表
	 * @param requesId
	 *            请求id
	 * @return 发送的请求数
	 */
	public int sendScreenShopMsg(int offsetX, int offsetY, int type,
			String shopTypeIdLst,int requesId) {
		// Splits the current screen into a grid of tiles and sends one shop request per tile,
		// centred on that tile.
		int getShopScopeWidth = UiSetting.screenWidth;
		int getShopScopeHeight = UiSetting.screenHeight;

		// A dimension larger than the current base becomes half the screen, otherwise the whole
		// screen. For example, a 480-wide screen against the initial 320 gives 240, and a 300-wide
		// screen gives 300.
		if (getShopScopeWidth > Get_Shop_Base_Width) {
			Get_Shop_Base_Width = (getShopScopeWidth) / 2;
		}else{
			Get_Shop_Base_Width = getShopScopeWidth;
		}
		if (getShopScopeHeight > Get_Shop_Base_Height) {
			Get_Shop_Base_Height = (getShopScopeHeight) / 2;
		}else{
			Get_Shop_Base_Height = getShopScopeHeight;
		}
		
		// Ceiling of screen size over tile size. 480/240 divides evenly, so 2 columns; a 500-wide
		// screen against a 240 base would give 500/240 + 1 = 3.
		int xPackCount = (getShopScopeWidth / Get_Shop_Base_Width) + 1;
		if (getShopScopeWidth % Get_Shop_Base_Width == 0)
			xPackCount = (getShopScopeWidth / Get_Shop_Base_Width);

		int yPackCount = (getShopScopeHeight / Get_Shop_Base_Height) + 1;
		if (getShopScopeHeight % Get_Shop_Base_Height == 0)
			yPackCount = (getShopScopeHeight / Get_Shop_Base_Height);

		for (int i = 0; i < xPackCount; i++) {
			for (int y = 0; y < yPackCount; y++) {
				
				GetScreenShopFriendReq req = new GetScreenShopFriendReq();
				req.setTokenId(ui.getBl().getTokenId());
				req.setVersion(7);
				req.setRequestId(requesId);
				// Tile centre relative to the screen centre. With 2 columns of 240, i=0 gives
				// offsetX - (240 - 120) = offsetX - 120 and i=1 gives offsetX + 120; a single
				// column gives offsetX itself.
				Ctr ctr = new Ctr(ui.getBl().getMapLevel(),
						offsetX - ((xPackCount - i * 2) * Get_Shop_Base_Width / 2
								- Get_Shop_Base_Width / 2),
						offsetY - ((yPackCount - y * 2) * Get_Shop_Base_Height / 2
								- Get_Shop_Base_Height / 2));
				req.setCtrInfo(ctr);
				req.setIsShowChum((byte) 0);
				req.setIsShowFriend((byte) 0);
				req.setIsShowNetFriend((byte) 0);
				req.setShopTypeId(shopTypeIdLst);
				req.setType((byte) type);
				// Arguments are passed height first, then width.
				req.setScreenInfo(Get_Shop_Base_Height, Get_Shop_Base_Width);
				ui.sendMessageToBL(req, (byte) 1);
			}
		}
		// Number of messages just sent, for example 2 × 2 = 4 on a 480 × 800 screen.
		return xPackCount * yPackCount;
	}

	/**
	 * 获取周边商家的请求消息
	 * 
	 * @param keywordType
	 *            关键字类型
	 * @param keyword
	 *            关键字
	 * @param pageNumber
	 *            需要获取的页数
	 * @param level
	 *            屏幕当前地图的level
	 * @param x
	 *            屏幕当前地图的offset X
	 * @param y
	 *            屏幕当前地图的offset Y
	 */
	public void sendGetShopOfAroundMsg(byte keywordType, String keyword,
			int pageNumber, int level, int x, int y) {
		// Uses the level passed by the caller, not the business layer's current map level as most
		// other requests do.
		GetShopOfAroundReq req = new GetShopOfAroundReq();
		req.setTokenId(ui.getBl().getTokenId());
		req.setVersion(7);
		req.setSearchType(keywordType);
		req.setCondition(keyword);
		req.setPage(pageNumber);
		req.setLevel(level);
		req.setX(x);
		req.setY(y);
		ui.sendMessageToBL(req, (byte) 1);
	}

	/**
	 * 发送获取mms地图的消息
	 * 
	 * @param offsetX
	 * @param offsetY
	 */
	public void sendMapMmsMsg(int offsetX, int offsetY) {
		GetMmsPictureReq req = new GetMmsPictureReq();
		req.setVersion(2);
		req.setTokenId(ui.getBl().getTokenId());
		req.setLevel(ui.getBl().getMapLevel());
		req.setLevel(ui.getBl().getMapLevel());
		req.setOffsetX(offsetX);
		req.setOffsetY(offsetY);
		ui.sendMessageToBL(req, (byte) 1);
	}

	/**
	 * 发送获取便签数据的消息
	 */
	public void sendStartNotesMsg() {
		GetNotesReq req = new GetNotesReq();
		req.setVersion(6);
		req.setTokenId(ui.getBl().getTokenId());
		// The city code comes from the stored current city area number.
		req.setCityCode(ui.getBl().getDbInterface().getCurCityAreaNum());
		ui.sendMessageToBL(req, (byte) 1);
	}

	/**
	 * 发送获取基站坐标偏移量的请求
	 */
	public void sendGetOffsetByCellIDReqMsg() {
		GetOffsetByCellIDReq req = new GetOffsetByCellIDReq();
		req.setTokenId(ui.getBl().getTokenId());
		req.setCellId(ui.getBl().getCellId());
		req.setMapLevel(ui.getBl().getMapLevel());
		req.setVersion(2);
		// Both coordinates within 0.000001 of zero count as having no position.
		if (Math.abs(ui.getBl().getLatitude()) < 0.000001d
				&& Math.abs(ui.getBl().getLongitude()) < 0.000001d) {
			// Without a position, the request is type 2 and carries only the cell id and map
			// level; otherwise it is type 0 and includes longitude and latitude.
			req.setReqMsgType((byte) 2);
		} else {
			req.setReqMsgType((byte) 0);
			req.setLongitude(ui.getBl().getLongitude());
			req.setLatitude(ui.getBl().getLatitude());
		}

		ui.sendMessageToBL(req, (byte) 1);
	}

	/**
	 * 发送根据经纬度请求偏移量的消息
	 */
	public void sendGetOffsetByLongitudeAndLatitudeMsg() {
		GetOffsetByLongitudeAndLatitudeReq req = new GetOffsetByLongitudeAndLatitudeReq();
		req.setTokenId(ui.getBl().getTokenId());
		req.setMapLevel(ui.getBl().getMapLevel());
		req.setLongitude(ui.getBl().getLongitude());
		req.setLatitude(ui.getBl().getLatitude());
		ui.sendMessageToBL(req, (byte) 1);
	}

	/**
	 * 发送登陆请求
	 */
	public void sendLoginReq() {
		LoginReq req = new LoginReq();
		req.setVersion(9);
		// Credentials come from stored data: the current user id and the password in the saved
		// `UserInfo`. No token id is set on this request.
		req.setPhoneOrId(ui.getBl().getDbInterface().getCurUserId());
		req.setPwd(ui.getBl().getDbInterface().getUserInfo().getPwd());
		req.setProgramVer("1.0.4");
		req.setPhoneModel(PhoneControl.getPhoneModel()); // 获取当前手机的模式
		req.setProgramType("Anroid&Ophone");
		/* ----- 设置基站偏移量请求信息 ----- */
		Bl bl = ui.getBl();
		req.setMapLevel(bl.getMapLevel());
		req.setCellId(bl.getCellId());
		req.setCityListVer(bl.getDbInterface().getmCityListDataVersion());
		req.setImei(PhoneFunction.getImei(ui.getContext()));
		// Sent through `Bl.sendMsg` directly with flag 0, not through `ui.sendMessageToBL` like
		// the other requests.
		ui.getBl().sendMsg(req, (byte) 0);
	}

	/**
	 * 发送请求特惠商家排序
	 * 
	 * @param specialSortID
	 */
	public void sendSpecialSortReq(String specialSortID) {

	}

	/**
	 * 发送获取特惠信息的请求
	 * 
	 * @param pId
	 *            特惠id
	 * @param province
	 *            所属大地图省份（或直辖市）
	 * @param requestId
	 */
	public void sendGetPreferentialMsg(String pId, String province,
			int requestId) {
		// Sends one preferential lookup by id and province, carrying the caller's request id.
		GetPreferentialReq req = new GetPreferentialReq();
		req.setVersion(8);
		req.setTokenId(ui.getBl().getTokenId());
		req.setPId(pId);
		req.setProvince(province);
		req.setRequestId(requestId);
		ui.sendMessageToBL(req, (byte) 1);
	}

	/**
	 * 将查看商家详情的请求消息发送至服务器
	 */

	public void sendGetShopInfo(String shopId, int currPage, int x, int y,
			byte typeId, int requestId) {
		// `typeId` 1 to 5 selects which shop request is built; all of them carry the shop id, map
		// level, x, y and request id.
		switch (typeId) {
		case 1: { // 商家地址
			GetShopAddressReq req = new GetShopAddressReq();
			req.setVersion(6);
			req.setTokenId(ui.getBl().getTokenId());
			req.setShopId(shopId);
			req.setLevel(ui.getBl().getMapLevel());
			req.setX(x);
			req.setY(y);
			req.setRequestId(requestId);
			ui.sendMessageToBL(req, (byte) 1);
		}
			break;
		case 2: { // 商家详情
			GetShopInfoReq req = new GetShopInfoReq();
			req.setVersion(8);
			req.setTokenId(ui.getBl().getTokenId());
			req.setShopId(shopId);
			req.setLevel(ui.getBl().getMapLevel());
			req.setX(x);
			req.setY(y);
			req.setRequestId(requestId);
			ui.sendMessageToBL(req, (byte) 1);
		}
			break;
		case 3: { // 商家点评（具体）
			GetShopCommendInfoReq req = new GetShopCommendInfoReq();
			req.setVersion(6);
			req.setTokenId(ui.getBl().getTokenId());
			req.setShopId(shopId);
			// `currPage` is used only by cases 3 and 5; the other cases ignore it.
			req.setcurrPage(currPage);
			req.setLevel(ui.getBl().getMapLevel());
			req.setX(x);
			req.setY(y);
			req.setRequestId(requestId);
			ui.sendMessageToBL(req, (byte) 1);
		}
			break;
		case 4: { // 商家特惠列表
			GetPreferentialListReq req = new GetPreferentialListReq();
			req.setVersion(7);
			req.setTokenId(ui.getBl().getTokenId());
			req.setShopId(shopId);
			req.setLevel(ui.getBl().getMapLevel());
			req.setX(x);
			req.setY(y);
			req.setRequestId(requestId);
			ui.sendMessageToBL(req, (byte) 1);
		}
			break;
		case 5: { // 商家点评列表
			GetShopCommendListReq req = new GetShopCommendListReq();
			req.setVersion(7);
			req.setTokenId(ui.getBl().getTokenId());
			req.setShopId(shopId);
			req.setPageNo(currPage);
			req.setMapLevel(ui.getBl().getMapLevel());
			req.setX(x);
			req.setY(y);
			req.setRequestId(requestId);
			ui.sendMessageToBL(req, (byte) 1);
			break;
		}
		// Any other `typeId` sends nothing.
		default: {

		}
		}

	}
	
	/**
	 * 发送取消绑定的请求
	 */
	public void sendGetCancelBindInfo(){
		GetCancelBindReq req=new GetCancelBindReq();
		req.setVersion(6);
		req.setTokenId(ui.getBl().getTokenId());
		DbInterface dbData = ui.getBl().getDbInterface();
		// The login id is the user id from the stored `UserInfo`.
		UserInfo userInfo = dbData.getUserInfo();
		req.setLoginId(userInfo.getUserId());
		
		ui.sendMessageToBL(req, (byte) 1);
	}
	
	/**
	 * 将发送商家点评的请求消息发送至服务器
	 */
	public void sendGiveShopCommentMsg(String shopId, byte grade,
			int expense, String content,int x,int y,int requestId) {

		// Carries the rating, expense and text along with the shop id, map level, position and the
		// caller's request id.
		GetShopCommentReq req = new GetShopCommentReq();
		req.setVersion(7);
		req.setTokenId(ui.getBl().getTokenId());
		req.setShopId(shopId);
		req.setGrade(grade);
		req.setExpense(expense);
		req.setContent(content);
		req.setMapLevel(ui.getBl().getMapLevel());
		req.setX(x);
		req.setY(y);
		req.setRequestId(requestId);
		ui.sendMessageToBL(req, (byte) 1);
	}

	/**
	 * 发送反馈意见
	 * 
	 * @param contentStr
	 * @param title
	 */
	public void sendFeedBack(String contentStr, String title) {
		GetFeedbackReq req = new GetFeedbackReq();
		req.setVersion(6);
		req.setTokenId(ui.getBl().getTokenId());
		Bl bl = ui.getBl();
		DbInterface dbData = bl.getDbInterface();
		req.setUserId(dbData.getUserInfo().getUserId());
		req.setContentStr(contentStr);
		req.setTitleStr(title);
		// Every feedback message uses the fixed request id 1.
		req.setRequestId(1);
		ui.sendMessageToBL(req, (byte) 1);

	}

	public void sendCinemaListMsg(int pageNo) {

		// Get电影院某页的信息
		GetCinemaListReq req = new GetCinemaListReq();
		// Prefers the city chosen in the movie list view and falls back to the stored current city
		// when that is null.
		String area = MovieListView.getCityCode();
		if (area == null)
			area = ui.getBl().getDbInterface().getCurCityAreaNum();
		Log.e("RedMsgSender", "sendCinemaListMsg, " + area);
		req.setVersion(6);
		req.setTokenId(ui.getBl().getTokenId());
		req.setCityCode(area);
		req.setPageNo(pageNo);
		ui.sendMessageToBL(req, (byte) 1);
	}

	public void sendCinemaListByMovieMsg(String movieId, byte day, int pageNo) {

		// Get cinema list showing the given movie
		GetCinemaListByMovieReq req = new GetCinemaListByMovieReq();
		// Same city-code fallback as `sendCinemaListMsg`; the day and page select which listing of
		// cinemas showing `movieId` is requested.
		String area = MovieListView.getCityCode();
		if (area == null)
			area = ui.getBl().getDbInterface().getCurCityAreaNum();
		Log.e("RedMsgSender", "sendCinemaListByMovieMsg, " + area);
		req.setVersion(6);
		req.setTokenId(ui.getBl().getTokenId());
		req.setCityCode(area);
		req.setMovieId(movieId);
		req.setDay(day);
		req.setPageNo(pageNo);
		ui.sendMessageToBL(req, (byte) 1);
	}

	public void sendGetMovieListMsg(byte day, int pageNum) {

		// Get movie list of the city
		GetMovieListReq req = new GetMovieListReq();
		// City code resolved the same way; the request asks for one page of the city's movies for
		// the given day.
		String area = MovieListView.getCityCode();
		if (area == null)
			area = ui.getBl().getDbInterface().getCurCityAreaNum();
		Log.e("RedMsgSender", "sendGetMovieListMsg, " + area);
		req.setVersion(6);
		req.setTokenId(ui.getBl().getTokenId());
		req.setCityCode(area);
		req.setDay(day);
		req.setPageNum(pageNum);
		ui.sendMessageToBL(req, (byte) 1);
		 
	}
	    public void sendGetTheaterMsg(int level, byte day, String theaterID,
	    		int page) {

			// Get movie list of a theater that you select from CinemaList Page
			GetMovieListOfTheaterReq req = new GetMovieListOfTheaterReq();
			// City code resolved the same way; level, day, theater id and page narrow the request
			// to one theater's movies.
			String area = MovieListView.getCityCode();
			if (area == null)
				area = ui.getBl().getDbInterface().getCurCityAreaNum();
			req.setVersion(6);
			req.setTokenId(ui.getBl().getTokenId());
			req.setCityCode(area);
			req.setLevel(level);
			req.setDay(day);
			req.setTheaterID(theaterID);
			req.setPage(page);
			ui.sendMessageToBL(req, (byte) 1);

	}
	    
	    public void sendGetMoviePlayTimeMsg(int level, byte day, String theaterID,
	    		String movieId,int requestId) {

			// Get play times of a movie in the given theater
			GetMoviePlayTimeListReq req = new GetMoviePlayTimeListReq();
			String area = MovieListView.getCityCode();
			if (area == null)
				area = ui.getBl().getDbInterface().getCurCityAreaNum();
			// Of the movie and cinema requests, only this one uses version 5 and carries a
			// caller-supplied request id.
			req.setVersion(5);
			req.setTokenId(ui.getBl().getTokenId());
			req.setCityCode(area);
			req.setLevel(level);
			req.setDay(day);
			req.setCinemaId(theaterID);
			req.setMovieId(movieId);
			req.setRequestId(requestId);
			ui.sendMessageToBL(req, (byte) 1);

	}

}
