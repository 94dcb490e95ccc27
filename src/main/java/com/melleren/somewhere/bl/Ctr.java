/*
 * Holds a map position as a level plus x and y offsets, with value comparison and in-place copying
 * so holders can keep reusing one instance.
 */
package com.melleren.somewhere.bl;

public class Ctr {
	public int mapLevel = 0;
	public int offsetX = 0;
	public int offsetY = 0;

	public Ctr()
	{
	}
	public Ctr(int level, int offX, int offY)
	{
		mapLevel = level; offsetX = offX; offsetY = offY;
	}

	// returns true when the two centers differ
	public final boolean compare(Ctr ctr)
	{
		return mapLevel!=ctr.mapLevel || offsetX!=ctr.offsetX || offsetY!=ctr.offsetY;
	}

	public void copy(Ctr ctr)
	{
		mapLevel = ctr.mapLevel;
		offsetX = ctr.offsetX;
		offsetY = ctr.offsetY;
	}
	
	void Reset()
	{
		mapLevel = offsetX = offsetY = 0;
	}
	
}
