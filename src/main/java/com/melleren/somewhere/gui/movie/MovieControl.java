/*
 * Handles menu commands, the back key and server replies for the movie screen, acting on the
 * MovieListView given through setMovieView. viewMenuItemCmd maps menu ids to the exit prompt,
 * settings, SMS invite, help, the update check, feedback, or a switch to the map view. For
 * updates, item 11 takes the UpdateAlert from movieView, locks its back key and shows it, and
 * afterSendUpdate later passes the server url into that same alert. For feedback,
 * onSendFeedbackMsg sends the text and sets isLockScreen, which makes onKeyDown ignore the back
 * key until afterSendFeedBack clears it and shows the result.
 */
package com.melleren.somewhere.gui.movie;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.msg.AutoUpdateRes;
import com.melleren.somewhere.bl.msg.GetFeedbackRes;
import com.melleren.somewhere.gui.BaseView;
import com.melleren.somewhere.gui.ViewId;
import com.melleren.somewhere.gui.login.FeedbackAlert;
import com.melleren.somewhere.gui.login.HelpAlert;
import com.melleren.somewhere.gui.login.SystemSetupDialog;
import com.melleren.somewhere.gui.login.UpdateAlert;
import com.melleren.somewhere.gui.radar.FeedbackListener;
import com.melleren.somewhere.pl.MenuDialog;
import com.melleren.somewhere.pl.MenuItemWl;
import com.melleren.somewhere.pl.MessageDialog;
import com.melleren.somewhere.pl.PhoneFunction;
import com.melleren.somewhere.pl.WCLog;

