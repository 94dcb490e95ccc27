/*
 * Tabbed container that keeps one PanelControl per title tab in the inherited controlLst and shows
 * the one at titleTabSelect. Input goes to the active panel until that panel reports -1 from
 * keyDown, which moves focus to the tab ring (isSelectedPolitage). There, left and right start a
 * rotation. A tap on a tab or a horizontal swipe longer than a third of the screen also starts
 * one. A rotation is a chain of one-shot Timer tasks, each posting a Runnable to the UI handler,
 * which reschedules until the step count is reached. It then moves the tab selection, resets the
 * panels and redraws. init must run before any rotation, because it creates the timer and the
 * first task; unInit cancels the timer.
 */
package com.melleren.somewhere.gui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.melleren.somewhere.pl.UiSetting;
import com.melleren.somewhere.pl.WCLog;

import java.util.Timer;
import java.util.TimerTask;

public class PolitageControl extends ObserverListener implements  AbstractControl
{
		
	public static final int KPanelControlSpan = 20;
	public static final int KPanelCount = 3;
	/**
	 * Largest movement, in pixels on each axis, that still counts as a tap.
	 */
	public static final int KSmalChangeValue = 15;
	
	/**
	 * Static values shared by every instance: the ellipse's vertical half-axis for tab placement,
	 * the panel icon count per row, and the number of timer steps in one rotation, which the
	 * rotation starters rewrite.
	 */
	public static int g_politageTrackbackB					=	120;
	public static int g_panelIconCountInRow						=	3;
	public static int g_politageOutTimes					=	4;

	private PolitageControlListener politageControlListener				=	null;
	private Paint paint										= null;
	private BaseView baseView								= null;
	private View view										= null;
	private int titleTabSelect								=	0;
	private int titleTabCount								=	5;

	private Timer politageTimer								=	null;
	private PolitageRotationTask	politageRotationTask	=	null;
	private PolitageRotationRunnable		politageRotationRunnable	=	new PolitageRotationRunnable();
	/**
	 * Timer steps taken in the current rotation; above zero means a rotation is running, and touch
	 * down and up events then stay away from the panel.
	 */
	private int politageRotationValue						=	0;
	private int politageRotationXSpan						=	0;
	private int politageRotationDirection					=	-1;
	/**
	 * Number of tabs the current rotation moves, applied by titleMove when the last step finishes.
	 */
	private int politageRotationNumber						=	0;
	
	boolean isDrag										=	false;
	Point startDragPt									= new Point();
	Point midDragPt										= new Point();
	private boolean isSelectedPolitage					=	false;
	
	private int height									=	0;
	
	public PolitageControl( BaseView baseView, View view, PolitageControlListener pcl, Paint paint )
	{

		this.baseView = baseView;
		this.view = view;
		politageControlListener = pcl;
		this.paint = paint;
		height	= UiSetting.screenHeight;
	}
	
	@Override
	public int keyDown(int code, KeyEvent msg) {
		PanelControl panelControl = (PanelControl)super.controlLst.get( titleTabSelect );
		switch ( code )
		{
			case KeyEvent.KEYCODE_DPAD_UP:
			{
				if( isSelectedPolitage == false )
				{
					if( -1 == panelControl.keyDown( code, msg ) )
					{
						isSelectedPolitage = true;
						politageControlListener.updateShopData(0, getCurChannelTitle());
					}
				}
				
				
			}
			break;
			
			case KeyEvent.KEYCODE_DPAD_DOWN:
			{
				if( isSelectedPolitage )
				{
					isSelectedPolitage = false;
					panelControl.selectedMove( 1 );
				}
				else
				{
					if( -1 == panelControl.keyDown( code, msg ) )
					{
						isSelectedPolitage = true;
						politageControlListener.updateShopData(0, getCurChannelTitle());
					}
				}
			}
			break;
			
			case KeyEvent.KEYCODE_DPAD_LEFT:
			{
				if( isSelectedPolitage )
				{
					enableRotatePoltiage( 0, 1 );
				}
				else
				{
					if( -1 == panelControl.keyDown( code, msg ) )
					{
						isSelectedPolitage = true;
						politageControlListener.updateShopData(0, getCurChannelTitle());
					}
				}
			}
			break;
				
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			{
				if( isSelectedPolitage )
				{
					enableRotatePoltiage( 1, 1 );
				}
				else
				{
					if( -1 == panelControl.keyDown( code, msg ) )
					{
						isSelectedPolitage = true;
						politageControlListener.updateShopData(0, getCurChannelTitle());
					}
				}
			}
			break;
			
			case KeyEvent.KEYCODE_DPAD_CENTER:
			{
				if( isSelectedPolitage == false )
				{
					if( -1 == panelControl.keyDown( code, msg ) )
					{
						isSelectedPolitage = true;
						politageControlListener.updateShopData(0, getCurChannelTitle());
					}
				}
			}
			break;
		}
		return 0;
	}

