/*
 * Shows a splash view while login runs: a stretched background, a logo, a progress bar that fills
 * over time, and two lines of text. init starts a timer that advances the bar every 700 ms. Once
 * the bar is full, the timer posts a time-out error that exits the app, unless a network access
 * point dialog is present. unInit stops the timer and frees the bitmaps. runThread handles handler
 * messages: arg1 8 calls afterLogin, and arg1 128 passes an update URL to the update dialog. Error
 * responses stop the timer and show a dialog that either offers an update or exits the app.
 */
package com.melleren.somewhere.gui.login;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.Bl;
import com.melleren.somewhere.bl.DbInterface;
import com.melleren.somewhere.bl.msg.AutoUpdateRes;
import com.melleren.somewhere.gui.BaseView;
import com.melleren.somewhere.gui.UIInterface;
import com.melleren.somewhere.gui.ViewId;
import com.melleren.somewhere.pl.MenuDialog;
import com.melleren.somewhere.pl.MenuItemWl;
import com.melleren.somewhere.pl.MessageDialog;

import java.util.Timer;
import java.util.TimerTask;

public class LoadView extends BaseView {
	private byte jumpType = 0;
	private static int ErrorCode_AccountError = 100;

	private static int ErrorCode_LowVersion = 101;

	/**
	 * Lets the anonymous listeners below pass this view, since this inside them would mean the
	 * listener.
	 */
	LoadView loadView = this;

	Bl bl = getUi().getBl();

	DbInterface db = bl.getDbInterface();
	RealLoadView mView;
	UpdateAlert ua = null;

	public LoadView(UIInterface ui, int viewId) {
		super(ui, viewId);
		mView = new RealLoadView(ui.getContext());
	}

	@Override
	protected void unInit() {
		mView.stop();
	}

	@Override
	protected void init() {
		mView.start();
	}

