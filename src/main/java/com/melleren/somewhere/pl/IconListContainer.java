/*
 * Hosts several IconList pages side by side in one horizontal LinearLayout and moves between them
 * by shifting that layout's absolute x offset. Touches below the 35-pixel top padding go to a
 * ScreenGestureDetector. Its IconListGesture drags the strip with the finger, snaps or flings to a
 * page on release, and forwards taps to the icon under the finger. setCurList clamps the page
 * index, animates the strip to -index * listWidth, commits that offset when the animation ends,
 * and refreshes the footer counter.
 */
package com.melleren.somewhere.pl;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleren.extlib.PhoneControl;
import com.melleren.somewhere.bl.AudioPlayerManager;
import com.melleren.somewhere.gui.BaseView;

public class IconListContainer extends AbsoluteLayout 
{
	private final static int wipsInter = 500;
	
	private LinearLayout llContainer;
	private ScreenGestureDetector gestureDetector;
	private IconList list[];
	private IconOptionListener listener;
	private int curListIndex;
	private TextView tvFooter;
	private int listWidth;
	private int listHeight;
	private int columnSize;
	private int rowSize;
	private int size;
	private AudioPlayerManager aPlayer;
	
	public IconListContainer(BaseView view, int columnSize, int rowSize, IconOptionListener listener)
	{
		super(view.getUi().getContext());
		
		Activity act = view.getUi().getContext();
		aPlayer = AudioPlayerManager.getInstance(act);
		
		int screenSize[] = PhoneFunction.getScreenSize(act);
		listWidth = screenSize[0];
		// Keeps the height between the 35-pixel top padding and the 25-pixel footer, which is
		// placed at y = listHeight.
		listHeight = screenSize[1] - 35 - 25;
		this.columnSize = columnSize;
		this.rowSize = rowSize;
		this.listener = listener;
		
		setPadding(0, 35, 0, 0);
		llContainer = new LinearLayout(getContext());
		addView(llContainer);
		
		curListIndex = 0;
		
		tvFooter = new TextView(act);
		tvFooter.setLayoutParams(new LayoutParams(listWidth, 25, 0, listHeight));
		tvFooter.setTextSize(15.0f);
		tvFooter.setGravity(Gravity.CENTER);
		tvFooter.setBackgroundColor(0x7f636563);
		tvFooter.setTextColor(0xffb4caff);
		tvFooter.setLines(1);
		addView(tvFooter);
		
		gestureDetector = new ScreenGestureDetector(new IconListGesture()); 
	}
	
	public int size()
	{
		return size;
	}
	
	public void setOptionLock(boolean lock)
	{
		if(list == null){
			return;
		}
		
		for(int i=0; i<list.length; i++){
			list[i].setOptionLock(lock);
		}		
	}
	
	public void setCurList(int newCurListIndex, float velocityX)
	{
		if(list.length <= 0){
			return;
		}
		
		// Out-of-range indexes are clamped, so 7 with 5 pages lands on index 4.
		if(newCurListIndex < 0){
			curListIndex = 0;
		}else if(newCurListIndex >= list.length){
			curListIndex = list.length - 1;
		}else{
			curListIndex = newCurListIndex;
		}		
		
		final AbsoluteLayout.LayoutParams lp = (LayoutParams) llContainer.getLayoutParams();
		final int fromX = lp.x;
		final int toX = -curListIndex * listWidth;
		// The animation only shows the move; onAnimationEnd writes toX into the layout params so
		// the strip stays there afterwards.
		TranslateAnimation anim = new TranslateAnimation(0f, toX - fromX, lp.y, lp.y);
		final int screenWidth = PhoneFunction.getScreenSize(null)[0];
		if(velocityX != 0){
			int move = toX - fromX;
			if(move < 0 && move < screenWidth){
				move = -screenWidth;
			}else if(move > screenWidth){
				move = screenWidth;				
			}		
			// Duration is distance over fling speed in milliseconds: 480 pixels at 2000 pixels per
			// second gives 240 ms, capped at 500.
			long dura = (long) Math.abs(move * 1000 / velocityX);
			if(dura > 500){
				dura = 500;
			}
			anim.setDuration(dura);
		}else{
			int move = Math.abs(toX - fromX);
			// Without a fling, time scales with distance: half of a 480-pixel screen takes 250 ms,
			// and a full screen or more takes 500 ms.
			anim.setDuration(move > screenWidth ?  500 : move * 500 / screenWidth);
		}
		PhoneControl.setAnimFillBefore(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			public void onAnimationStart(Animation animation) {
			}
			
			public void onAnimationRepeat(Animation animation) {
			}
			
			public void onAnimationEnd(Animation animation) {
				lp.x = toX;
				llContainer.setLayoutParams(lp);
			}
		});	
		llContainer.startAnimation(anim);
		