	@Override
	public int keyUp(int code, KeyEvent msg) {
		if( isSelectedPolitage == false )
		{
			PanelControl panelControl = (PanelControl)super.controlLst.get( titleTabSelect );
			panelControl.keyUp( code, msg );	
		}
		return 0;
	}

	@Override
	public int trackballEvent(MotionEvent event) {
		return 0;
	}

	@Override
	public int touchEvent(MotionEvent event) {
		
		int x	=	(int)event.getX();
		int y	=	(int)event.getY();
		
		int clientWidth	=	UiSetting.screenWidth;
		PanelControl panelControl = (PanelControl)super.controlLst.get( titleTabSelect );
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				// Any press below the top edge starts a drag, but it reaches the panel only when
				// no rotation is running.
				if( y > 0  )
				{
					isDrag =true;
					startDragPt.x	=	x;
					startDragPt.y	=	y;
					midDragPt.x=0;
					midDragPt.y=0;
				}else{
					isDrag =false;
				}
				if( politageRotationValue <= 0 )
				{
					panelControl.touchEvent( event );
				}
			}
			break;
				
			case MotionEvent.ACTION_MOVE:
			{
				midDragPt.x	=	x;
				midDragPt.y	=	y;
				panelControl.touchEvent( event );	
			}
			break;
				
