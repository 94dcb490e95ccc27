/*
 * Lays out a vertical stack of horizontal rows, each holding a fixed number of Icon cells, and
 * answers lookups on them. Cells are built once in the constructor. After that, getIcon, findIcon
 * and getIconPosition walk the row-then-column child tree, and setOptionLock pushes one flag to
 * every cell. Only cells with a link count as present for getIcon and findIcon.
 */
package com.melleren.somewhere.pl;

import android.widget.LinearLayout;

public class IconList extends LinearLayout
{
	public static final int iconMarginLR = 3;
	public static final int iconMarginTB = 4;
	
	private int columnSize;
	private int rowSize;
	private IconOptionListener listener;
	IconListContainer parent;
	
	IconList(IconListContainer parent, int columnSize, int rowSize, LayoutParams lp, IconOptionListener listener)
	{
		super(parent.getContext());
		
		this.parent = parent;
		
		this.columnSize = columnSize;
		this.rowSize = rowSize;
		setLayoutParams(lp);		
		setOrientation(android.widget.LinearLayout.VERTICAL);
		this.listener = listener;
		
		// Cell size is the layout size minus 10, split evenly: 480 pixels over 4 columns gives 117
		// per cell.
		int iconWidth = (lp.width - 10) / columnSize;
		int iconHeight = (lp.height - 10) / rowSize;
		LayoutParams lpIcon = new LayoutParams(iconWidth, iconHeight);
		
		for(int i=0; i<rowSize; i++){
			LinearLayout llLine = new LinearLayout(parent.getContext());
			for(int j=0; j<columnSize; j++){				
				Icon icon = new Icon(this);
				icon.setPadding(iconMarginLR, iconMarginTB, iconMarginLR, iconMarginTB);
				llLine.addView(icon);
				icon.setLayoutParams(lpIcon);
				icon.setOptionListener(listener);
			}
			
			addView(llLine);
		}
	}
	
	public void setOptionLock(boolean lock)
	{
		int lineCount = getChildCount();
		for(int i=0; i<lineCount; i++){
			int columnCount = columnSize;
			for(int j=0; j<columnCount; j++){
				((Icon)((LinearLayout)getChildAt(i)).getChildAt(j)).setOptionLock(lock);
			}
		}		
	}
	
	public Icon getIcon(int column, int row)
	{
		// A cell with no link yields null, so empty slots look absent to callers such as findIcon.
		Icon icon = (Icon)((LinearLayout)getChildAt(row)).getChildAt(column);
		return icon.getLink() != null ? icon : null;
	}
	
	// Returns {column, row} of the icon
	public int[] getIconPosition(Icon icon)
	{
		// If the icon is not in this list, the loops run out and the array holds the last row's
		// column count and the row count.
		int rowCount = getChildCount();
		boolean find = false;
		int[] pos = new int[2];
		for(pos[1]=0; pos[1]<rowCount; pos[1]++){
			LinearLayout rowLayout = (LinearLayout)getChildAt(pos[1]);
			int columnCount = rowLayout.getChildCount();
			for(pos[0]=0; pos[0]<columnCount; pos[0]++){
				if(rowLayout.getChildAt(pos[0]).equals(icon)){
					find = true;
					break;
				}
			}
			if(find){
				break;
			}
		}
		
		return pos;
	}
	
	public Icon findIcon(float x, float y)
	{
		for(int column=0; column<columnSize; column++){
			for(int row=0; row<rowSize; row++){			
				Icon icon = getIcon(column, row);
				if(icon != null){
					int[] pos = new int[2];
					icon.getLocationInWindow(pos);
					// Bounds are inclusive and in window coordinates, compared with the event's x
					// and y.
					if(x >= pos[0] && x <= pos[0] + icon.getWidth() && y >= pos[1] && y <= pos[1] + icon.getHeight()){
						return icon;
					}
				}
			}
		}
		
		return null;
	}	
}
