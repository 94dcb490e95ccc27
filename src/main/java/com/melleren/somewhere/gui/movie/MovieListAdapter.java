/*
 * Feeds a list view with BaseInfo items and keeps a list plus page counters for each day slot: 0
 * is today, 1 tomorrow, 2 the day after, and any other value is the cinema slot. The four slot
 * lists are static, so every adapter instance shares them and they outlive any one instance, while
 * the page counters belong to each instance. appendDatas(day, list) adds a fetched page to a slot
 * and makes that slot the displayed list. setDatas(day) switches the displayed slot and tells the
 * view to redraw. changeCity empties every list and resets all counters.
 */
package com.melleren.somewhere.gui.movie;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melleren.somewhere.bl.msg.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class MovieListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Static, so the contents are shared by all adapters and remain after an adapter is gone.
	 */
	private static List<BaseInfo> todayDatas = new ArrayList<BaseInfo>();
	private static List<BaseInfo>  tomorrowDatas = new ArrayList<BaseInfo>();
	private static List<BaseInfo> afterTomorrowDatas = new ArrayList<BaseInfo>();
	private static List<BaseInfo> cinemaDatas = new ArrayList<BaseInfo>();
	/**
	 * The list currently shown. It often refers to one of the static slot lists, so changing it
	 * changes that slot too.
	 */
	private List<BaseInfo> datas = new ArrayList<BaseInfo>();
	/**
	 * Pages count from 1. Totals start at 0, so hasNextPage is false for every slot until
	 * setTotalPage is called.
	 */
	private int curTodayPage = 1;
    private int curTomorrowPage = 1;
    private int currAfterTomPage = 1;
    private int currCinemaPage = 1;
    
    private int totalTodayPage = 0;
    private int totalTomorrowPage = 0;
    private int totalAfterPage = 0;
    private int totalCinemaPage = 0;
	
    public MovieListAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Keeps the caller's list reference, so later appendDatas(list) calls add to the caller's
	 * list.
	 */
	public MovieListAdapter(Context context, List<BaseInfo> datas) {
        this.context = context;
        this.datas = datas;
    }
	
	/**
	 * Any day other than 0, 1 or 2, such as the -1 that MovieListBottom passes, selects the cinema
	 * slot.
	 */
	public void setCurrentPage(byte day, int page){
		if(day == 0)
			curTodayPage = page;
		else if(1 == day)
			curTomorrowPage = page;
		else if(2 == day)
			currAfterTomPage = page;
		else
			currCinemaPage = page;
	}
	
	public int getCurrentPage(byte day){
		int currPage = 0;
		if(day == 0)
			currPage = curTodayPage;
		else if(1 == day)
			currPage = curTomorrowPage;
		else if(2 == day)
			currPage = currAfterTomPage;
		else
			currPage = currCinemaPage;
		
		return currPage;
	}

	public void setTotalPage(byte day, int totalPage){
		if(day == 0)
			totalTodayPage = totalPage;
		else if(1 == day)
			totalTomorrowPage = totalPage;
		else if(2 == day)
			totalAfterPage = totalPage;
		else
			totalCinemaPage = totalPage;
	}
	
	public int getTotalPage(byte day){
		int totalPage = 0;
		if(day == 0)
			totalPage = totalTodayPage;
		else if(1 == day)
			totalPage = totalTomorrowPage;
		else if(2 == day)
			totalPage = totalAfterPage;
		else
			totalPage = totalCinemaPage;
		
		return totalPage;
	}
	
	/**
	 * True only while the current page is below the total. For example, page 2 of 3 gives true and
	 * page 3 of 3 gives false.
	 */
	public boolean hasNextPage(byte day){
		boolean result = false;
		if(day == 0){
			result = (curTodayPage < totalTodayPage ? true : false);
		}else if(1 == day){
			result = (curTomorrowPage < totalTomorrowPage ? true : false);
		}else if(2 == day){
			result = (currAfterTomPage < totalAfterPage ? true : false);
		}else{
			result = (currCinemaPage < totalCinemaPage ? true : false);
		}
		
		return result;
	}
	
	public void setDatas(List<BaseInfo> datas) {
		this.datas = datas;
	}
	
	public void changeCity(){
		// datas is cleared first. If it refers to a slot list, that slot is emptied here as well.
		datas.clear();
		todayDatas.clear();
		tomorrowDatas.clear();
		afterTomorrowDatas.clear();
		cinemaDatas.clear();
		curTodayPage = 1;
	    curTomorrowPage = 1;
	    currAfterTomPage = 1;
	    currCinemaPage = 1;
	    
	    totalTodayPage = 0;
	    totalTomorrowPage = 0;
	    totalAfterPage = 0;
	    totalCinemaPage = 0;
	}
	
	public void setDatas(byte day) {
		if(day == 0 && todayDatas != null){
			datas = todayDatas;
		}else if(1 == day && tomorrowDatas != null){
			datas = tomorrowDatas;
		}else if(2 == day && afterTomorrowDatas != null){
			datas = afterTomorrowDatas;
		}else{
			datas = cinemaDatas;
		}
		
		// Needed so the list view redraws with the newly chosen slot.
		this.notifyDataSetChanged();
	}
	
	/**
	 * Returns the live slot list, so edits made through it show up in the adapter.
	 */
	public List getDatas(byte day){
		List<BaseInfo> list = null;
		if(day == 0){
			list = todayDatas;
		}else if(1 == day){
			list = tomorrowDatas;
		}else if(2 == day){
			list = afterTomorrowDatas;
		}else{
			list = cinemaDatas;
		}
		
		return list;
	}
	
	public void appendDatas(List<BaseInfo> datas){
		// Adds to whatever list is displayed, which may be a shared static slot.
		this.datas.addAll(datas);
	}
	
	/**
	 * Adds the new page to the slot and shows that slot. Unlike setDatas(byte), it does not call
	 * notifyDataSetChanged, so the caller must.
	 */
	public void appendDatas(byte day,List<BaseInfo> datas){
		if(day == 0){
			todayDatas.addAll(datas);
			this.datas = todayDatas;
		}else if(1 == day){
			tomorrowDatas.addAll(datas);
			this.datas = tomorrowDatas;
		}else if(2 == day){
			afterTomorrowDatas.addAll(datas);
			this.datas = afterTomorrowDatas;
		}else{
			cinemaDatas.addAll(datas);
			this.datas = cinemaDatas;
		}
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across appends.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no list, null is returned as the row view.
		if(datas==null) return null;		
		// A recycled view is cast to MovieListItem, because this adapter only ever creates those.
		if(convertView==null){
			MovieListItem itemView = new MovieListItem(context);
			itemView.updateView(datas.get(position));	
			convertView = itemView;
		}else{
			((MovieListItem)convertView).updateView(datas.get(position));
		}
		
		return convertView;
	}
}
