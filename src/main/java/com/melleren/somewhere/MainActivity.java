/*
 * Runs the app's only activity. It sets up a fullscreen window with no title bar, builds and
 * starts one UIInterface, and hands key, trackball, touch, orientation and options-menu events to
 * whichever view that UIInterface reports as active. A connectivity broadcast receiver from the UI
 * is registered in onResume and unregistered in onPause, so it is only registered while the
 * activity is in the foreground. onDestroy stops the UI and the log thread.
 */
package com.melleren.somewhere;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.melleren.somewhere.gui.UIInterface;
import com.melleren.somewhere.pl.MenuDialog;
import com.melleren.somewhere.pl.MenuItemCmdListener;
import com.melleren.somewhere.pl.PhoneFunction;
import com.melleren.somewhere.pl.WCLog;
import com.mobclick.android.MobclickAgent;

import dalvik.system.VMRuntime;

public class MainActivity extends  Activity {
	

	private UIInterface ui;

	/**
	 * False only while onDestroy runs; onCreate builds the UI only when this is true and no UI
	 * exists yet.
	 */
	private boolean isStopOver = true;
	public UIInterface getUi() {
		return ui;
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	          WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// requestWindowFeature must be called before any content is added, so it comes before the
		// UI is started.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MobclickAgent.update(this);
		if (ui == null && isStopOver)
        {           
			System.gc();
			WCLog.startLogThread();
			ui = new UIInterface(this);
            ui.startUI();
            PhoneFunction.setMainActivity(this);
            ui.start();
            
            MobclickAgent.setReportPolicy(2);
            VMRuntime.getRuntime().setMinimumHeapSize(1024*1024*10);
            
        }
    }
	//屏幕方向改变时，通知当前视图
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	super.onConfigurationChanged(newConfig);  
    	// The orientation constant from the new configuration is passed to the active view.
    	getUi().getActiveView().setOrientation( newConfig.orientation );
    }
    
	
	@Override
	protected void onResume() 
	{
		// Paired with unRregisterBroadcast in onPause, so the receiver is registered at most once
		// at a time.
		registerBroadcast();
		super.onResume();
		 MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() 
	{
		unRregisterBroadcast();
		super.onPause();
		MobclickAgent.onPause(this);
	
	}
	
	public void onStop()
	{
		super.onStop();
		System.gc();
	}
	
	public void onDestroy()
	{
		isStopOver = false;
		super.onDestroy();
		ui.stop();
		WCLog.stopLogThread();
		isStopOver = true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{

		// While no UI or active view exists, input falls back to the default Activity handling.
		if (ui != null && ui.getActiveView() != null)
			return ui.getActiveView().onKeyDownView( keyCode, event);
		else
			return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		if (ui != null && ui.getActiveView() != null)
			return ui.getActiveView().onKeyUpView(keyCode, event);
		else
			return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onTrackballEvent(MotionEvent event) 
	{
		if (ui != null && ui.getActiveView() != null)
			return ui.getActiveView().onTrackballEventView( event);
		else
			return super.onTrackballEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		if(ui!= null  && ui.getActiveView() != null)
			return  ui.getActiveView().onTouchEventView(event);
		else
			return super.onTouchEvent(event);
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		super.onPrepareOptionsMenu(menu);
		MenuDialog menuDialog  = ui.getMenuDailog();
		boolean isChangeBaseView = false;
		
		// The active view doubles as the menu's command listener; a different object from the
		// stored one means the screen has changed since the last menu.
		MenuItemCmdListener  listener = ui.getActiveView();
		
		//判断当前视图是否改变了
		if(listener !=  menuDialog.getMenuItemCmdListener())
		{
			menuDialog.setMenuItemCmdListener(listener);
			isChangeBaseView = true;
		}
		
		// Items are rebuilt when the dialog is empty or the view changed; otherwise the cached
		// items are reused. For example, after switching from view A to view B, B becomes the
		// listener, the dialog is cleared, and B fills it.
		if( menuDialog.getSize()<= 0 || isChangeBaseView)
		{
			menuDialog.clear();
			ui.getActiveView().viewMenuCreate(menuDialog);
		}
		ui.getActiveView().showMenu();
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Returns false, so the platform continues its normal processing of the item.
		return false;
	}
	
	
	private void registerBroadcast()
	{
		BroadcastReceiver br = ui.getBroadcastReceiver();
		if(br != null)
		{
			IntentFilter filter =new IntentFilter();
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			// registerReceiver returns the current sticky broadcast matching the filter, or null
			// when there is none, so null is only logged.
			Intent intent=registerReceiver(br, filter);
			if(intent==null)
			{
				WCLog.Log("intent is null");
			}
			else
			{
				WCLog.Log("startListening");
			}
		}
	}
	
	private void unRregisterBroadcast()
	{
		BroadcastReceiver br = ui.getBroadcastReceiver();
		if(br != null)
			this.unregisterReceiver(ui.getBroadcastReceiver());
	}
}
