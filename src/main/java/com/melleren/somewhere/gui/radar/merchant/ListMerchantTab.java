/*
 * Paints the header strip above a merchant search result list. It draws a nine-patch tab
 * background and a dark band directly below it, then a bold title centred across the owning
 * alert's width. A search label sits at the left, the page text is right-aligned, and the alert's
 * current search key goes between them, cut short with ".." when it does not fit. Widths and
 * bitmaps come from the alert on every draw, and pageStr1 must be set before the first draw
 * because it is measured and drawn.
 */
package com.melleren.somewhere.gui.radar.merchant;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import com.melleren.somewhere.R;
import com.melleren.somewhere.pl.Tools;
import com.melleren.somewhere.pl.UiSetting;

/**
 * 显示列表信息搜索结果
 */

public class ListMerchantTab extends View  {

	private String searchStr1;
	private Paint pt;
	private Paint pt1;
	private String pageStr1;
	String searchStr;
	private static final int DEFAULT_MARGIN_WIDTH = 3;
	Typeface font;
	String str;
	int mScreenWidth = UiSetting.screenWidth;
	int mScreenHeight = UiSetting.screenHeight;
	/**
	 * Integer division of the screen size taken when the view is built: 800/480 gives 1, but a
	 * landscape 480/800 gives 0, which puts every text baseline at y=8. A screen width of 0 throws
	 * ArithmeticException.
	 */
	int size = mScreenHeight / mScreenWidth;
	ListMerchantAlert myalert;
	
	
	public ListMerchantTab(Context context,ListMerchantAlert myAlert) {
		super(context);
		this.myalert=myAlert;
		str = getContext().getResources().getString(R.string.searchres);
		font = Typeface.create(str, Typeface.BOLD);  
		pt =new Paint(Paint.ANTI_ALIAS_FLAG);
		pt1 =new Paint(Paint.ANTI_ALIAS_FLAG);
		searchStr1 = getContext().getResources().getString(R.string.search);
	}
	public String getSearchStr1() {
		// Rebuilt on every call from the alert's current key with a leading space, so a changed
		// key shows on the next draw without any setter.
		searchStr = " " + myalert.seacheKey;		
		return searchStr;
	}
	public String getPageStr1() {
		return this.pageStr1;
	}
	public void setPageStr1(String pageStr1) {
		this.pageStr1 = pageStr1;
	}

	// 绘制
	protected void onDraw(android.graphics.Canvas canvas) {
		// One sixteenth of the screen width, the base unit for baselines and gaps; for a 480 px
		// screen it is 30, giving baselines at 38 and 98 when size is 1.
		int tempx = mScreenWidth >> 4;
		int i = mScreenWidth >> 3;
		int width=this.myalert.getWidth();
		int tempy=0;
		
		//背景
		Rect rc = new Rect(-1,-1,width,myalert.bmpMgr.tabpng.getHeight()); 
		NinePatch tabnp = new NinePatch(myalert.bmpMgr.tabpng, myalert.bmpMgr.tabpng.getNinePatchChunk(), null); 
		tabnp.draw(canvas, rc);
		
		// Right-aligns the page text by its measured width.
		if(UiSetting.screenWidth<=240)
			tempy=width-(int)Tools.getFontWidth(pageStr1,Tools.getFontSize(1));
		else if(UiSetting.screenWidth<=320)
			tempy=width-(int)Tools.getFontWidth(pageStr1,Tools.getFontSize(1));
		else
			tempy=width-(int)Tools.getFontWidth(pageStr1,Tools.getFontSize(1));
		int picHeight = myalert.bmpMgr.tabpng.getHeight();
		canvas.drawBitmap(myalert.bmpMgr.blackbg,null,new Rect(
					0,
					picHeight,
					width,
					picHeight + myalert.bmpMgr.blackbg.getHeight()),
								pt);
		//标题
		int textWidth = (int) Tools.getFontWidth(str, Tools.getFontSize(0));
		
		pt.setTypeface(font);
		pt.setTextSize(Tools.getFontSize(0));		
		// Shift binds looser than minus, so this is (width - textWidth) / 2; width 480 and text
		// 100 give x=190.
		final int tempx2 =(width - textWidth	>> 1);
		canvas.drawText(str,tempx2,size*tempx+8, pt);
		//搜索	
		pt1.setColor(Color.WHITE);		
		pt1.setTextSize(Tools.getFontSize(1));
		// The label is drawn at x=5, so this width minus 5 plus tempx puts the search key tempx-10
		// pixels after the label's end.
		float textWidth1 = Tools.getFontWidth(searchStr1, Tools.getFontSize(1))-5;
		canvas.drawText(searchStr1,5,tempx * 3*size+8, pt1);
		
		//页码
		pt1.setColor(Color.WHITE);		
		canvas.drawText(pageStr1,tempy,tempx * 3*size + 8, pt1);		
		// 搜索字符串		
		int i1 = (int) Tools.getFontWidth(searchStr1, Tools.getFontSize(1));		
		pt1.setColor(0xFF00FFFF);
		// Room left for the search key, from its start to the page text's start.
		int textLength  = tempy - (int)textWidth1 - tempx ;
		String tempSearchStr = getSearchStr1();
		float searchTextWidth = Tools.getFontWidth(tempSearchStr, Tools.getFontSize(1));
	
		if(textLength < searchTextWidth) {
			// Estimates how many characters fit by using the font height as a per-character width;
			// 200 px of room at height 20 keeps 10 characters plus "..".
			int end = (int)(textLength / Tools.getFontHeight(Tools.getFontSize(1)));
			tempSearchStr = tempSearchStr.substring(0,end) + "..";
		}
		canvas.drawText(tempSearchStr,(int)textWidth1 + tempx,tempx * 3*size + 8, pt1);
	}
}
