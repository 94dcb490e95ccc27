/*
 * A WebView subclass used by WapView that turns its own focusability on and off. It reports taps
 * near the bottom of the screen to the owning WapView so the four-button bar can be shown, and it
 * wipes browsing data on teardown. initWapControl must be called before TouchEvent or ClickEvent,
 * because both use the stored WapView.
 */
package com.melleren.somewhere.gui.wap;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.melleren.somewhere.pl.UiSetting;

public class WapControl extends WebView implements DownloadListener 
{
	private WapView wapView = null;
	
	public WapControl(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void openFoucus()
	{
		setFocusable(true);
    	requestFocus();
    	setFocusableInTouchMode(true);
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) 
	{
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	public void closeFoucus()
	{
		setFocusable(false);
		clearFocus();
    	setFocusableInTouchMode(false);
	}
	
	public void initWapControl(WapView argWapView)
	{
		wapView=argWapView;
	}
	
	/**
	 * Only down and move events count. The band is the 80 pixels just above screenHeight, with
	 * both ends excluded: with a height of 800, y values from 721 to 799 qualify. Returns 1 only
	 * when this call newly raised the bar, and 0 otherwise.
	 */
	public int TouchEvent(MotionEvent event)
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN :
			case MotionEvent.ACTION_MOVE :
			{
				int y = (int)event.getY();
				if(y > (UiSetting.screenHeight - 80) && y < UiSetting.screenHeight)
				{
					return wapView.fourButtonAdd() ? 1:0;
				}
				break;
			}
		}
		return 0;
	}
	
	/**
	 * Uses the same bottom-band test as TouchEvent. WapView sends its touches through this method.
	 */
	public int ClickEvent(MotionEvent event)
	{
		switch(event.getAction())
		{	
			case MotionEvent.ACTION_DOWN :
			case MotionEvent.ACTION_MOVE :
			{
				int y = (int)event.getY();
				if(y > (UiSetting.screenHeight - 80) && y < UiSetting.screenHeight)
				{
					return wapView.fourButtonAdd() ? 1:0;
				}
				break;
			}
		}
		return 0;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) 
	{
				
	}
	/**
	 * Clears history, the displayed page, the cache including its disk files, and saved form data,
	 * so the next session starts without the previous browsing state.
	 */
	protected void unInit()
	{	
		//清除历史访问记录
		this.clearHistory();

		//清除View
		this.clearView();

		//清除缓存
		this.clearCache(true);
		
		//清除表单记录
		this.clearFormData();
	}
}