		// Shows the one-based page and the total, for example 2/5.
		tvFooter.setText(new StringBuilder(String.valueOf(curListIndex + 1)).append("/").append(String.valueOf(list.length)).toString());
	}	
	
	public int getCurListIndex()
	{
		return curListIndex;
	}
	
	public int getListCount()
	{
		return list.length;
	}
	
	public IconList getList(int index)
	{
		return (list == null || index < 0 || index >= list.length) ? null : list[index]; 
	}
	
	public int getListIndex(IconList list)
	{
		for(int i=0; i<this.list.length; i++){
			if(this.list[i].equals(list)){
				return i;
			}
		}
		return -1;
	}
	
	private class IconListGesture extends ScreenGesture
	{
		/**
		 * Container layout params, fetched lazily and shared by onScroll and onUp so dragging and
		 * snapping edit the same offset.
		 */
		LayoutParams lp;
		/**
		 * Icon that last got onTouchDown, released again on up or fling.
		 */
		Icon lastTDIcon;
		
		@Override
		public boolean onDown(MotionEvent e) {
			if(list != null){
				Icon i = list[curListIndex].findIcon(e.getX(), e.getY());
				if(i != null){
					i.onTouchDown();
					lastTDIcon = i;
				}
			}					
			return super.onDown(e);
		}

		@Override
		public boolean onUp(MotionEvent e) {
			try{
				if(lastTDIcon != null)
				{
					lastTDIcon.onTouchUp();
				}
				
				if(lp == null){
					lp = (LayoutParams) llContainer.getLayoutParams();
				}
				int openX = -lp.x;			
				int screenWidth = PhoneFunction.getScreenSize(null)[0];
				// Rounds the offset to the nearest page: with a 480-pixel screen and x at -300,
				// (240 + 300) / 480 gives page 1.
				int nextIndex = (screenWidth/2 + openX) / screenWidth;
				
				// If the target is another page with an icon in its first cell, that icon gets
				// focus; otherwise the strip animates back to the current page.
				Icon nextIcon = (nextIndex >= 0 && nextIndex < list.length && nextIndex != curListIndex) ? list[nextIndex].getIcon(0, 0) : null;
				if(nextIcon != null){
					nextIcon.requestFocus();				
				}else{
					setCurList(curListIndex, 0f);
				}
			}catch(Exception ex){}
			
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {	
			if(lastTDIcon != null)
			{
				lastTDIcon.onTouchUp();
			}
			
			int index = curListIndex;
			float flingX = e2.getX() - e1.getX();
			
			if(flingX < 0 && curListIndex < list.length - 1){
				index++;
				list[index].getIcon(0, 0).requestFocus();
			}else if(flingX > 0 && curListIndex > 0){
				index--;
				list[index].getIcon(0, 0).requestFocus();
			}
			
			setCurList(index, velocityX);
			
			return super.onFling(e1, e2, velocityX, velocityX);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) 
		{			
			if(lp == null){
				lp = (LayoutParams) llContainer.getLayoutParams();
			}
			// Dragging shifts the strip by the scroll delta with no animation until onUp or
			// onFling snaps it.
			lp.x -= distanceX;
			llContainer.setLayoutParams(lp);
			
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public void onClick(MotionEvent e) 
		{
			if(list != null){
				Icon i = list[curListIndex].findIcon(e.getX(), e.getY());
				if(i != null){
					i.onClick();
				}
			}
		}
		
		
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean superResult;
		
		float y = event.getY();
		// Touches in the top 35 pixels, or before any pages exist, go to the default handling.
		if(list != null && y > 35){
			if(aPlayer != null){
				aPlayer.playAudio(event);
			}
			
			superResult = !gestureDetector.onTouchEvent(event);					
		}else{
			superResult = super.onTouchEvent(event);
		}
		return superResult;
	}
}