public class MovieControl extends View implements MessageDialog.OnClickReturnListener,
		FeedbackListener, SystemSetupDialog.OnSaveSysConfigListener {

	/**
	 * Dereferenced by nearly every method, so setMovieView must be called before any menu, key or
	 * reply handling.
	 */
	private MovieListView movieView = null;

	/**
	 * True from sending feedback until its reply arrives. While true, the back key is ignored.
	 */
	private boolean isLockScreen = false;

	/**
	 * Lets clickReturn tell the exit enquiry apart from other MessageDialog callbacks.
	 */
	private static final int EXIT_DIALOG_ID = 1;
	private static ProgressDialog mProgressDialog;
	private static boolean isCanncel = false;

	/** 系统设置对话框*/
	private SystemSetupDialog systemSetDlg = null;
	/** 帮助对话框*/
	private HelpAlert hlepDialog = null;
	/** 反馈对话框*/
	private FeedbackAlert feedBackAlert = null;

	/**更新提示框*/
	private UpdateAlert ua = null;
	
	/** 是否执行过基础视图切换操作 */
	private boolean isChangeBaseView = true;

	/**
	 * Nothing in this class sets isChangeBaseView back to false, so clickBarButtonEvent rebuilds
	 * the menu on every press.
	 */
	public MovieControl(Context context) {
		super(context);
	}

	public MovieControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MovieControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMovieView(MovieListView view) {
		this.movieView = view;
	}

	public BaseView getBaseView() {
		return movieView;
	}

	public void unInit() {

	}

	/**
	 * 关闭所有对话框
	 */
	public void closeAllDialogs() {
		if (systemSetDlg != null)
			systemSetDlg.close();

		if (feedBackAlert != null)
			feedBackAlert.dismiss();

		if (hlepDialog != null)
			hlepDialog.dismiss();
	}

	/** 响应点击菜单项事件 */
	public void viewMenuItemCmd(MenuItemWl item) {
		WCLog.Log("MapControl -> viewMenuItemCmd, menuItemId = "
				+ item.getMenuItemID());
		switch (item.getMenuItemID()) {
			case 5: // 退出
				showExitDialog();
				break;
			case 7: // 系统设置
				systemSetDlg = new SystemSetupDialog(movieView.getUi()
						.getContext(), this);
				systemSetDlg.show();
				break;
			case 9: // 邀请好友
				PhoneFunction
						.sendSMSBySystem(movieView
								.getUi()
								.getContext()
								.getString(
										R.string.invitting_friend_sms_body));
				break;
			case 10:
				loadHelp(0);
				break;
			case 11: // 检查更新
				// afterSendUpdate uses ua, which is assigned only here, so an update reply is
				// expected only after this item was chosen.
				ua = movieView.getUpdateAlert();
				// Locking the back key means the update dialog can be left only through its
				// buttons.
				ua.lockBackKey();
				ua.show();
				break;
			case 12:
				loadHelp(1);
				break;
			case 13: // 反馈
				feedBackAlert = new FeedbackAlert(movieView.getUi().getContext(), this);
				feedBackAlert.show();
				break;
			case 14: // 切换到视图 2
				isChangeBaseView = true;
				movieView.getUi().activeView(ViewId.ViewID_Map, true);
				break;
		}

	}

	/**
	 * 切换菜单的显示状态
	 */
	public void showMenu() {
		// 从管理器中取得唯一的一个对话框引用
		MenuDialog menuDialog = movieView.getUi().getMenuDailog();

		// 显示对话框
		if (menuDialog.isShowing()) {
			// Acts as a toggle: a visible menu is hidden, and an empty menu is never shown.
			menuDialog.dismiss();
		} else if (menuDialog.getSize() > 0) {
			menuDialog.show(true);
		}
	}

	private void showExitDialog() {

		MessageDialog
				.showEnquiry(
						EXIT_DIALOG_ID,
						movieView.getUi().getContext(),
						R.string.exit_notify,
						R.string.button_ok,
						R.string.button_cancel,
						this);
	}

	public void loadHelp(int type) {
		hlepDialog = new HelpAlert(movieView, type);
		hlepDialog.show();

	}

	private void backToHomeOrSoftTop() {
		movieView.getUi().exitApp(1);
	}

	public void clickBarButtonEvent() {
		// 从管理器中取得唯一的一个对话框引用
		MenuDialog menuDialog = movieView.getUi().getMenuDailog();
		// movieView is set as the command listener before the menu is rebuilt and shown. It is
		// rebuilt when it is empty or isChangeBaseView is set.
		menuDialog.setMenuItemCmdListener(movieView);
		if (menuDialog.getSize() <= 0 || isChangeBaseView) {
			menuDialog.clear();
			// 生成菜单
			movieView.viewMenuCreate(menuDialog);
		}

		// 显示菜单
		showMenu();
	}

	public void clickReturn(int dlgID, int buttonIndex) {
		// Only button index 0 of the exit enquiry exits the app. Other dialogs and buttons are
		// ignored.
		if ((buttonIndex == 0) && (dlgID == EXIT_DIALOG_ID)) {
			backToHomeOrSoftTop();
		}

	}

	public void onSaveSysConfig() {
	}

	public void onSendFeedbackMsg(String content, String title) {
		movieView.getUi().getReqMsgSender().sendFeedBack(content, title);
		// Locks the back key until afterSendFeedBack runs.
		isLockScreen = true;
	}

	/**
	 * 处理自动更新请求的返回结果
	 * @param res	自动更新请求的返回消息
	 */
	public void afterSendUpdate(final AutoUpdateRes res) {
		String url = res.getUrl();

		// A null url is passed along too, and setUpdatePackUrl then shows the failure text.
		ua.setUpdatePackUrl(url);

	}

	/**
	 * 向服务器发送反馈信息返回结果
	 * 
	 * @param res
	 *            向服务器发送反馈信息返回结果的消息
	 */
	public void afterSendFeedBack(GetFeedbackRes res) {
		// Unlocks the back key and drops the progress bar first. A result of 0 shows the success
		// message, and any other value shows the failure message.
		isLockScreen = false;
		movieView.cancelProgressBar();
		Context context = movieView.getUi().getContext();
		if (res.getResults() == 0) {
			MessageDialog
					.showInfo(
							0,
							context,
							context.getResources()
									.getString(
											R.string.success_in_send_freeback_to_server),
							context.getResources().getString(
									R.string.button_ok), null);
		} else {
			MessageDialog
					.showInfo(
							0,
							movieView.getUi().getContext(),
							context.getResources()
									.getString(
											R.string.fail_to_send_freeback_to_server),
							context.getResources().getString(
									R.string.button_ok), null);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled, opening the exit prompt. The method always returns false,
		// leaving the key unconsumed.
		if (!isLockScreen) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					showExitDialog();
					break;
			}
		}
		return false;
	}

	
}
