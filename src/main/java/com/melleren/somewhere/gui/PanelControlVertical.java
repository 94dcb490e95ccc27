/*
 * Panel whose width grows with its per-row icon count, one spacing unit per icon plus one. It has
 * helpers that draw an icon's highlight bitmap and crop it when the icon box crosses the panel's
 * bottom edge, its top edge, or neither.
 */
package com.melleren.somewhere.gui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

public class PanelControlVertical extends PanelControl {

	public PanelControlVertical(BaseView baseView,
			ObserverListener ob, Point ptFlag, int w,
			int h, Paint paint,int count) {
		super(baseView,ob, ptFlag, w, h, paint);
		// With count 3 and the default spacing this gives 24 * 4 = 96 pixels, and the w argument
		// is ignored.
		width = KSectionIconSpan * (count + 1) + 0 * count;
		g_panelIconCountInRow = count;
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}
	
	/**
	 * For an icon box that runs past the panel bottom: the destination stops 5 pixels above the
	 * bottom, and the source takes only as many rows from the top of the bitmap as fit.
	 */
	private void drawDownCrossPanelBackup( Canvas canvas, int x, int y, Rect src, Rect des, Bitmap bmp )
	{
		int bmpWidth = 0;
		des.set( x - KSectionIconSpan/2, y - KSectionIconSpan/4, x + KSectionIconSpan/2 + bmpWidth, clientPt.y + height - 5 );
		src.set( 0, 0, bmp.getWidth(), clientPt.y + height - y - 5 + KSectionIconSpan/4 );
		canvas.drawBitmap( bmp, src, des, paint );
	}
	
	/**
	 * For an icon box that starts above the panel: the destination begins 5 pixels below the top,
	 * and the source skips the bitmap rows that would lie above it.
	 */
	private void drawUpCrossPanelBackup( Canvas canvas, int x, int y, Rect src, Rect des, Bitmap bmp )
	{
		int bmpWidth = 0;
		int txtH = (int) paint.getTextSize();
		des.set( x - KSectionIconSpan/2, clientPt.y + 5, x + KSectionIconSpan/2 + bmpWidth, y + bmpWidth + KSectionIconSpan/4 + 2 + txtH );
		src.set( 0, clientPt.y - y + 5, bmp.getWidth(), bmp.getHeight() );
		canvas.drawBitmap( bmp, src, des, paint );
	}
	
	private void drawNotCrossPanelBackup( Canvas canvas, int x, int y, Rect src, Rect des, Bitmap bmp )
	{
		int bmpWidth = 0;
		int txtH = (int) paint.getTextSize();
		// The box is one spacing unit wide, centered on x, and runs from a quarter unit above y to
		// a quarter unit plus 2 plus the text height below; spacing 24 with text 16 gives y - 6 to
		// y + 24.
		des.set( x - KSectionIconSpan/2, y - KSectionIconSpan/4, x + KSectionIconSpan/2 + bmpWidth, y + KSectionIconSpan/4 + bmpWidth + 2 + txtH );
		src.set( 0, 0, bmp.getWidth(), bmp.getHeight() );
		// clip to the panel area
		if( des.bottom > clientPt.y + height )
		{
			src.bottom  = clientPt.y + height;
			des.bottom = clientPt.y + height;
		}
		if( des.top < clientPt.y )
		{
			// The source top moves down by the amount the destination overhung the panel top, so
			// the visible part stays aligned.
			src.top  = clientPt.y  - des.top;
			des.top = clientPt.y;
		}
		canvas.drawBitmap( bmp, src, des, paint );
	}
		
	@Override
	public void setPressedIcon(int x, int y)
	{
		
		super.setPressedIcon(x, y);
		
	}

}
