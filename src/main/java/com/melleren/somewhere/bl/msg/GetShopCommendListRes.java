/*
 * Decodes a page of shop comments: a count, then for each comment a shop id, nickname, rating
 * byte, expected spend, date and text, and finally the current and total page numbers. The rating
 * byte is mapped to a score while decoding, so the stored grade is not the wire value.
 * getShopCommendInfo hands out empty entries of the inner class, which can only be created through
 * an outer instance.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;

import java.util.ArrayList;
import java.util.List;

public class GetShopCommendListRes extends ExternResMsg {
	private int count;
	private int currPage; 
	private int countPage;
	private List<shopCommendInfo> shopCommendList;
	public List<shopCommendInfo> getShopCommendList() {
		return shopCommendList;
	}
	public void setShopCommendList(List<shopCommendInfo> shopCommendList) {
		this.shopCommendList = shopCommendList;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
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

	public GetShopCommendListRes()
	{
		super();
		super.commandId = 42;
	}
	@Override
	protected int decodeBody(DecodeHelper body) {
		// This count is used only as the loop bound. The count field keeps the value set by
		// setCount and is not updated here.
		int commendCount = body.decodeInt();
		// A new list is built on each decode, so earlier entries are dropped.
		shopCommendList = new ArrayList<GetShopCommendListRes.shopCommendInfo>();
		
		for(int i=0;i<commendCount;i++)
		{
			shopCommendInfo shopCommendInfo = new shopCommendInfo();
			int length = body.decodeInt();
			shopCommendInfo.shopId = body.decodeStr(length);//商家id
			
			length = body.decodeInt();
			shopCommendInfo.nickName = body.decodeStr(length);//昵称
			
			// Wire codes run opposite to the score: 0 becomes 5 and 4 becomes 1, so a byte of 2
			// gives grade 3. Any other value, including a negative one, gives 0, meaning no
			// rating.
			switch(body.decodeInt8())
			{                  
			case 0:
				shopCommendInfo.grade = 5;//优秀
				break;
			case 1:
				shopCommendInfo.grade = 4;//很好
				break;
			case 2:
				shopCommendInfo.grade = 3;//好
				break;
			case 3:
				shopCommendInfo.grade = 2;//较好
				break;
			case 4:
				shopCommendInfo.grade = 1;//差
				break;
			default:
				shopCommendInfo.grade = 0;//没有评价
			}
			
			shopCommendInfo.expense = body.decodeInt();//预计消费
			
			length = body.decodeInt();
			shopCommendInfo.dateTime = body.decodeStr(length);//评语日期
			
			length = body.decodeInt();
			shopCommendInfo.content = body.decodeStr(length);//评语
			
			shopCommendList.add(shopCommendInfo);
		}
		// The page numbers come after the last entry.
		currPage = body.decodeInt();
		countPage = body.decodeInt();
		
		return 0;
	}

	
	/**
	 * Returns a fresh empty entry. Instances of the inner class need an enclosing response, so
	 * this method lets outside code create them.
	 */
	public shopCommendInfo getShopCommendInfo()
	{
		return new shopCommendInfo();
	}
	
	public class shopCommendInfo{
		private String shopId;//2
		private String nickName;//昵称1
		private byte grade;//评语:优秀(5) 很好(4) 好(3) 较好(2) 差(1) 没有评级(0)1
		private int expense;//预计消费4
		private String dateTime;//评论日期2
		private String content;//评论内容2
		public String getShopId() {
			return shopId;
		}
		public void setShopId(String shopId) {
			this.shopId = shopId;
		}
		public String getNickName() {
			return nickName;
		}
		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
		public byte getGrade() {
			return grade;
		}
		public void setGrade(byte grade) {
			this.grade = grade;
		}
		public int getExpense() {
			return expense;
		}
		public void setExpense(int expense) {
			this.expense = expense;
		}
		public String getDateTime() {
			return dateTime;
		}
		public void setDateTime(String dateTime) {
			this.dateTime = dateTime;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		
	}
}
