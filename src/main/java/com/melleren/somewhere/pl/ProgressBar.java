/*
 * Shows a progress panel pinned to the bottom of a FrameLayout. createProgressBar inflates the
 * widget layout and wires its children. raise slides the panel in, update resizes the fill image
 * and sets the message, and sink removes the panel, optionally jumping to full first. Public
 * methods only record state and post a Runnable through the BaseView's UI handler, and the posted
 * code reads the fields when it runs. The processing flag marks a raised bar, and raising again
 * first sinks the current one.
 */
package com.melleren.somewhere.pl;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.AudioPlayerManager;
import com.melleren.somewhere.gui.BaseView;

/**
 * 进度条工具类，外部只能通过调用createProgressBar() 静态方法来获取实例
 * 用法如下：<br/>
 * 1.获得实例：<br/>
 * ProgressBar progressBar = ProgressBar.createProgressBar(view, 0, 100, 0, str, true)
 *  <br/>
 * 2.显示进度条：<br/>
 * progressBar.raise(parent); <br/>
 * 3.更新进度条：<br/>
 * progressBar.update(1, str);<br/>
 * 4.删除进度条：<br/>
 * progressBar.sink(null);<br/>
 */
public class ProgressBar implements View.OnTouchListener, View.OnClickListener
{
	private BaseView view;						// 视图
    private FrameLayout parent;
    
	private int minValue; 						// 最小值
	private int maxValue;						// 最大值
	private int value;							// 当前值
	
	private String message = null;				// 提示信息
	
	private LinearLayout llWidget;				// 包含提示信息、进度条、按钮的控件
	private TextView tvCancel;					// 退出的按钮
	private TextView tvMessage;					// 进度条内部的提示信息
	private LinearLayout llFill;				// 进度条main的linearlayout
	private ImageView ivFill;					// 进度条main
	
	/**
	 * Static, so it is created once from the first view's context and reused by every bar for
	 * touch sounds.
	 */
	private static AudioPlayerManager aPlayer;
	private Runnable cancelAction;				// 点击退出按钮所触发的事件
	
	private Animation raiseAnimation = null;
	private Animation sinkAnimation = null;
	
	private boolean processing = false;
	
	private ProgressBar()
	{
		// 初始化动画
		raiseAnimation = new TranslateAnimation(0.0f, 0.0f, 100.0f, 0.0f);
		raiseAnimation.setDuration(400);
		raiseAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
	}

	public void update(int value) 
	{ 
		update(value, null); 
	}
	
	/**
	 * Only stores the values, and the posted updateAnim reads the fields when it runs, so several
	 * quick calls may draw only the latest value.
	 */
	public void update(int value, String message)
	{
		this.value = value;
		this.message = message;
		
		view.getUi().postRunnableToHandler(updateAnim);
	}
	
	private Runnable updateAnim = new Runnable()
	{
		public void run()
		{
			// r is pixels per unit of range, and the range must be non-zero. For example, a 300 px
			// track with range 0..100 gives r = 3, so value 25 makes the fill 75 px wide.
			float r = (float)llFill.getMeasuredWidth() / (maxValue - minValue);
			int newLeft = (int)((value - minValue) * r);
			ivFill.setLayoutParams(new LinearLayout.LayoutParams(newLeft, LinearLayout.LayoutParams.WRAP_CONTENT));

			// A null message keeps whatever text is already shown.
			if(message != null)
			{
				tvMessage.setText(message);
			}
		}
	};
	
    public final boolean onTouch(View v, MotionEvent event)
    {
    	if(aPlayer != null)
    	{
    		aPlayer.playAudio(event);
    	}
    	
        switch (event.getAction())
        {
	        case MotionEvent.ACTION_DOWN:
	        	tvCancel.setBackgroundResource(R.drawable.form_title_back_pressed);
	        	break;
	        	
	        case MotionEvent.ACTION_UP: 
	        	// 0xffffff has a zero alpha byte, so the button background becomes transparent on
	        	// release.
	        	tvCancel.setBackgroundColor(0xffffff);
	        	break;
        }
        // Returning false leaves the event unconsumed, so the click listener still fires and sinks
        // the bar.
        return false;
    }

	public final void onClick(View v) 
	{
		// cancelAction may be null, in which case the bar is only removed.
		ProgressBar.this.sink(cancelAction);
	}
	