	@Override
	protected void runThread(Message msg) {
		// The top byte of what selects the source, and only 0 is handled. For example, 0x01000008
		// gives 1 and is ignored.
		int nFromTo = (msg.what >> 24 & 0xff);

		switch (nFromTo) {
		case 0:
		{
			switch (msg.arg1) {

			case 8:
				afterLogin();
				break;
			// Auto-update reply: passes an empty URL when no update is flagged. ua is the dialog
			// created when the user accepts the low-version prompt.
			case 128:
				AutoUpdateRes autoUpdateRes = (AutoUpdateRes) (msg.obj);
				if (autoUpdateRes.getIsUpdate() == 1) {
					String url = autoUpdateRes.getUrl();
					ua.setUpdatePackUrl(url);
				} else {
					ua.setUpdatePackUrl("");
				}
				break;
			default:
				break;
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void layout() {
		getUi().getContext().setContentView(mView);
	}

	@Override
	public boolean onKeyDownView(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUpView(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEventView(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTrackballEventView(MotionEvent event) {
		return false;
	}

	@Override
	public void notifyErrMsgResponse(int commandIdoFMsg, int requestId,
			int errorCode, String errMsg) {
		// Stops the progress timer first, so its own time-out dialog cannot also appear.
		mView.mProcessTimer.cancel();
		// A null message is treated as a time-out.
		if (errMsg != null) {
			// Only command 7 with request 0 gets special handling: a low version offers an update,
			// and an account error or any other code exits.
			if (commandIdoFMsg == 7 && requestId == 0) {
				if (errorCode == ErrorCode_LowVersion) {
					MessageDialog.showEnquiry(
							0, getUi().getContext(),
							errMsg,
							getUi().getContext().getResources()
									.getString(R.string.button_ok),
							getUi().getContext().getResources()
									.getString(R.string.button_cancel),
							new MessageDialog.OnClickReturnListener() {
								public void clickReturn(int dlgID, int buttonIndex) {
									// The update dialog is created only for the first button; any
									// other button just closes the prompt.
									if (buttonIndex == 0) {
										ua = new UpdateAlert(loadView, true);
										ua.lockBackKey();
										ua.show();
									}
								}
							});
				} else if (errorCode == ErrorCode_AccountError) {
					MessageDialog
							.showError(
									0,
									getUi().getContext(),
									errMsg,
									getUi().getContext().getResources()
											.getString(R.string.button_ok),
									new MessageDialog.OnClickReturnListener() {
										public void clickReturn(int dlgID,
												int buttonIndex) {
											getUi().exitApp(0);
										}
									});
				} else {
					MessageDialog
							.showError(
									0,
									getUi().getContext(),
									errMsg,
									getUi().getContext().getResources()
											.getString(R.string.button_ok),
									new MessageDialog.OnClickReturnListener() {
										public void clickReturn(int dlgID,
												int buttonIndex) {
											getUi().exitApp(0);
										}
									});
				}

			} else {
				MessageDialog
						.showError(
								0,
								getUi().getContext(),
								errMsg,
								getUi().getContext().getResources()
										.getString(R.string.button_ok),
								new MessageDialog.OnClickReturnListener() {
									public void clickReturn(int dlgID,
											int buttonIndex) {
										getUi().exitApp(0);
									}
								});
			}
		} else {
			MessageDialog
					.showError(
							0,
							getUi().getContext(),
							getUi().getContext().getResources()
									.getString(R.string.response_time_out),
							getUi().getContext().getResources()
									.getString(R.string.button_ok),
							new MessageDialog.OnClickReturnListener() {
								public void clickReturn(int dlgID,
										int buttonIndex) {
									getUi().exitApp(0);
								}
							});
		}

	}

	@Override
	public void showMenu() {

	}

	@Override
	public void closeAllDialogs() {
		// Cancels the update dialog if the low-version prompt created one.
		if (ua != null) {
			ua.cancel();
		}

	}

	@Override
	public void viewMenuCreate(MenuDialog menu) {

	}

	@Override
	public void viewMenuItemCmd(MenuItemWl item) {

	}

	@Override
	public void viewMenuCreate(Menu menu) {

	}

	@Override
	public void viewMenuItemCmd(MenuItem item) {

	}

	@Override
	protected void onOrientationChanged(int orientation) {

	}

	/**
	 * Draws the splash full screen. mStep is advanced on the timer thread and read by onDraw to
	 * size the filled part of the bar.
	 */
	private class RealLoadView extends View {
		private Bitmap mLoadBmp = null;
		private Bitmap mLoadProcessBmp = null;
		private Bitmap mLoadProcessBgBmp = null;
		private Bitmap mLogBmp = null;
		private int mDrawProcessBmpTop;
		private int mDrawProcessBmpLeft;
		private int mLogBmpTop;
		private int mLogBmpLeft;
		private Timer mProcessTimer = null;

		int mScreenWidth, mScreenHeight;
		/**
		 * Pixels at the right of the progress image that the fill never reaches; see onDraw.
		 */
		private int mDis;
		private int mStep;
		private int mSteps;

		public RealLoadView(Context context) {
			super(context);

			mScreenWidth = getUi().getContext().getWindowManager()
					.getDefaultDisplay().getWidth();
			mScreenHeight = getUi().getContext().getWindowManager()
					.getDefaultDisplay().getHeight();

			initProgressInfo();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			Paint pt = new Paint();
			canvas.drawBitmap(
					mLoadBmp,
					new Rect(0, 0, mLoadBmp.getWidth(), mLoadBmp.getHeight()),
					new Rect(0, 0, mScreenWidth, mScreenHeight), pt);
			canvas.drawBitmap(mLogBmp, mLogBmpLeft, mLogBmpTop, pt);
			canvas.drawBitmap(mLoadProcessBgBmp, mDrawProcessBmpLeft,
					mDrawProcessBmpTop, pt);
			// Fill width grows with the step. For a 226 px image with mDis 26, step 0 gives 1 *
			// 200 / 100 = 2 px and step 99 gives 200 px.
			int drawProcessBmpWidth = (mStep + 1)
					* (mLoadProcessBmp.getWidth() - mDis) / mSteps;
			Rect srcRect = new Rect(0, 0, drawProcessBmpWidth,
					mLoadProcessBmp.getHeight());

			RectF dstRect = new RectF(mDrawProcessBmpLeft,
					mDrawProcessBmpTop, mDrawProcessBmpLeft + srcRect.width(),
					mDrawProcessBmpTop + srcRect.height());
			canvas.drawBitmap(mLoadProcessBmp, srcRect, dstRect, pt);
			pt.setAntiAlias(true);
			pt.setTextSize(12);
			pt.setFakeBoldText(true);
			pt.setColor(Color.WHITE);
			String loading = getUi().getContext().getResources()
					.getString(R.string.login_loading);
			// The loading text sits 10 px below the bar's bottom and is centred horizontally.
			canvas.drawText(loading,
					mScreenWidth / 2 - pt.measureText(loading) / 2,
					(float) (dstRect.bottom + 10), pt);

			String text = getUi().getContext().getResources()
					.getString(R.string.power_by_melleren);
			// The footer text is centred with its baseline 10 px above the screen bottom.
			canvas.drawText(text, mScreenWidth / 2 - pt.measureText(text) / 2,
					mScreenHeight - 10, pt);
		}

		/**
		 * Always asks for the full screen size, whatever the parent offers.
		 */
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(mScreenWidth, mScreenHeight);
		}

		private void initProgressInfo() {
			Resources res = getUi().getContext().getResources();

			// Decodes only bitmaps that are null, so a start after resetResource loads them again.
			if (null == mLoadBmp) {
				mLoadBmp = BitmapFactory.decodeResource(res, R.drawable.load);
			}
			if (null == mLoadProcessBmp) {
				mLoadProcessBmp = BitmapFactory.decodeResource(res,
						R.drawable.load_process);
			}
			if (null == mLoadProcessBgBmp) {
				mLoadProcessBgBmp = BitmapFactory.decodeResource(res,
						R.drawable.load_process_background);
			}

			if (null == mLogBmp) {
				mLogBmp = BitmapFactory.decodeResource(res,
						R.drawable.loading_logo);
			}

			// Places the bar and logo by screen height band. For example, 320 px gives a bar top
			// of 192 and a logo top of 80, and 800 px gives 533 and 266.
			if (mScreenHeight <= 240) {
				mDrawProcessBmpTop = mScreenHeight * 3 / 4;
				mLogBmpTop = mScreenHeight / 4;
			} else if (mScreenHeight <= 320) {
				mDrawProcessBmpTop = mScreenHeight * 3 / 5;
				mLogBmpTop = mScreenHeight / 4;
			} else if (mScreenHeight <= 480) {
				mDrawProcessBmpTop = mScreenHeight * 2 / 3;
				mLogBmpTop = mScreenHeight / 4;
			} else {
				mDrawProcessBmpTop = mScreenHeight * 2 / 3;
				mLogBmpTop = mScreenHeight / 3;
			}

			mDrawProcessBmpLeft = mScreenWidth / 2 - mLoadProcessBmp.getWidth()
					/ 2;

			mLogBmpLeft = mScreenWidth / 2 - mLogBmp.getWidth() / 2;

			// Fill margin in pixels and the step count used by onDraw.
			mDis = 26;
			mSteps = 100;
			mStep = 0;
		}

		/**
		 * Recycles each bitmap and nulls it, so initProgressInfo can decode it again.
		 */
		private void resetResource() {
			if (null != mLoadBmp) {
				mLoadBmp.recycle();
			}
			mLoadBmp = null;

			if (null != mLoadProcessBmp) {
				mLoadProcessBmp.recycle();
			}
			mLoadProcessBmp = null;

			if (null != mLoadProcessBgBmp) {
				mLoadProcessBgBmp.recycle();
			}
			mLoadProcessBgBmp = null;

			if (null != mLogBmp) {
				mLogBmp.recycle();
			}
			mLogBmp = null;
		}

		public void start() {

			initProgressInfo();

			mStep = 0;
			this.invalidate();

			// The task runs on the timer thread at once and then every 700 ms, so it redraws with
			// postInvalidate rather than invalidate.
			mProcessTimer = new Timer();
			mProcessTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					postInvalidate();
					// Steps go from 0 to 99, so the bar is full after 99 ticks (about 69.3 s) and
					// the next tick cancels the task.
					if (mStep < mSteps && mStep < 99) {
						mStep++;
					} else {
						cancel();
						// Skipped when an access point dialog is present. Otherwise the error is
						// posted to the UI handler so the dialog is built on the UI thread.
						if (getUi().getNetAccessPointDlg() == null) {
							Runnable proRunable = new Runnable() {
								public void run() {
									MessageDialog
											.showError(
													0,
													getUi().getContext(),
													getUi().getContext()
															.getResources()
															.getString(
																	R.string.response_time_out),
													getUi()
															.getContext()
															.getResources()
															.getString(
																	R.string.button_ok),
													new MessageDialog.OnClickReturnListener() {
														public void clickReturn(
																int dlgID,
																int buttonIndex) {
															getUi().exitApp(0);
														}
													});
								}
							};
							LoadView.this.getUi()
									.postRunnableToHandler(proRunable);
						}
						
					}
				}
			}, 0, 700);
		}

		/**
		 * Frees the bitmaps, then cancels the timer; called from unInit.
		 */
		public void stop() {
			this.resetResource();

			mProcessTimer.cancel();
			mProcessTimer = null;
		}
	}

	/**
	 * Runs when a message with arg1 8 arrives. It sends what 2 with the notice view id as arg2 to
	 * the UI handler.
	 */
	private void afterLogin() {
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = 0;
		msg.arg2 = ViewId.ViewID_Notice;
		getUi().sendMessageToHandler(msg);
	}

}
