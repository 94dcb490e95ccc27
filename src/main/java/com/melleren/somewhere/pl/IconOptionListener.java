/*
 * Receives the link of a selected icon; the constants are bracketed tag strings named as link
 * heads.
 */
package com.melleren.somewhere.pl;

public interface IconOptionListener 
{
	public final static String LINK_HEAD_CITY = "<city>";
	public final static String LINK_HEAD_MAP = "<map>";
	public final static String LINK_HEAD_GOV = "<gov>";
	public final static String LINK_HEAD_WAP = "<wap>";
	public final static String LINK_HEAD_HOME = "<home>";
	public final static String LINK_HEAD_NEWS = "<news>";
	
	public void onIconSelected(String link);
}
