/*
 * Holds one preferential entry's id, title, content, availability title and upload flag as plain
 * fields, with no checks or conversions in any getter or setter.
 */
package com.melleren.somewhere.bl.msg;

public class Preferential {
	private String pId;
	private String pTitle;
	private String pContent;
	/**
	 * Kept and returned as a Java byte, so a uint8 value above 127 reads back as negative.
	 */
	private byte isUpload; // uint8
    private String availTitle;
    public String getPId() {
		return pId;
	}
	public void setPId(String id) {
		pId = id;
	}
	public String getPTitle() {
		return pTitle;
	}
	public void setPTitle(String title) {
		pTitle = title;
	}
	public String getPContent() {
		return pContent;
	}
	public void setPContent(String content) {
		pContent = content;
	}
	public byte getIsUpload() {
		return isUpload;
	}
	public void setIsUpload(byte isUpload) {
		this.isUpload = isUpload;
	}
	public String getAvailTitle() {
		return availTitle;
	}
	public void setAvailTitle(String availTitle) {
		this.availTitle = availTitle;
	}
}
