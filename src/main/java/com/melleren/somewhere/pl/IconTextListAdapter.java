/*
 * Feeds a grid with one IconTextView per IconText. Each view is built fresh, centred and given the
 * text colour set at construction (black by default). setListItems swaps the backing list and
 * setPosition moves the highlight; neither one tells the grid, so the caller must refresh it.
 */
package com.melleren.somewhere.pl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melleren.somewhere.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter whose rows are IconTextViews. The row at the selected position is drawn with the
 * shoptype_select background; -1 marks none.
 */
public class IconTextListAdapter extends BaseAdapter
{
	private Context mContext;
	private List<IconText> mItems = new ArrayList<IconText>();
	private int mPosition;
	private int mTextColor;

	public IconTextListAdapter(Context context, int position)
	{
		this(context, position, Color.BLACK);
	}

	public IconTextListAdapter(Context context, int position, int textColor)
	{
		mContext = context;
		mPosition = position;
		mTextColor = textColor;
	}

	public void setListItems(List<IconText> items)
	{
		// Keeps the caller's list rather than a copy, so later changes to that list change what
		// the grid shows.
		mItems = items;
	}

	public void setPosition(int position)
	{
		mPosition = position;
	}

	public int getCount()
	{
		return mItems.size();
	}

	public Object getItem(int position)
	{
		return mItems.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Callers also use this to measure one row, as getView(0, null, grid); a position outside the
	 * list gives null.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(position < 0 || position >= mItems.size())
		{
			return null;
		}
		// convertView is never reused: every call makes a new view, so the highlight and the
		// colour always match the current state.
		IconTextView view = new IconTextView(mContext, mItems.get(position));
		view.setGravity(Gravity.CENTER);
		view.getText().setTextColor(mTextColor);
		if(position == mPosition)
		{
			view.setBackgroundResource(R.drawable.shoptype_select);
		}
		return view;
	}
}
