/*
 * Wraps a full-screen Dialog with no title bar, filled with a vertical page of a title bar, a
 * scrolling body and any buttons added below it. The window layout settings (position, size,
 * alpha, dim, gravity, flags) are only written into a held LayoutParams object. show() copies them
 * to the window, so setters take effect on the next show(). Each show() then plays a 400 ms
 * accelerating slide of the page, either up from below by its measured height or left from the
 * right by the configured width.
 */
package com.melleren.somewhere.pl;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melleren.somewhere.R;

/**
 * 带滑入动画的对话框类
 */
public class Alert
{
	/**
	 * 从下向上滑入
	 */
	public static final int DIRECTION_UP=1;
	/**
	 * 从右向左滑入
	 */
	public static final int DIRECTION_LEFT=2;
	/**
	 * Inner dialog holding the views and window settings that the outer methods change directly.
	 */
	private class AlertDialog extends Dialog
    {
       
        Window window = null;
        WindowManager.LayoutParams param = null;
        TextView  tvTitle=null;
        LinearLayout  llTitleBack=null;
        LinearLayout  llTitle=null;
         LinearLayout  llPage=null;
         ScrollView    svBody=null;
         LinearLayout  llBody=null;
         ImageView 	   ivIcon=null;
        /**
         * 创建对话框
         *
         * @param context the context in which the dialog should run
         */
        AlertDialog(Context context) 
        {
            super(context);
            // Must run first, because the flag call below uses the window field it sets.
            getWindowParams();
            // 隐藏状态栏
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Runs before init, which calls setContentView; Android requires window features to be
            // requested before content is added.
            super.requestWindowFeature(Window.FEATURE_NO_TITLE);
            init();
            
        }

       void init()
        {
            llPage = new LinearLayout(getContext());
           
            LinearLayout.LayoutParams tempParam=null;
            llPage.setOrientation(LinearLayout.VERTICAL);
            tempParam=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            llPage.setLayoutParams(tempParam);
            
            llTitleBack = new LinearLayout(getContext());
            llTitleBack.setOrientation(LinearLayout.VERTICAL);
            llTitleBack.setPadding(0, 2, 0, 2);
            // The title bar starts at a fixed height of 30; setTitle(LinearLayout) later switches
            // it to WRAP_CONTENT.
            tempParam=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,30);
            llTitleBack.setLayoutParams(tempParam);
            llPage.addView(llTitleBack);
            
            svBody = new ScrollView(getContext());
            tempParam =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            // Weight 1 lets the scroll body take the page height that the title bar and any
            // buttons added by addButton leave free.
            tempParam.weight=1.0f;
            svBody.setLayoutParams(tempParam);
            llPage.addView(svBody);
            
            llTitle = new LinearLayout(getContext());
            tempParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
            tempParam.gravity=Gravity.CENTER_HORIZONTAL;
            llTitle.setLayoutParams(tempParam);
            llTitleBack.addView(llTitle);
            
            llBody = new LinearLayout(getContext());
            llBody.setOrientation(LinearLayout.VERTICAL);
            llBody.setPadding(0, 0, 0, 5);
            tempParam =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            llBody.setLayoutParams(tempParam);
            svBody.addView(llBody);
            
            ivIcon  = new ImageView(getContext());
            tempParam= new LinearLayout.LayoutParams(24,24);
            tempParam.setMargins(0,0, 10, 0);
            ivIcon.setLayoutParams(tempParam);
            // Hidden until setIcon gets a positive resource id.
            ivIcon.setVisibility(View.GONE);
            llTitle.addView(ivIcon);
            
            tvTitle = new TextView(getContext());
            tvTitle.setTextSize(20);
            tvTitle.setGravity(Gravity.CENTER);
            tempParam =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
            tvTitle.setLayoutParams(tempParam);
            llTitle.addView(tvTitle);
            
