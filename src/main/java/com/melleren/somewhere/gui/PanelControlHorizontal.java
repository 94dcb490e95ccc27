/*
 * Panel laid out as a fixed-width column, four spacing units wide, with a configurable icon count
 * per row. It adds helpers that draw a rounded highlight box and an icon followed by a label that
 * is cut to fit the panel.
 */
package com.melleren.somewhere.gui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

public class  PanelControlHorizontal extends PanelControl
{


	public PanelControlHorizontal(BaseView baseView, ObserverListener ob,Point ptFlag,int w,int h,Paint paint,int g_panelIconCountInRow)
	{
		super( baseView, ob, ptFlag, w, h,paint);
		// The w argument is replaced, so the panel is always 24 * 4 = 96 pixels wide with the
		// default spacing.
		width = KSectionIconSpan * 4 + 0;
		this.g_panelIconCountInRow = g_panelIconCountInRow;
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw( canvas);
	}
	
	
	
	/**
	 * Draws a 2-pixel light-blue outline with corner radius 5, then fills the inside, inset by 2
	 * pixels, with half-transparent white.
	 */
	private void drawRoundRect(Canvas canvas, int x, int y ,  int w, int h )
	{

		Paint tPaint = new Paint();
		tPaint.setStrokeWidth(2.0f);
		paint.setAntiAlias(true);
		tPaint.setColor( Color.rgb( 0x7f, 0xa0, 0xfa ));

		tPaint.setStyle( Paint.Style.STROKE );
		RectF rectF = new RectF( x,        y, 
		        				 x + w,    y + h );

		canvas.drawRoundRect( rectF, 5, 5,  tPaint);

		tPaint.setColor( Color.WHITE );
		tPaint.setStyle( Paint.Style.FILL );
		tPaint.setAlpha( 0x80);
		rectF = new RectF( x + 2,        y + 2, 
						   x + w - 2,    y + h - 2 );

		canvas.drawRoundRect( rectF, 5, 5,  tPaint);
	}

	private void drawNoFocus( Canvas canvas, int x, int txtWidth, int bmpWidth, String comment, int txtH, int y, Bitmap iconBitMap )
	{
		String tmp = comment;
		// shorten the text with "..." when it runs past the panel
		if( x + txtWidth + bmpWidth > clientPt.x + width )
		{
			// Keeps the characters that fit in width minus one spacing unit and the icon width,
			// less three to make room for the dots; for a 96-wide panel and a 16-pixel icon the
			// limit is 56 pixels.
			tmp = comment.substring( 0, PolitageControl.getTextOverWidth( comment, paint, width - KSectionIconSpan - bmpWidth ) - 3 );
			tmp += "...";
		}
		// The icon is shifted by half the gap between its width and the text height, less 2, to
		// line it up with the text drawn at baseline y + txtH.
		canvas.drawBitmap( iconBitMap, x, y + ( bmpWidth - txtH )/2 -2 , null );
		paint.setColor( Color.BLACK);
		canvas.drawText( tmp, x + bmpWidth, y  + txtH , paint );
	}
	
	@Override
	public void setPressedIcon(int x, int y)
	{
		super.setPressedIcon(x, y);
	}

}
