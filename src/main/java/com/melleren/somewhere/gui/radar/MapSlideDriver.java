/*
 * enableDriver divides a total screen offset into g_mapOutTimes equal steps and schedules a
 * MapSlideTask on a Timer that setDriverTimer supplies. The task runs on the timer thread and only
 * posts MapSlideRunnable to the UI handler. The runnable applies one step and schedules the next
 * task 10 ms later, until the count is reached, then calls moveOver. g_mapOutTimes is static, so
 * it is shared by all instances.
 */
package com.melleren.somewhere.gui.radar;

import android.graphics.Point;

import com.melleren.somewhere.pl.UiSetting;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 根据屏幕偏移量,分步移动地图
 */
public class MapSlideDriver {
	/** 地图滑动的分步次数 */
	public static int g_mapOutTimes = 20;
	
	private MapControl mapControl = null;
	private RadarView radarView = null;
	private Timer driverTimer = null;
	private MapSlideTask mapSlideTask = new MapSlideTask();
	private MapSlideRunnable mapSlideRunnable = new MapSlideRunnable();
	private int mapSlideValue = 0;
	private int mapSlidePendingValue = 0;
	private Point mapSlideSpan = new Point();
	private byte mSlideType = 0;
	/**
	 * False while a slide is running; enableDriver ends a running slide before starting another.
	 */
	private boolean isOver = true;
	
	public MapSlideDriver(RadarView radarView){
		mapControl = radarView.getMapControl();
		this.radarView = radarView;
	}
	
	/**
	 * @param sumSpanX 屏幕的X增量
	 * @param sumSpanY 屏幕的Y增量
	 * @param slidType 滑动类型
	 */
	public void enableDriver(int sumSpanX, int sumSpanY ,byte slidType) {

		// Nothing happens until setDriverTimer has supplied a timer.
		if (driverTimer != null) {

			// 当前仍在滑动中时，先结束当前滑动；新类型非0时直接结束并返回
			if (!isOver) {
				mapControl.moveOver(mSlideType);
				if (slidType != 0) {
					mapControl.moveOver(slidType);
					mapSlideTask.cancel();
					isOver = true;
					return;
				}
			}

			mSlideType = slidType;
			isOver = false;

			// 计算屏幕偏移占总屏幕的比例
			if(mSlideType == 0){
				// For example, on a 480 × 800 screen a drag within 160 × 266 px takes 10 steps, a
				// longer one 20.
				if(Math.abs(sumSpanX) <= UiSetting.screenWidth/3 && Math.abs(sumSpanY) <= UiSetting.screenHeight/3)
					g_mapOutTimes = 10;	// 绘制10次
				else
					g_mapOutTimes = 20;	// 绘制20次
			}else{
				g_mapOutTimes = 10;		// 绘制10次
			}

			// Integer division, e.g. 95 px over 20 steps gives 4 px per step.
			mapSlideSpan.x = sumSpanX / g_mapOutTimes;	// 将X按绘制次数计算
			mapSlideSpan.y = sumSpanY / g_mapOutTimes;  // 将Y按绘制次数计算

			mapSlideValue = 0;
			mapSlidePendingValue = 0;
			mapSlideTask.cancel();
			// A fresh task is needed because a cancelled or already scheduled TimerTask cannot be
			// scheduled again.
			mapSlideTask = new MapSlideTask();

			if (mSlideType != 0){	// 第一次绘图会延时10ms
				driverTimer.schedule(mapSlideTask, 10);
			}
			else {  	// 第一次绘图延时1ms
				driverTimer.schedule(mapSlideTask, 1);
			}
		}
	}

	public void setDriverTimer(Timer timer) {
		driverTimer = timer;
		
	}

	private class MapSlideRunnable implements Runnable {
		@Override
		public void run() {

			// Runs on the UI thread; the next task is scheduled only after this step, so steps
			// never overlap.
			mapSlideValue++;

			if (mapSlideValue < g_mapOutTimes) {// 小于滑动次数时，移动地图
				mapControl.onMoveStep(mapSlideSpan.x, mapSlideSpan.y, mSlideType);
				mapSlideTask = new MapSlideTask();
				driverTimer.schedule(mapSlideTask, 10);
			} else {	// 最后一次绘图时
				mapControl.moveOver(mSlideType);
				isOver = true;
			}
			// 到达最后一次绘图时，取消Task
			if (mapSlideValue >= g_mapOutTimes) {
				mapSlideTask.cancel();
			}

			mapControl.repaint();
		}
	}

	private class MapSlideTask extends TimerTask {
		@Override
		public void run() {
			// Limits posts to g_mapOutTimes per slide, so the timer thread never queues more
			// runnables than there are steps.
			mapSlidePendingValue++;
			if(mapSlidePendingValue <= g_mapOutTimes){
				// 将动画对象发向主线程
				radarView.getUi().postRunnableToHandler(mapSlideRunnable);
			}else{
				mapSlidePendingValue = g_mapOutTimes;
			}
		}
	}
}
