/*
 * ScrollView whose scrolling can be switched off: while scroll is false, touch and trackball
 * events are not consumed and are not passed to ScrollView.
 */
package com.melleren.somewhere.pl;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ExpandScrollView extends ScrollView
{
	private boolean scroll=true;

    public ExpandScrollView(Context context) 
    {
        super(context);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
    	if(!scroll)
    	{
    		return false;
    	}
    	
    	return super.onTouchEvent(ev);
    }
    
    @Override
    public boolean onTrackballEvent(MotionEvent event)
    {
    	if(!scroll)
    	{
    		return false;
    	}
    	
    	return super.onTrackballEvent(event);
    }

	/**
	 * True by default; only setScroll changes it.
	 */
	public boolean isScroll() {
		return scroll;
	}

	public void setScroll(boolean scroll) {
		this.scroll = scroll;
	}
    
}
