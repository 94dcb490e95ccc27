/*
 * Decodes a theater's details and one page of its movies: address and phone strings, the icon
 * coordinates, the page number and total pages, then count entries of id and name. Results stay in
 * fields read back through the getters; movieName and movieContent are filled only by their
 * setters.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;

import java.util.ArrayList;
import java.util.List;

public class GetMovieListOfTheaterRes extends ExternResMsg {
    private int x;
    private int y;//影院图标经纬度坐标
	private int count;//影片数
    private int pageNum;//页码
    private int totalPage;//总页数
	private List<MovieInfo> myMovieList;
	private String theaterAddress;//影院地址
	private String theaterTel;//影院电话
	private String movieName;//电影名称
	private String movieContent;//电影信息

	public GetMovieListOfTheaterRes() {
		this.commandId = 24;
		// 24 plus 128 gives id 152.
		this.commandId += 128;
	}

	protected int decodeBody(DecodeHelper helper) {
		super.decodeBody(helper);
		// A fresh list is created on every decode, so a reused instance does not mix pages.
		this.myMovieList = new ArrayList<MovieInfo>();
		int len = 0;
		len = helper.decodeInt();
		// A zero or negative length skips the read and leaves the field as it was, which is null
		// on a new instance.
		if (len > 0)
			this.theaterAddress = helper.decodeStr(len);
		len = helper.decodeInt();
		if (len > 0)
			this.theaterTel = helper.decodeStr(len);
		this.x = helper.decodeInt();
		this.y = helper.decodeInt();
		this.pageNum = helper.decodeInt();
		this.totalPage = helper.decodeInt();
		this.count = helper.decodeInt();
		// Each entry is two length-prefixed strings, id then name; a count of 0 leaves the list
		// empty.
		for (int i = 0; i < this.count; ++i) {
			MovieInfo info = new MovieInfo();
            len = helper.decodeInt();
            info.setId(helper.decodeStr(len));
            len = helper.decodeInt();
			info.setName(helper.decodeStr(len));
			this.myMovieList.add(info);
		}
		// Returns the last length prefix read, not a status: the final movie name's length, or the
		// phone length when count is 0.
		return len;
	}

	public String getTheaterAddress() {
		return theaterAddress;
	}

	public void setTheaterAddress(String theaterAddress) {
		this.theaterAddress = theaterAddress;
	}

	public String getTheaterTel() {
		return theaterTel;
	}

	public void setTheaterTel(String theaterTel) {
		this.theaterTel = theaterTel;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getMovieContent() {
		return movieContent;
	}

	public void setMovieContent(String movieContent) {
		this.movieContent = movieContent;
	}

	public String getMovieName() {
		return movieName;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public List<MovieInfo> getMyMovieList() {
		return myMovieList;
	}

	public void setMyMovieList(List<MovieInfo> myMovieList) {
		this.myMovieList = myMovieList;
	}

}
