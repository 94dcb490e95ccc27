/*
 * One menu entry: its id, caption and icon resource. MenuDialog's grid draws only the icon and
 * passes the whole entry to the listener; the active flag starts true and is only stored.
 */
package com.melleren.somewhere.pl;

public class MenuItemWl {
	private int id;
	private CharSequence resString;
	private int resIconID;
	private boolean isActive = true;
	
	public MenuItemWl(int id, CharSequence resString,
			int resIconID) {
		this.id = id;
		this.resString = resString;
		this.resIconID = resIconID;
		isActive = true;
	}

	public int getMenuItemID() {
		return id;
	}
	
	public CharSequence getResString() {
		return resString;
	}

	public int getResIconID() {
		return resIconID;
	}
	
	public void setIsActive(boolean is)
	{
		isActive = is;
	}
	
	public boolean getIsActive()
	{
		return isActive;
	}
}