			case MotionEvent.ACTION_UP:
			{
				if( isDrag )
				{
					// A tap that lands on a tab is consumed here, and the break skips forwarding
					// the release to the panel.
					if( Math.abs(x-startDragPt.x)<=KSmalChangeValue && Math.abs(y-startDragPt.y)<=KSmalChangeValue )
					{
						// the point is on a tab
						if( isClickTab( startDragPt.x, startDragPt.y ) )
						{
							break;
						}
					}
					else if( Math.abs(x-startDragPt.x)>KSmalChangeValue && Math.abs(x-startDragPt.x)>clientWidth/3 )
					{
						if( x > startDragPt.x  ){
							enableRotatePolitageForTrag(0,Math.abs(x-startDragPt.x));
						}else{
							enableRotatePolitageForTrag(1,Math.abs(x-startDragPt.x));
							
						}
						
					}
					
					midDragPt.x	=	x;
					midDragPt.y	=	y;
					isDrag	=	false;
				}

				if( politageRotationValue <= 0 )
				{
					panelControl.touchEvent( event );
				}
					
			}
			break;
		}
		
		return 0;
	}

	@Override
	public void draw(Canvas canvas) 
	{		
	}

	/**
	 * Observer callback from a panel, logged and passed straight to the listener.
	 */
	@Override
	public void update(int n, String updateInfo) {
		WCLog.Log("2="+n+","+updateInfo);
		politageControlListener.updateShopData( n, updateInfo );
		
	}
	
	@Override
	public void update( boolean isSelectMode )
	{
		isSelectedPolitage = isSelectMode;
	}
	
	public void init()
	{
		// Creates the timer and an initial task so that the first rotation has a task it can
		// cancel.
		politageTimer = new Timer();
		politageRotationTask	=	new PolitageRotationTask();
		
		for( int i = 0; i < super.controlLst.size(); i++ )
		{
			PanelControl panelControl = (PanelControl)super.controlLst.get( i );
			panelControl.init();
		}
	}
	
	public void unInit()
	{
		// After this the timer is null, which makes any Runnable still queued return at once.
		politageTimer.cancel();
		politageTimer	=	null;
		politageRotationValue = 0;
		
		for( int i = 0; i < super.controlLst.size(); i++ )
		{
			PanelControl panelControl = (PanelControl)super.controlLst.get( i );
			panelControl.unInit();
		}
	}

	/**
	 * One step of a rotation. It counts the step and hands work to the UI thread while the count
	 * is within g_politageOutTimes; a count beyond that is clamped back to the limit.
	 */
	private class PolitageRotationTask extends TimerTask
	{

		@Override
		public void run()
		{
			politageRotationValue +=1;
			if( politageRotationValue <= g_politageOutTimes )
			{
				baseView.getUi().postRunnableToHandler( politageRotationRunnable );
			}
			else
			{
				politageRotationValue = g_politageOutTimes;
			}
		}
	}
	
	private class PolitageRotationRunnable implements Runnable
	{

		@Override
		public void run()
		{
			if( politageTimer == null )
			{
				return;
			}
			// Each task fires once after 10 ms, so a 10-step rotation is a chain of ten tasks,
			// each started from the UI thread.
			if( politageRotationValue < g_politageOutTimes )
			{
				politageRotationTask	=	new PolitageRotationTask();
				politageTimer.schedule( politageRotationTask, 10 );
			}
			else
			{
				// On the last step the count is reset to 0, the selection moves by
				// politageRotationNumber tabs in the stored direction, and the panels are reset.
				politageRotationTask.cancel();
				politageRotationValue = 0;
				if( politageRotationDirection ==0 )
				{
					titleTabSelect = titleMove( 0, politageRotationNumber );
				}
				else if( 1 == politageRotationDirection )
				{
					titleTabSelect = titleMove( 1, politageRotationNumber );
				}
				changePanelSelectedIdx();
			}
			
			if( baseView.isActive() == true && view != null )
			{
				view.invalidate();
			}			
		}	
	}
	
	public int getTitleTabSelect()
	{
		return titleTabSelect;
	}
	
	public void setTitleTabSelect( int n )
	{
		titleTabSelect = n;
	}
	
	public int getHeight()
	{
		return height;
	}
	
	public void initPanels()
	{
		
	}
	
	public static int getTextWidth( String tmp, Paint paint )
	{
		// The array is one slot longer than the text, so the last slot stays 0. Each addition
		// truncates the running total to int.
		float[] ff = new float[tmp.length()+1];
		paint.getTextWidths(tmp, ff);
		
		int x=0;
		int sz = ff.length;
		for(int index = 0; index<sz; ++index)
			x += ff[index];
		return x;
	}
	
	/**
	 * Returns the index of the first character at which the running width exceeds w, or 0 if the
	 * text fits: with 10-pixel characters and w 25, the total reaches 30 at index 2. The extra
	 * last slot is never returned.
	 */
	public static int getTextOverWidth( String tmp, Paint paint, int w )
	{
		float[] ff = new float[tmp.length()+1];
		paint.getTextWidths( tmp, ff );
		
		int x=0;
		int sz = ff.length;
		for( int index = 0; index<sz; ++index)
		{
			x += ff[index];
			if( ( x > w ) && index < ff.length - 1 )
			{
				return index;
			}
		}
		return 0;
	}
	
	
	
	/**
	 * Passes the column to the active panel; a non-null result keeps focus in the panel, while
	 * null moves focus to the ring and is returned as an empty string.
	 */
	public String setSelectedColumn( int index )
	{
		PanelControl panelControl = (PanelControl)super.controlLst.get( titleTabSelect );
		String selectInfo = panelControl.setSelectedColumn( index );
		if( selectInfo != null )
		{
			isSelectedPolitage = false;
		}
		else
		{
			isSelectedPolitage = true;
			selectInfo = "";
		}
		
		return selectInfo;
	}
	
	// y on the ellipse with half axes (screenWidth/2, g_politageTrackbackB)
	private int getPolitageBmpY( int x )
	{
		// For a 480-wide screen, b 120 and x 30: (x - 240)² = 44100, 14400 * 44100 / 57600 =
		// 11025, and sqrt(14400 - 11025) gives 58.
		int halfClientWidth = UiSetting.screenWidth/2;
		int b = g_politageTrackbackB;
		long tmp = (long)( b*b ) * ( ( x - halfClientWidth )*( x - halfClientWidth ) );
		
		return (int)Math.sqrt( b*b - tmp / ( halfClientWidth*halfClientWidth ) );
	}
	
	/**
	 * Moves the selection dist tabs down (direction 0) or up, wrapping over the channel count a:
	 * with a 5, selection 1 and dist 3 down gives 5 - 2 = 3; selection 4 and dist 2 up gives 2 -
	 * (5 - 4) = 1. If a is 0 or less, the selection is returned unchanged.
	 */
	private int titleMove( int direction, int dist )
	{
		int titleTabSelect_ = 0;
		int a = this.getChannelCount();
		
		titleTabSelect_ = titleTabSelect;
		if( a > 0 )
		{
			if( direction == 0 )
			{
				if( titleTabSelect_ < dist )
				{
					if( a < dist - titleTabSelect_ )
					{
						titleTabSelect_ = (dist - titleTabSelect_)%a;
					}
					else
					{
						titleTabSelect_ = a - (dist - titleTabSelect_);
					}
				}
				else
				{
					titleTabSelect_ -= dist;
				}
			}
			else
			{
				if( titleTabSelect_ > a - dist - 1 )
				{
					if( a < dist )
					{
						titleTabSelect_ = (dist - titleTabSelect_) % a;
					}
					else
					{
						titleTabSelect_ = dist - (a - titleTabSelect_);
					}
				}
				else
				{
					titleTabSelect_ += dist;
				}	
			}
		}
		return titleTabSelect_;
	}

	private boolean isClickTab( int ptX, int ptY )
	{
		boolean ret = false;
		if( politageRotationValue <= 0 )
		{
			int clientWidth	= UiSetting.screenWidth;
			int b = g_politageTrackbackB;
			Rect des = new Rect();
			for( int i = 0; i < titleTabCount; i++ )
			{
				// Tab centers are spread evenly from 30 pixels to the screen width minus 30, and
				// each sits on the ellipse raised by b/5; tab 1 of 5 on a 480-wide screen is at x
				// = 420/4 + 30 = 135.
				int x = ( clientWidth - 60 )*i / (titleTabCount-1) + 30;
				int y = getPolitageBmpY( x ) - b/5;
				int bmpWidth = 0;
				des.set( x - bmpWidth/2, y - bmpWidth/2, x + bmpWidth/2, y + bmpWidth/2 );
							
				if( des.contains( ptX, ptY ) )
				{
					// Tabs up to the middle rotate in direction 0 by their distance from the
					// middle, the rest in direction 1: with 5 tabs, tab 0 moves 2 steps in
					// direction 0 and tab 4 moves 2 steps in direction 1.
					if( i <= titleTabCount/2 )
					{
						enableRotatePoltiage( 0, titleTabCount/2 - i );
					}
					else
					{
						enableRotatePoltiage( 1, i - titleTabCount/2 );
					}
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Always uses 10 steps. The per-step shift is one tab gap, (width - 60)/(tabs - 1), times
	 * number, spread over those steps: 420/40 = 10 pixels for one tab on a 480-wide, 5-tab screen.
	 * The old task is cancelled before the new one is scheduled.
	 */
	private void enableRotatePoltiage( int direction, int number )
	{
		g_politageOutTimes = 10;
		politageRotationNumber = number;
		int clientWidth	= UiSetting.screenWidth;
		politageRotationXSpan = ( politageRotationNumber*( clientWidth - 60 ) ) / ( ( titleTabCount-1 ) *g_politageOutTimes );
		politageRotationValue = 0;
		politageRotationDirection = direction;
		politageRotationTask.cancel();
		politageRotationTask = new PolitageRotationTask();
		politageTimer.schedule( politageRotationTask, 10 );
	}
	
	private void enableRotatePolitageForTrag( int direction, int range )
	{
		PanelControl panelControl = (PanelControl)super.controlLst.get( titleTabSelect );
		
		// Each full panel width of swipe adds one tab: a 200-pixel swipe over 96-pixel panels
		// gives 3 tabs, and anything under one panel width gives 1 with a 5-step rotation.
		politageRotationNumber = range/panelControl.getWidth() + 1;
		if( politageRotationNumber <= 1 )
		{
			g_politageOutTimes = 5;
		}
		else
		{
			g_politageOutTimes = 10;
		}
		int clientWidth	= UiSetting.screenWidth;
		// Only the distance the finger has not already covered is animated: (3 * 96 - 200) * 420 /
		// (4 * 96 * 10) + 1 = 10 pixels a step. Shifts of 2 or less finish in a single step.
		double s = (double)( politageRotationNumber*panelControl.getWidth() - range )*( clientWidth - 60 );
		politageRotationXSpan = (int)( s/( ( titleTabCount-1 )*panelControl.getWidth() * g_politageOutTimes ) ) + 1;
		if( politageRotationXSpan <= 2 )
		{
			g_politageOutTimes = 1;
		}
		politageRotationValue = 0;
		politageRotationDirection = direction;
		politageRotationTask.cancel();
		politageRotationTask = new PolitageRotationTask();
		politageTimer.schedule( politageRotationTask, 10 );
	}

	/**
	 * Notifies the listener, and while the panel has focus it resets every panel and moves the
	 * selection down in the new active one.
	 */
	private void changePanelSelectedIdx()
	{
		PanelControl panelControl;
		
		politageControlListener.updateShopData(0, getCurChannelTitle());
		if( isSelectedPolitage == false )
		{
			for( int i = 0; i < super.controlLst.size(); i++ )
			{
				panelControl = (PanelControl)super.controlLst.get( i );
				panelControl.init();
			}
			panelControl = (PanelControl)super.controlLst.get( titleTabSelect );
			panelControl.selectedMove( 1 );
		}
	}
	private String getCurChannelTitle()
	{
		return "";
	}

	public Bitmap getIconBitmap(int iconId)
	{
		Bitmap bmp = null;
		if( baseView.getViewId() == ViewId.ViewID_Wap || baseView.getViewId() == ViewId.ViewID_Map )
		{
		}
		
		return bmp;
	} 
	
	public int getChannelCount()
	{
		int count = 0;
		if( baseView.getViewId() == ViewId.ViewID_Wap || baseView.getViewId() == ViewId.ViewID_Map )
		{
		}
		return count;
	}
	/**
	 * Picks the ellipse height, panel icons per row and tab count by screen width tier; screens
	 * wider than 960 pixels keep the current values.
	 */
	public void initScreenParameters()
	{
		int clientWidth	= UiSetting.screenWidth;

		if(	clientWidth <= 240 )
		{
			g_politageTrackbackB = 100;
			g_panelIconCountInRow = 3;
			titleTabCount = 3;
		}
		else if( clientWidth <= 480 )
		{
			g_politageTrackbackB = 120;
			g_panelIconCountInRow = 3;
			titleTabCount = 5;
		}
		else if( clientWidth <= 640 )
		{
			g_politageTrackbackB = 160;
			g_panelIconCountInRow = 5;
			titleTabCount = 7;
		}
		else if( clientWidth <= 960 )
		{
			g_politageTrackbackB = 200;
			g_panelIconCountInRow = 7;
			titleTabCount = 9;
		}
	}
	
}
