/*
 * Hosts a PolitageControl inside a custom View and passes drawing, touches, key presses and size
 * changes on to it. After each input it calls invalidate so the view redraws with the updated
 * state. init builds the controller with the owning WapView, with this view as both host and
 * listener, and with a Paint sized to the shared text size. init must therefore run before the
 * input handlers, uninit or initPolitagePanels.
 */
package com.melleren.somewhere.gui.wap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.melleren.somewhere.gui.PolitageControl;
import com.melleren.somewhere.gui.PolitageControlListener;
import com.melleren.somewhere.pl.UiSetting;

public class PolitSystemControl extends View implements PolitageControlListener 
{
	private PolitageControl politageControl = null;
	private WapView baseView = null;
	
	public PolitSystemControl(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void openFoucus()
	{
		// setFocusable comes first because requestFocus does nothing on a view that cannot take
		// focus.
		setFocusable(true);
    	requestFocus();
    	setFocusableInTouchMode(true);
	}
	
	public void closeFoucus()
	{
		setFocusable(false);
		clearFocus();
    	setFocusableInTouchMode(false);
	}
	
	/**
	 * 初始化PolitageControl
	 * @param argBaseView
	 */
	public void init(WapView argBaseView)
	{
		baseView = argBaseView;
		Paint paint = new Paint();
		paint.setTextSize(UiSetting.TEXTVIEW_FONT_SIZE);
		politageControl = new PolitageControl(argBaseView, this, this, paint);
		politageControl.init();
	}	
	
	public void uninit()
	{
		politageControl.unInit();
	}
	
	/**
	 * Should be called after init of PolitageControl;
	 */
	public void initPolitagePanels()
	{
		politageControl.initPanels();	
	}

	public PolitageControl getPolitageControl(){
		return politageControl;
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		// This guard covers draw passes that happen before init has created the controller.
		if(politageControl!=null){
			politageControl.draw(canvas);
		}
	}

	/**
	 * The result is 0 whatever the controller did with the event, so callers cannot tell from it
	 * whether the touch was used.
	 */
	public int TouchEvent(MotionEvent event)
	{
		politageControl.touchEvent(event);
		/* Update UIs */
		invalidate();
		return 0;
	}

	public int KeyDown(int keyCode, KeyEvent event)
	{
		politageControl.keyDown(keyCode, event);
		invalidate();
		return 0;
	}

	public int KeyUp(int keyCode, KeyEvent event)
	{
		politageControl.keyUp(keyCode, event);
		invalidate();
		return 0;
	}

	@Override
	public void updateShopData(int shopID, String shopName) 
	{
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Lets the controller recompute its screen-dependent layout after the view gets a new
		// width or height.
		politageControl.initScreenParameters();
	}
}
