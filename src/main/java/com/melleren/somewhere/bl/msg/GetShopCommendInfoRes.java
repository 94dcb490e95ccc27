/*
 * Decodes a titled page of recommendation items, each made of raw image bytes and a description,
 * followed by the current and total page numbers. decodeBody builds a fresh list on each call. The
 * getters and setters only hold the decoded values.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取商家推介信息
 */
public class GetShopCommendInfoRes extends ExternResMsg {
	private String commandTitle;
	private int commandInfoCount;
	private List<CommandInfo> commandInfoList;
	private int currPage; 
	private int countPage;
	public GetShopCommendInfoRes()
	{
		super.commandId = 32;
	}
	public String getCommandTitle() {
		return commandTitle;
	}

	public void setCommandTitle(String commandTitle) {
		this.commandTitle = commandTitle;
	}

	public int getCommandInfoCount() {
		return commandInfoCount;
	}

	public void setCommandInfoCount(int commandInfoCount) {
		this.commandInfoCount = commandInfoCount;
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

	public List<CommandInfo> getCommandInfoList() {
		return commandInfoList;
	}

	public void setCommandInfoList(List<CommandInfo> commandInfoList) {
		this.commandInfoList = commandInfoList;
	}
	
	@Override
	protected int decodeBody(DecodeHelper body)
	{
		// The list is replaced before reading, so a repeat decode drops earlier items.
		commandInfoList=new ArrayList<CommandInfo>();
		int length = body.decodeInt();//titlelength
		commandTitle= body.decodeStr(length);//title
		
		// This count also drives the loop. A zero count leaves an empty list, not null.
		commandInfoCount = body.decodeInt();//info count
		for(int i=0;i<commandInfoCount;i++)
		{
			CommandInfo commandInfo=new CommandInfo();
			length=body.decodeInt();//imgDataLength
			// The image is kept as raw bytes of the given length rather than decoded as text.
			commandInfo.imgData=body.decodeByteArray(length);
			length=body.decodeInt();//imgDescriptionLength
			commandInfo.imgDescription=body.decodeStr(length);
			commandInfoList.add(commandInfo);
		}
		
		// The page numbers come after the items, so they can only be read once every item has been
		// consumed.
		currPage=body.decodeInt();
		countPage=body.decodeInt();
		return 0;
	}
	
	/**
	 * This is a non-static inner class, so each instance needs an enclosing response. decodeBody
	 * sets its private fields directly.
	 */
	public class CommandInfo
	{
		private byte[] imgData;
		private String imgDescription;
		
		public byte[] getImgData() {
			return imgData;
		}
		public void setImgData(byte[] imgData) {
			this.imgData = imgData;
		}
		public String getImgDescription() {
			return imgDescription;
		}
		public void setImgDescription(String imgDescription) {
			this.imgDescription = imgDescription;
		}
		
	}
}
