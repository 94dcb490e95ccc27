/*
 * Builds a search request for shops near a position: search type, length-prefixed condition bytes,
 * page, level, x and y. setCondition must be called before calcBufSize or encodeBody, because both
 * read conditionByte.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.EncodeHelper;

public class GetShopOfAroundReq extends ExternReqMsg {
	protected byte searchType;
	protected String condition;
	protected byte[] conditionByte;
	protected int level;
	protected int x;
	protected int y;
	protected int page;
	public GetShopOfAroundReq()
	{
		super();
		super.commandId = 29;
	}
	public void setSearchType(byte searchType){
		this.searchType = searchType;
	}
	public void setCondition(String condition){
		this.condition = condition;
		// Encoding uses the platform default charset, and the length sent is the byte count, not
		// the character count.
		this.conditionByte = condition.getBytes();
	}
	public void setPage(int page){
		this.page = page;
	}
	public void setLevel(int level){
		this.level = level;
	}
	public void setX(int x){
		this.x = x;
	}
	public void setY(int y){
		this.y = y;
	}
	@Override
	public int calcBufSize(){
		int len = super.calcBufSize();
		// One byte for searchType, 4 plus the byte count for the condition, then four 4-byte ints.
		// A 6-byte condition adds 1+10+16 = 27.
		len += 1;
		len += (conditionByte.length + 4);
		len += 4;
		len += 4;
		len += 4;
		len += 4;
		return len;
	}
	@Override
	protected int encodeBody(EncodeHelper body) {
		super.encodeBody(body);
		body.encode(searchType);
		body.encode(conditionByte.length);
		body.encode(conditionByte);
		body.encode(page);
		body.encode(level);
		body.encode(x);
		body.encode(y);
		return 0;
	}
	
}