	private Runnable raiseAnim = new Runnable()
	{
		public void run()
		{
			float r = (float)llFill.getMeasuredWidth() / (maxValue - minValue);
			int newLeft = (int)((value - minValue) * r);
			ivFill.setLayoutParams(new LinearLayout.LayoutParams(newLeft, LinearLayout.LayoutParams.WRAP_CONTENT));
			// The message is cleared on each raise, and text appears again with the next update
			// that carries a message.
			tvMessage.setText("");

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 
			FrameLayout.LayoutParams.WRAP_CONTENT);
			// Full parent width and content height, held to the bottom edge of the FrameLayout.
			lp.gravity = Gravity.BOTTOM;
			llWidget.setLayoutParams(lp);
			
			if(parent != null)
			{
				// The constructor's animation slides the panel up from 100 px below its place over
				// 400 ms.
				llWidget.startAnimation(raiseAnimation);
				parent.addView(llWidget);
			}
		};
	};
	
	/**
	 * 升起进度条
	 * @param parent  显示进度条的父布局
	 */
	public void raise(FrameLayout parent)
	{
	    if(this.processing)
	    {
	        // A View can have only one parent, so a bar that is already up has its removal posted
	        // ahead of the new add.
	        this.sink(null);
	    }
	    
	    this.processing = true;
	    this.parent = parent;
		view.getUi().postRunnableToHandler(raiseAnim);
	}

	private Runnable sinkAnim = new Runnable()
	{
		public void run()
	    {
		    if(parent != null)
			{
				parent.removeView(llWidget);
			}
	    };
	};
	
    private Runnable sinkAndJumpAnim = new Runnable()
    {
        public void run()
        {
            // value stays at maxValue, so a later raise with no update in between draws a full
            // bar.
            value = maxValue;
            ivFill.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            
            if(parent != null)
            {
                parent.removeView(llWidget);
            }
        };
    };
	
	/**
	 * 压下进度条
	 * @param nextAction  可能有的后续操作
	 * @param jump2MaxValue  是否先将进度条跳到最大值
	 */
	public void sink(Runnable nextAction, boolean jump2MaxValue)
	{
		this.processing = false;
		
		view.getUi().postRunnableToHandler(jump2MaxValue ? sinkAndJumpAnim : sinkAnim);
		
		// Posted after the removal runnable, through the same handler.
		if(nextAction != null)
		{
			view.getUi().postRunnableToHandler(nextAction);
		}
	}
	
	/**
	 * 压下进度条
	 * @param nextAction 可能有的后续操作
	 */
	public void sink(Runnable nextAction)
	{
	    sink(nextAction, false);
	}
	
	/**
	 * 隐藏进度条的退出按钮
	 */
	public void removeCancelButton()
	{
		((LinearLayout)llWidget.getChildAt(3)).setVisibility(View.GONE);
	}
	
	/**
	 * 添加进度条退出按钮
	 */
	public void addCancelButton()
	{
		addCancelButton(null);
	}
	
	/**
	 * 添加进度条退出按钮
	 * @param action  退出按钮的点击事件
	 */
	public void addCancelButton(Runnable action)
	{
		// Child 3 of the inflated layout is the cancel button's container, the same index
		// createProgressBar uses. A null action makes the button only hide the bar.
		this.cancelAction = action;
		((LinearLayout)llWidget.getChildAt(3)).setVisibility(View.VISIBLE);
	}
	
	public boolean isProcessing()
	{
		return processing;
	}
	
	public int getMinValue()
	{
		return minValue;
	}
	
	public int getMaxValue()
	{
		return maxValue;
	}
	
	/**
	 * 获取实例
	 * @param view  视图
	 * @param minSchedule  最小值
	 * @param maxSchedule  最大值
	 * @param initSchedule 当前的值
	 * @param prompt  提示信息
	 * @param showCancelButton 是否显示取消按钮
	 * @return 进度条实例
	 */
	public static ProgressBar createProgressBar(BaseView view, int minSchedule, int maxSchedule, 
			int initSchedule, String prompt, boolean showCancelButton) 
	{
		if(aPlayer == null)
		{
			aPlayer = AudioPlayerManager.getInstance(view.getUi().getContext());
		}
		
	    ProgressBar pb = new ProgressBar();
	    pb.minValue = minSchedule;
		pb.maxValue = maxSchedule;
		pb.value = initSchedule;
		pb.message = prompt;
		pb.view = view;
		
		pb.llWidget = (LinearLayout)((LayoutInflater)view.getUi().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.widget_progressbar, null);
		// These casts depend on the child order of widget_progressbar. Child 1 is a FrameLayout
		// holding the fill row and the message text, and child 3 wraps the cancel button, so
		// reordering the layout breaks them.
		FrameLayout flProgress = (FrameLayout)(pb.llWidget.getChildAt(1));
        pb.llFill = (LinearLayout)flProgress.getChildAt(0);
        pb.ivFill = (ImageView)pb.llFill.getChildAt(0);
        pb.tvMessage = (TextView)flProgress.getChildAt(1);
        
        pb.tvCancel = (TextView) ((LinearLayout) pb.llWidget.getChildAt(3)).getChildAt(0);
        ((LinearLayout) pb.llWidget.getChildAt(3)).setVisibility(showCancelButton ? View.VISIBLE : View.GONE);
        
        pb.tvCancel.setOnTouchListener(pb);
        pb.tvCancel.setOnClickListener(pb);
		return pb;
	}
}
