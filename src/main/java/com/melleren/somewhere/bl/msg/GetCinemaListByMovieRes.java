/*
 * Decodes the reply listing cinemas for one film: poster bytes, director, protagonist and intro
 * text, then the paging values and the cinema entries, all after the empty base body. Each text or
 * byte block is a 4-byte length followed by its data. The same local imgLen holds every length in
 * turn.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;
import com.melleren.somewhere.bl.Protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据影片ID获取有此影片的影院列表返回类
 *
 */
public class GetCinemaListByMovieRes extends ExternResMsg{
	private byte[] imgData;  //海报数据
	
	private String director; //导演
	private String protagonist; //主角
	private String intro; //简介
	
	private int currPage; //当前页
	private int countPage; //总页数
	private List<CinemaInfo> cinemaList;
	
	public GetCinemaListByMovieRes(){
		commandId = Protocol.CMD_GET_LIST_OF_CINEMA_BYMOVIE_RES;
	}

	public int decodeBody(DecodeHelper decodeHelper) {
		super.decodeBody(decodeHelper);
		int imgLen = decodeHelper.decodeInt();
		// A zero or negative length skips the read and leaves the field at its previous value,
		// null on a fresh object; the next length is read directly after.
		if(imgLen > 0){
			this.imgData = decodeHelper.decodeByteArray(imgLen);
		} 
		
		imgLen = decodeHelper.decodeInt();
		if(imgLen > 0){
			director = decodeHelper.decodeStr(imgLen);
		} 
		
		imgLen = decodeHelper.decodeInt();
		if(imgLen > 0){
			protagonist = decodeHelper.decodeStr(imgLen);
		} 
		
		imgLen = decodeHelper.decodeInt();
		if(imgLen > 0){
			intro = decodeHelper.decodeStr(imgLen);
		} 
		
		this.currPage = decodeHelper.decodeInt();
		this.countPage = decodeHelper.decodeInt();
		// Each of the count entries reads an id and a name, both length-prefixed; a count of 2
		// reads four length-string pairs, and 0 or less yields an empty list.
		int count = decodeHelper.decodeInt();
		// A new list replaces any earlier one on every decode.
		cinemaList = new ArrayList<CinemaInfo>();
		for(int i=0;i<count;i++){
			CinemaInfo Info = new CinemaInfo();
			imgLen = decodeHelper.decodeInt();
			Info.setId(decodeHelper.decodeStr(imgLen));
			imgLen = decodeHelper.decodeInt();
			Info.setName(decodeHelper.decodeStr(imgLen));	 
			
			cinemaList.add(Info);
		}
		return 0;
	}

	public byte[] getImgData() {
		return imgData;
	}

	public void setImgData(byte[] imgData) {
		this.imgData = imgData;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getProtagonist() {
		return protagonist;
	}

	public void setProtagonist(String protagonist) {
		this.protagonist = protagonist;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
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

	public void setCinemaList(List<CinemaInfo> cinemaList) {
		this.cinemaList = cinemaList;
	} 
}
