/*
 * Base for a screen-level view. It holds the UI owner, a view id, an active flag and the current
 * orientation, and leaves setup, layout, input, menus and message handling to subclasses. Menu
 * commands from MenuItemCmdListener are passed to viewMenuItemCmd, run hands a Message to
 * runThread, and a network error that carries a message shows an error dialog with an OK button.
 */
package com.melleren.somewhere.gui;

import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.Bl;
import com.melleren.somewhere.pl.MenuDialog;
import com.melleren.somewhere.pl.MenuItemCmdListener;
import com.melleren.somewhere.pl.MenuItemWl;
import com.melleren.somewhere.pl.MessageDialog;

public abstract class BaseView implements MenuItemCmdListener {
	/* Orientation define */
	final protected static int ORIENTATION_PORTRAIT = 1;
	final protected static int ORIENTATION_LANDSCAPE = 2;
	
	private int mOrientation;
	private UIInterface ui;
	private int viewId;
	private boolean isHasBeen;
	private boolean isActive;
	
	abstract protected void init();
	abstract protected void unInit();
	abstract protected void layout();
	abstract protected void onOrientationChanged(int orientation);
	abstract protected void runThread(Message msg);
	
	abstract public boolean onTouchEventView(MotionEvent event);
	abstract public boolean onKeyDownView(int keyCode, KeyEvent event);
	abstract public boolean onKeyUpView(int keyCode, KeyEvent event);
	abstract public boolean onTrackballEventView(MotionEvent event);
	abstract public void closeAllDialogs();
	
	abstract public void viewMenuCreate(Menu menu);
	abstract public void viewMenuItemCmd(MenuItem menuItem);
	abstract public void viewMenuItemCmd(MenuItemWl menuItem);
	abstract public void viewMenuCreate(MenuDialog menuDialog);
	abstract public void showMenu();
	
	
	public BaseView(UIInterface ui, int viewId){
		this.ui = ui;
		this.viewId = viewId;
	}
	
	@Override
	public void menuItemCmd(MenuItemWl menuItem) {
		viewMenuItemCmd(menuItem);
	}
	

	/********************************************************************************
	 * 退出系统                                                                    *
	 *******************************************************************************/
	public void logout(){
	
	}
	

	/********************************************************************************
	 * 网络错误                                                                    *
	 *******************************************************************************/
	public void notifyErrMsgResponse(int commandIdoFMsg, int requestId, int errorCode, String errMsg){
		// A null errMsg shows nothing; the command, request and error code arguments are not used
		// here.
		if(errMsg != null){
			MessageDialog.showError(0, ui.getContext(), errMsg, ui.getContext().getResources().getString(R.string.button_ok), null);
		}
	}
	
	/**
	 * Final, so every subclass receives messages only through its runThread.
	 */
	final public void run(Message msg){
		runThread(msg);
	}
	
	public UIInterface getUi(){
		return(ui);
	}
	
	public Bl getBl(){
		return(ui.getBl());
	}
	
	public boolean isActive(){
		return(isActive);
	}
	
	public int getViewId(){
		return(viewId);
	}
	
	public boolean isHasBeen(){
		return(isHasBeen);
	}
	
	/**
	 * Package-private, so only gui classes set this flag; isActive returns false until it is first
	 * set here.
	 */
	void activeView(boolean isActive){
		this.isActive = isActive;
	}
	
	public void setOrientation(int orientation){
		// Skips the callback when the value repeats. mOrientation starts at 0, which matches
		// neither constant, so the first call with 1 or 2 always calls onOrientationChanged.
		if(this.mOrientation != orientation){
			this.mOrientation = orientation;
			onOrientationChanged(this.mOrientation);
		}
	}

}