            // 0xffffff has an alpha byte of 0, so the decor background is fully transparent and
            // only the page's frame drawable shows.
            window.getDecorView().setBackgroundColor(0xffffff);
            
            window.getDecorView().setPadding(0, 0, 0, 0);
            
            
            llPage.setBackgroundResource(R.drawable.framepng);
            setContentView(llPage);
        }
        
        void getWindowParams()
        {
            window = getWindow();
            param = window.getAttributes();
        }
        private int direction=DIRECTION_LEFT;
        private TranslateAnimation mTransformationStart=null;
        @Override
        public void show()
        {
            // Applies every value the outer setters stored since the last show, before the window
            // is displayed.
            window.setAttributes(param);
            
            super.show();
            
            // Started after super.show(), when the page is attached to the shown window.
            addAnimation();
        }
        
        public void addAnimation()
        {
        	// Clears any running slide so that a repeated show restarts it from the beginning.
        	dialog.llPage.clearAnimation();
            if(direction==DIRECTION_UP)
            {
            	// Measuring with 0,0 gives the page its unconstrained height, which becomes the
            	// slide's starting y offset. A 300 px page starts 300 px down and moves to 0.
            	dialog.llPage.measure(0, 0);
	            mTransformationStart = new TranslateAnimation(0,0,
	                    dialog.llPage.getMeasuredHeight(),
	                    0);
            }
            else if(direction==DIRECTION_LEFT)
            {
            	// Starts offset by the stored window width (param.width), so the page slides in
            	// from the right edge of that width.
            	mTransformationStart =  new TranslateAnimation(Alert.this.getWidth(), 0, 0,0);
            	
            	WCLog.Log("alert——left");
            }
            mTransformationStart.setDuration(400);
            mTransformationStart.setInterpolator(new AccelerateInterpolator());
            dialog.llPage.startAnimation(mTransformationStart);
            
           
        }
        
