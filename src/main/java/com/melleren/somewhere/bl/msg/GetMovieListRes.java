/*
 * Decodes one page of a city's movie list: page number, total pages and a count, then count
 * entries each holding an id string, a name string and an int play time. The list is rebuilt on
 * every decode, and the getters read back the stored fields.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;

import java.util.ArrayList;
import java.util.List;

public class GetMovieListRes  extends ExternResMsg{
	private int pageNum;//页码
	private int totalPage;//总页数
	private int count;//影片数
	private List<MovieInfo> myMovieList;//影片信息
	public GetMovieListRes() {
		this.commandId = 20;
		// 20 plus 128 gives id 148.
		this.commandId += 128;
	}

	protected int decodeBody(DecodeHelper helper) {
		super.decodeBody(helper);
		int len = 0;
		this.myMovieList = new ArrayList<MovieInfo>();
	    this.pageNum = helper.decodeInt();
		this.totalPage = helper.decodeInt();
		this.count = helper.decodeInt();
		// Each entry is read in this order: int length, id, int length, name, int play time.
		for (int i = 0; i < this.count; ++i) {
			MovieInfo info = new MovieInfo();
			len = helper.decodeInt();
			info.setId(helper.decodeStr(len));
			len = helper.decodeInt();
			info.setName(helper.decodeStr(len));
			//播出时间
			info.setPlayTime(helper.decodeInt());
			this.myMovieList.add(info);
		}
		// Returns the length prefix of the last name read, or 0 when count is 0; it is not a
		// status code.
		return len;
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

	public List<MovieInfo> getMyMovieList() {
		return myMovieList;
	}

	public void setMyMovieList(List<MovieInfo> myMovieList) {
		this.myMovieList = myMovieList;
	}


}
