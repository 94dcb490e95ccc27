/*
 * Vertical scrolling list of Column entries, offset 35 px from the top. Entries can be looked up
 * by position, or by channel and column id, and setOptLock locks or unlocks every entry together.
 * Because a scroll view takes over touch gestures, the list forwards each finger-up event to
 * whichever entry currently has focus.
 */
package com.melleren.somewhere.pl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 栏目列表
 */
public class ColumnList extends ScrollView implements View.OnClickListener
{
    private Column[] list;
    private LinearLayout llList;
    private IconOptionListener optlistener;
    
    public ColumnList(Context context, IconOptionListener listener)
    {
        super(context);
        this.setPadding(0,35,0,0);
        llList = new LinearLayout(context);
        llList.setOrientation(LinearLayout.VERTICAL);
        llList.setPadding(5,5,5,5);
        addView(llList);
        this.optlistener=listener;
    }
    
    public int getSize()
    {
        return this.list.length;
    }
    
    public Column getColumn(int index)
    {
        // Out-of-range positions return null instead of throwing.
        if(index<0 || index>=this.list.length)
        {
            return null;
        }
        
        return list[index];
    }
    
    /**
     * 获取栏目 
     * @param channel 频道号
     * @param column 栏目号
     * @return
     */
    public Column getColumn(int channel, int column)
    {
        
        if(this.list!=null)
        {
            // Linear scan that returns the first entry matching both ids. It skips null slots and
            // returns null when nothing matches.
            for (int i = 0; i < list.length; i++) 
            {
                if(list[i]!=null 
                        && list[i].getChannelId()==channel 
                        && list[i].getColumnId()==column)
                {
                    return list[i];
                }
            }
            return null;
        }
        return null;
    }
    
    public void setOptLock(boolean flag)
    {
    	for (int i = 0; i < list.length; i++) 
    	{
    		list[i].setOptLock(flag);
    	}
    }
    
    public boolean onTouchEvent(MotionEvent event)
    {
    	boolean res = super.onTouchEvent(event);
    	// Columns take focus on press, so sending the up event to the focused view finishes the
    	// touch that this scroll view handled.
    	if(event.getAction() == MotionEvent.ACTION_UP)
    	{
    		// 抬起时把事件转给当前获得焦点的栏目
    		View focused = this.findFocus();
    		if(focused != null)
    		{
    			focused.onTouchEvent(event);
    		}
    	}
    	
    	return res;
    }

    /**
     * Every view this listener is set on must be a Column, or the cast throws ClassCastException.
     */
    @Override
    public void onClick(View v)
    {
        ((Column)v).onClick();
    }
}
