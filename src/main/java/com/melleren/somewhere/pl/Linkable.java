/*
 * A LinearLayout carrying a link string that onClick passes to its IconOptionListener when both
 * are set. The AudioPlayerManager is static, fetched by the first instance and shared by all.
 */
package com.melleren.somewhere.pl;

import android.content.Context;
import android.widget.LinearLayout;

import com.melleren.somewhere.bl.AudioPlayerManager;

public class Linkable extends LinearLayout
{
	protected String link;
	protected IconOptionListener listener;
	protected static AudioPlayerManager aPlayer;
	
	public Linkable(Context context) 
	{
		super(context);
		
		if(aPlayer == null){
			aPlayer = AudioPlayerManager.getInstance(context);
		}
	}
	
	public void setLink(String link)
	{
		this.link = link;
	}
	
	public void setOptionListener(IconOptionListener listener)
	{
		this.listener = listener;
	}
	
	public String getLink()
	{
		return link;
	}
	
	public void onClick()
	{
		if(link != null && listener != null){
			listener.onIconSelected(link);
		}
	}
}
