/*
 * Vertical tile with an image sized from the screen above a one-line title, used inside an
 * IconList. Gaining focus makes the icon's own list the current list of the list's parent. Clicks
 * from touch, D-pad center or Enter go to the Linkable click handling unless the option lock is
 * on. A key press also plays the shared audio player first, if one is set.
 */
package com.melleren.somewhere.pl;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一个图标类
 * @description 一个显示图标的类
 */
public class Icon extends Linkable
{
    
    private static int imageWidth;
    
    // 图标宽度按屏幕短边相对320的比例缩放
    static
    {
        imageWidth = 48;
        // Runs once, when the class is loaded, so later screen-size changes do not resize icons.
        int[] screenSize = PhoneFunction.getScreenSize(null);
        // Multiplies before dividing to keep integer precision. A 480x800 screen gives 48*480/320
        // = 72 px, and a 240x320 screen gives 36 px.
        imageWidth = imageWidth * (screenSize[0] < screenSize[1] ? screenSize[0] : screenSize[1]) / 320;
    }
    
    private IconList parent;
    private Bitmap imageSrc;
    private int imgId;
    private boolean optLock;
    
    Icon(IconList parent) 
    {
        super(parent.getContext());
        this.parent=parent;
        this.setOrientation(LinearLayout.VERTICAL);
        ImageView ivIcon = new ImageView(parent.getContext());
        LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(Icon.imageWidth, Icon.imageWidth);
        layParam.gravity = Gravity.CENTER_HORIZONTAL;
        layParam.weight = 1.0f;
        ivIcon.setLayoutParams(layParam);
        // Child order matters: index 0 is the image and index 1 the title, and the setters and
        // getTitle read them by index.
        this.addView(ivIcon);
        TextView tvTitle = new TextView(parent.getContext());
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setLines(1);
        tvTitle.setTextColor(0xffb4caff);
        LinearLayout.LayoutParams tempLayParam=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        tempLayParam.gravity=Gravity.CENTER_HORIZONTAL;
        tvTitle.setLayoutParams(tempLayParam);
        this.addView(tvTitle);
        this.setPadding(0,5,0,5);

        // -1 marks that no image id has been assigned.
        imgId=-1;
    }
    
    /**
     * 设置图标文件来源
     * @param imageSrc
     */
    public void setImageSrc(Bitmap imageSrc)
    {
        this.imageSrc = imageSrc;
        // A null bitmap is stored, but the view keeps showing the previous image.
        if(imageSrc != null)
        {
            ((ImageView)getChildAt(0)).setImageBitmap(imageSrc);
        }
    }
    
    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title)
    {
        ((TextView)getChildAt(1)).setText(title);
    }
    
    /**
     * 设置操作锁，锁定时点击无效
     * @param flag
     */
    public void setOptionLock(boolean flag)
    {
        this.optLock=flag;
    }
    
    /**
     * 获取标题
     */
    public String getTitle()
    {
       return ((TextView)getChildAt(1)).getText().toString();
    }
    
    public int getImageId()
    {
        return imgId;
    }
    
    public void setImageId(int id)
    {
        this.imgId = id;
    }
    
    public Bitmap getImageSrc()
    {
        return this.imageSrc;
    }
    
    protected final void onFocusChanged(boolean value, int direction, Rect previouslyFocusedRect)
    {
        if(value)
        {
            // Switches lists only when this icon's list is not already current, which avoids
            // resetting the list on focus moves within it.
            if(!parent.parent.getList(parent.parent.getCurListIndex()).equals(parent))
            {
                parent.parent.setCurList(parent.parent.getListIndex(parent), 0.0f);
            }
        }
        else
        {
            // 0xffffff has alpha 0, so losing focus leaves a transparent background.
            setBackgroundColor(0xffffff);
        }

        super.onFocusChanged(value, direction, previouslyFocusedRect);
    }
    
    public void onTouchDown()
    {
    	// Only icons with a non-null link take focus on touch.
    	if(link != null)
    	{
    		requestFocus();
    	}
    }
    
    public void onTouchUp()
    {
    	if(isFocused())
    	{
   			
    	}
    }
    
    public final void onClick()
    {
        if(!optLock)
        {
            super.onClick();
        }
    }
    
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // D-pad center and Enter act as a click; the key is still passed to super afterwards.
        if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
        {
			if(this.aPlayer != null)
				this.aPlayer.playAudio(event);
			
        	this.onClick();
        }
        
        return super.onKeyDown(keyCode, event);
    }
}