        @Override
        public void dismiss()
        {
            // Only a dialog that is showing is passed on to Dialog.dismiss.
            if(this.isShowing())
            {
                super.dismiss();
            }
            
        }
    }
    
    private AlertDialog dialog;
    
    
    public Alert(Context context)
    {
    	dialog =new AlertDialog(context);
    }
    
    public void setBackImage(int id)
    {
    	dialog.window.setBackgroundDrawableResource(id);
    }
    /**
     * 设置背景颜色
     * @param color
     */
    public void setBackColor(int color)
    {
    	dialog.llPage.setBackgroundColor(color);
    }
    
    public void setTitleBackImage(int id)
	{
		dialog.llTitleBack.setBackgroundResource(id);
	}
    /**
     * 设置版面背景图片
     * @param id
     */
    public void setBodyBackImage(int id)
    {
    	dialog.svBody.setBackgroundResource(id);
    }
    public void addAnimation()
    {
    	dialog.addAnimation();
    }
    public void setIcon(int id)
    {
    	// Only a positive id is used as a drawable; 0 or a negative id hides the icon.
    	if(id>0)
    	{
	    	dialog.ivIcon.setBackgroundResource(id);
	    	dialog.ivIcon.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		dialog.ivIcon.setVisibility(View.GONE);
    	}
    }
    
    public void setTitle(LinearLayout title)
    {
    	// Replaces the whole title bar content, including the built-in icon and title text. Later
    	// setIcon and text-title calls then change views that are no longer shown.
    	dialog.llTitleBack.removeAllViews();
    	dialog.llTitleBack.addView(title);
    	ViewGroup.LayoutParams tmpParam =dialog.llTitleBack.getLayoutParams();
    	tmpParam.height=ViewGroup.LayoutParams.WRAP_CONTENT;
    	dialog.llTitleBack.setLayoutParams(tmpParam);
    }
    /**
     * 设置标题
     * @param rId
     */
    public void setTitle(int rId)
    {
        dialog.tvTitle.setText(rId);
    }
    
    public void setTitle(String text)
    {
       dialog.tvTitle.setText(text);
    }
    
    public void setTitleFontColor(int color)
    {
    	dialog.tvTitle.setTextColor(color);
    }
    
    public void setTitleGravity(int gravity)
    {
    	// Moves the icon-and-text row within the title bar; it starts centered horizontally.
    	LinearLayout.LayoutParams tempParam =(LinearLayout.LayoutParams) dialog.llTitle.getLayoutParams();
    	tempParam.gravity=gravity;
    	dialog.llTitle.setLayoutParams(tempParam);
    }
    
    public void setTitleTextSize(float size)
    {
    	dialog.tvTitle.setTextSize(size);
    }
    /**
     * 是否需要显示标题
     * @param flag
     */
    public void withTitle(boolean flag)
    {
        dialog.llTitleBack.setVisibility(flag?View.VISIBLE:View.GONE);
    }   
    /**
     * 添加体内部的内容
     * @param v
     */
    public void addView(View v)
    {
        dialog.llBody.addView(v);
    }
    /**
     * 添加按钮，按钮并不在体，而是在PAGE上
     * @param v
     */
    public void addButton(View v)
    {
    	LinearLayout.LayoutParams tempParam =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        tempParam.setMargins(5, 0, 5, 5);
        tempParam.gravity=Gravity.CENTER;
        v.setLayoutParams(tempParam);
        // Buttons go on the page after the scroll body, so they stay below it and outside the
        // scrolling area.
        dialog.llPage.addView(v);
    }
    
    /**
     * 显示
     */
    public void show()
    {
        
        dialog.show();
    }
    /**
     * 取消
     */
    public void dismiss()
    {
    	dialog.dismiss();
    }
    
    public void setLeft(int x)
    {
        
        // Like the other window setters, this only updates the held parameters; it has no effect
        // until the next show().
        dialog.param.x=x;
    }
    
    public void setTop(int y)
    {
        dialog.param.y=y;
    }
    
    public void setWidth(int width)
    {
        dialog.param.width=width;
    }
    
    public void setHeight(int height)
    {
        dialog.param.height=height;
    }
    
    public void setAlpha(float alpha)
    {
        dialog.param.alpha=alpha;
    }
    
    public void setDimAmount(float amount)
    {
        dialog.param.dimAmount=amount;
    }
    
    /**
     * Expects DIRECTION_UP or DIRECTION_LEFT; addAnimation builds a new slide only for those two
     * values.
     */
    public void setAnimationDirection(int direction)
    {
    	dialog.direction=direction;
    }
    
    public void setGravity(int gravity)
    {
    	dialog.param.gravity=gravity;
    }
    
   
    
    
    
    public void blurBehind(boolean value)
    {
        if(value)
        {
            // Assigns rather than adds the flag, replacing the whole flag set. This call and
            // setBehindWindowTraversable overwrite each other, and the last one made before show()
            // wins.
            dialog.param.flags = WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        }
        else
        {
            dialog.param.flags=WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
    }
    
    public void setCancelable(boolean flag)
    {
    	dialog.setCancelable(flag);
    }
    
    public void setBehindWindowTraversable()
    {
        // Replaces all window flags, including any blur or dim flag set by blurBehind.
        dialog.param.flags =WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        
    }
    
    public void clear()
    {
        dialog.llBody.removeAllViews();
        // Removing every page child also drops added buttons. The title bar and scroll body are
        // re-added in their original order to rebuild the page, and a custom title stays in place.
        dialog.llPage.removeAllViews();
        dialog.llPage.addView(dialog.llTitleBack);
        dialog.llPage.addView(dialog.svBody);
    }
    
    public void clearBody()
    {
    	dialog.llBody.removeAllViews();
    }
    
    public int getWidth()
    {
    	// Returns the stored parameter, which is also the start offset of the left slide.
    	return dialog.param.width;
    }
    
    public int getHeight()
    {
    	return dialog.param.height;
    }
    
}
