/*
 * Decodes the city cinema list reply: current page, page count, entry count, then a
 * length-prefixed id and name per entry, which fill a new list on each decode.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;
import com.melleren.somewhere.bl.Protocol;

import java.util.ArrayList;
import java.util.List;

public class GetCinemaListRes extends ExternResMsg{
	private int currPage; //当前页
	private int countPage; //总页数
	private List<CinemaInfo> cinemaList;
	
	public GetCinemaListRes(){
		commandId = Protocol.CMD_GET_LIST_OF_CINEMA_RES;
	}

	public int decodeBody(DecodeHelper decodeHelper) {
		super.decodeBody(decodeHelper);
		
		// The page values come before the list, so they are read before the entry count.
		this.currPage = decodeHelper.decodeInt();
		this.countPage = decodeHelper.decodeInt();
		
		cinemaList = new ArrayList<CinemaInfo>();
		// A count of 0 or less leaves the list empty but non-null.
		int count = decodeHelper.decodeInt();
		for(int i=0;i<count;i++){
			CinemaInfo Info = new CinemaInfo();
			int imgLen = decodeHelper.decodeInt();
			Info.setId(decodeHelper.decodeStr(imgLen));
			imgLen = decodeHelper.decodeInt();
			Info.setName(decodeHelper.decodeStr(imgLen));	 
			
			cinemaList.add(Info);
		} 
		
		return 0;
	}

	public int getCurrPage() {
		return currPage;
	}

	public void setCurrPage(int currPage) {
		this.currPage = currPage;
	}

	public int getCountPage() {
		return countPage;
	}

	public void setCountPage(int countPage) {
		this.countPage = countPage;
	}

	public List<CinemaInfo> getCinemaList() {
		return cinemaList;
	}

	public void setCinameList(List<CinemaInfo> cinemaList) {
		this.cinemaList = cinemaList;
	}
	
	/**
	 * Returns a fresh empty CinemaInfo on each call, unrelated to the decoded list.
	 */
	public CinemaInfo getCinemaInfo(){
		return new CinemaInfo();
	}
	
}
