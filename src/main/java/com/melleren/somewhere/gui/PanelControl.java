/*
 * Base class for a rectangular icon panel at clientPt, width by height, that turns D-pad keys and
 * touch gestures into selection moves and row scrolling. Arrow keys go to selectedMove; a center
 * press copies selectIdx into pressIdx, and the matching release calls updateMapShop and clears
 * it. A touch that starts inside the panel rectangle begins a drag. On release, a near-stationary
 * drag counts as a tap, and the vertical distance becomes a row count for scroolMove. Subclasses
 * replace width and the per-row icon count in their constructors.
 */
package com.melleren.somewhere.gui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class PanelControl implements AbstractControl{

	/**
	 * Base spacing unit for icons: half of it plus two pixels plus the text height is the row
	 * pitch for drag scrolling, and subclasses derive their width from it.
	 */
	protected int KSectionIconSpan = 24;
	protected ObserverListener observer				=	null;
	private BaseView baseView = null;
	Paint paint = null;

	private boolean isScrool										=	false;
	private int sumRow												=	0;
	protected int showRow												=	0;
	protected int startShowRow											= 	0;
	protected  Point clientPt		=	null;
	protected int width												=	0;
	protected int height											=	0;
	protected boolean isDrag										=	false;
	protected Point startDragPt	 = new Point();
	protected Point midDragPt = new Point();
	/**
	 * Index of the highlighted icon and of the icon held by the center key or a touch; -1 means
	 * none.
	 */
	protected int selectIdx											=	-1;
	protected int	pressIdx										=	-1;
	protected int											g_panelIconCountInRow		=	3;
	
	public PanelControl(BaseView baseView, ObserverListener ob,Point ptFlag,int w,int h,Paint paint)
	{
		this.baseView = baseView;
		observer= ob;
		clientPt	=	ptFlag;
		width	=	w;
		height	=	h;
		this.paint = paint;
	}
	
	@Override
	public int keyDown(int keyCode, KeyEvent msg) {
		int ret = 0;
		switch ( keyCode )
		{
			case KeyEvent.KEYCODE_DPAD_UP:
				ret = selectedMove( 0 );
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				ret = selectedMove( 1 );
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				ret = selectedMove( 2 );
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				ret = selectedMove( 3);
				break;
				
			case KeyEvent.KEYCODE_DPAD_CENTER:
				pressIdx	=	selectIdx;
				break;
		}
		return ret;
	}

	@Override
	public int keyUp(int keyCode, KeyEvent msg) {
		switch ( keyCode )
		{
			case KeyEvent.KEYCODE_DPAD_CENTER:
				updateMapShop();
				pressIdx	=	-1;
				break;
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
		switch (event.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
				if( isClickCurPanel(x, y)){
					
					isDrag =true;
					startDragPt.x	=	x;
					startDragPt.y	=	y;
					midDragPt.x=0;
					midDragPt.y=0;
					
					setPressedIcon(x,y);
				}else{
					isDrag =false;
				}
					break;
			case MotionEvent.ACTION_MOVE:
				
					// Recorded for every move event, even when no drag started inside the panel.
					midDragPt.x	=	x;
					midDragPt.y	=	y;
				
				break;
			case MotionEvent.ACTION_UP:midDragPt.x=0;midDragPt.y=0;
				if(isDrag){
					
					// A release within 15 pixels of the press on both axes counts as a tap.
					if(Math.abs(x-startDragPt.x)<=15 && Math.abs(y-startDragPt.y)<=15){
						updateMapShop();
					}
					
					midDragPt.x	=	x;
					midDragPt.y	=	y;
							
					int txtH = (int) paint.getTextSize();
					int interval = (KSectionIconSpan/2 + 0  + 2 + txtH);
					// With a text size of 16 the pitch is 12 + 2 + 16 = 30, so a 95-pixel drag
					// scrolls 3 rows and a tap scrolls 0.
					int rows = Math.abs(y	-	startDragPt.y)/interval;
					
					if( y>= startDragPt.y ){
						scroolMove( 1, rows );	// down
					}else{
						scroolMove( 0, rows );	// up
					}

					isDrag = false;
					pressIdx	=	-1;
				}
					break;
		}
		return 0;
	}
	
	
	

	@Override
	public void draw(Canvas canvas) {
		
	}
	
	/**
	 * Writes into the Point passed to the constructor, so the caller's point and the hit rectangle
	 * move together.
	 */
	public void setClientLeft( int LeftX ){
		clientPt.x	= LeftX;
	}
	public int getWidth(){
		return width;
	}
	public int getHeight(){
		return height;
	}
	public Point getClientPt(){
		return clientPt;
	}
	
	public void init()
	{
		
		selectIdx	=	-1;
		pressIdx	=	-1;
		startShowRow = 0;
	}
	
	public void unInit()
	{
		
	}
	
	public String setSelectedColumn( int index )
	{
		return null;
	}
	
	public int selectedMove(int type )
	{
		return 0;
	}
	
	
	/**
	 * Turns an icon index into a row count: with 3 icons per row, index 4 gives 4/3+1 = 2 and
	 * index 3 gives 1, because exact multiples drop the +1; a negative index gives 0.
	 */
	private int getSelectIdxInRow( int idx ){
		int rowIdx	=	0;
		if( idx < 0 ){
			rowIdx	= 0;
		}else if( g_panelIconCountInRow == 1 )
		{
			rowIdx	= idx;
		}else{
			rowIdx	= idx/g_panelIconCountInRow + 1;
			if( ( idx % g_panelIconCountInRow) == 0 ){
				rowIdx	= idx/g_panelIconCountInRow;
			}	
		}
		return rowIdx;
	}
	
	/**
	 * Android's Rect.contains counts the left and top edges as inside, but not the right and
	 * bottom edges.
	 */
	private boolean isClickCurPanel( int x, int y ){
		boolean ret = false;
		
		Rect tmp = new Rect( clientPt.x, clientPt.y, clientPt.x + width, clientPt.y + height );
		
		if( tmp.contains(x, y) ){
			ret = true;
		}
		
		return ret;
	}
	
	public void setPressedIcon(int x, int y)
	{
		
	}
	
	private void updateMapShop(){
		
	}
	
	/**
	 * Acts only while isScrool is set. Direction 0 advances startShowRow but keeps at least
	 * showRow rows below it: with sumRow 10, showRow 4, start 3 and range 5, the start becomes 10
	 * - 4 = 6. Direction 1 moves back and stops at 0.
	 */
	private void scroolMove( int direction, int range ){
		if( isScrool )
		{
			if(direction == 0)
			{
				if( sumRow - startShowRow > showRow )
				{
					if( sumRow  - startShowRow - range>showRow ){
						startShowRow += range;
					}else{
						startShowRow	= sumRow - showRow;
					}
				}
			}else{  // 1
				if( startShowRow - range<=0 )
				{
					startShowRow	=	0;
				}else{
					startShowRow -= range;
				}
			}
		}
	}
	protected Bitmap getIconBitmap(int iconId)
	{
		Bitmap bmp = null;
		if( baseView.getViewId() != ViewId.ViewID_Wap )
		{
			baseView.getViewId();
		}
		
		return bmp;
	} 

}
