/*
 * Shows one channel/column entry as a single white text line that turns a highlight color while
 * focused. A touch-down on an entry with a non-empty link plays the shared audio player, if set,
 * and takes focus. A click is forwarded to the Linkable click handling unless the option lock is
 * on.
 */
package com.melleren.somewhere.pl;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一个栏目单元格
 */
public class Column extends Linkable
{
    private TextView tvTitle;
    private int channelId;
    private int columnId;
    private boolean optLock;
    
    public Column(Context context, String title,int subId, int parentId, 
    				String link,IconOptionListener listener)
    {
        super(context);
        // subId is kept as the channel id and parentId as the column id;
        // ColumnList.getColumn(channel, column) matches on these two values.
        this.channelId=subId;
        this.columnId=parentId;
        this.link=link;
        this.listener=listener;
        this.setOrientation(LinearLayout.VERTICAL);
        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(title);
        tvTitle.setTextColor(0xffffffff);

        tvTitle.setTextSize(18);
        tvTitle.setPadding(5,0,5,0);
        LinearLayout.LayoutParams tempParam=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        						LinearLayout.LayoutParams.WRAP_CONTENT);
        tempParam.weight=1.0f;
        tvTitle.setLayoutParams(tempParam);
        addView(tvTitle);
    }
    
    public int getChannelId()
    {
    	return this.channelId;
    }
    
    public int getColumnId()
    {
    	return this.columnId;
    }
    
    public final boolean onTouchEvent(MotionEvent event)
    {
		// Only a non-empty link reacts on press, and the event is passed to super in every case.
		if (link != null && link.length() > 0 && event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if(this.aPlayer != null)
				aPlayer.playAudio(event);
			this.requestFocus();
		}
		
    	return super.onTouchEvent(event);
    }
    
    public void setOptLock(boolean flag)
    {
    	optLock=flag;
    }
    
    public final void onClick()
    {
    	// While locked, clicks are ignored and the Linkable handling is not reached.
    	if(!optLock)
    	{
    		super.onClick();
    	}
    }
    
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
    {
    	if(focused)
    	{
    		// Focus changes only the title color; it goes back to white when focus leaves.
    		tvTitle.setTextColor(0xffe37a08);
    	}
    	else
    	{
            tvTitle.setTextColor(0xffffffff);
    	}
    	
    	super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }
    
    /**
     * Width estimate: 10 px plus the measured title width in the view's paint. An empty title
     * gives 10, and a title measuring 54.5 px gives 64.5.
     */
    public float length()
    {
    	String title=tvTitle.getText().toString();
    	if(title==null || title.length()==0)
    	{
    		return 10;
    	}
    	
    	return 10 + tvTitle.getPaint().measureText(title);
    }

}
