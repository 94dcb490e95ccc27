/*
 * Keeps a bounded history of map request strings, each paired with a sequence id, and finds which
 * stored request covers a given map id or point. A request string is read as comma-separated
 * fields in groups of three. getActiveXY stores the index of its match in reqIndex so that
 * deleteCurentReq can later remove that same entry. The two lists are always changed together, so
 * one position names the same request in both.
 */
package com.melleren.somewhere.bl;

import com.melleren.somewhere.gui.radar.Int;

import java.util.LinkedList;
import java.util.List;

public class MapRequestList {

	/**
	 * Cap on stored requests; appendReqL evicts the oldest entry when the cap is reached.
	 */
	public static final int LeftMapReqCount = 17;
	private List<String> mapRequestLst = new LinkedList<String>();
	private List<Integer> sequenceIdLst = new LinkedList<Integer>();
	private StringBuffer curMapReq = new StringBuffer(1000);
	/**
	 * Set to -1 when there is no current match.
	 */
	private int reqIndex = -1;

	public void appendReqL(String mapSement, int sequenceId)
	{
		
		// A negative sequence id is ignored and the request is not stored.
		if (sequenceId<0) return;
		
		int mapReqCount = mapRequestLst.size();
		
		// Requests are added one at a time, so a single eviction keeps the size at most 17.
		if (mapReqCount >= MapRequestList.LeftMapReqCount) 
		{
			mapRequestLst.remove(0);
			sequenceIdLst.remove(0);
		}
		
		mapRequestLst.add(mapSement);
		sequenceIdLst.add(sequenceId);
	}
	
	public void deleteCurentReq()
	{
		
		if (reqIndex>=0 && reqIndex<mapRequestLst.size()) 
		{
			mapRequestLst.remove(reqIndex);
			sequenceIdLst.remove(reqIndex);
			reqIndex=-1;
		}
	}
	
	/**
	 * Removes only the first entry with that id; an unknown id changes nothing.
	 */
	public void deleteReq(int sequnceId)
	{
		int index = -1;
		int num = sequenceIdLst.size();
		
		for (int i=0; i<num; i++)
		{
			if (sequenceIdLst.get(i)==sequnceId) 
			{
				index = i;
				break;
			}
		}
		
		if (index>=0) 
		{
			mapRequestLst.remove(index);
			sequenceIdLst.remove(index);
		}
	}
	
	
	/**
	 * Returns a copy of the first stored request that holds mapId at the start of a group, with
	 * its character offset in xyPos. If nothing matches, xyPos is -1 and the result is null.
	 */
	public final String getActiveXY(int mapId, Int xyPos)
	{
		int reqSize = mapRequestLst.size();
		
		for (int i = 0 ; i < reqSize ; i ++ )
		{
			if (true == isIndexInTeam(mapRequestLst.get(i), mapId, xyPos)) 
			{
				reqIndex = i;
				curMapReq.delete(0, curMapReq.length());
				curMapReq.append(mapRequestLst.get(i));
				return  curMapReq.toString();
			}		
		}
		xyPos.value = -1;
		reqIndex = -1;
		return null;
	}
	
	public boolean isExsistPt(String ptReq)
	{
		int nCount = mapRequestLst.size();
		for ( int i = 0; i < nCount; i ++) {
			// Scans from the newest request to the oldest.
			if (isPtInTeam(mapRequestLst.get(nCount - i - 1), ptReq)) return true;
		}
		return false;
	}
	
	public void clear() 
	{
		mapRequestLst.clear();
		sequenceIdLst.clear();
		reqIndex = -1;
		
	}
	
	
	
	/**
	 * Counts the commas, trailing empty fields included: "1,2,3" and "1,2," both give 2.
	 */
	public static int getNumberOfSplit(String str)
	{
		return str.split(",", -1).length - 1;
	}
	
	
	/**
	 * 是否命中index 为mapId的节点
	 * return
	 * 1、true
	 * 		如果找到，则xyPos返回其的位置
	 * 2、false
	 * 		如果找不到，则xyPos返回-1
	 */
	private boolean isIndexInTeam(String mapSement, int mapId, Int xyPos)
	{
		String mapIndex = ","+mapId+",";
		String tmpMapStr = mapSement.substring(0);
		int pos = 0;
		int len = 0;
		int ParamCount = 3;
		int stepCount = 3;
		// A hit counts only when the commas before its leading comma number 2, 5, 8..., meaning
		// mapId opens a group. For "3,10,20,5,11,21" and id 5, the hit is at 7, "3,10,20" holds 2
		// commas, and xyPos becomes 8.
		while (-1 != (pos = tmpMapStr.indexOf(mapIndex)))
		{
			if (getNumberOfSplit(mapSement.substring(0, pos + len)) % stepCount == (ParamCount - 1)) break;
			// len tracks where tmpMapStr begins inside mapSement, so len + pos is an absolute
			// offset.
			len += pos + mapIndex.length();
			tmpMapStr = tmpMapStr.substring(pos + mapIndex.length());
		}
		if (-1 != pos) 
		{
			xyPos.value = len + pos + 1;
			return true;
		}
		// The first group has no leading comma, so it is checked separately and reported at offset
		// 0.
		String headIndex = ""+mapId+",";
		
		if(0 == (mapSement.indexOf(headIndex)))
		{
			xyPos.value = 0;
			return true;
		}
		xyPos.value = -1;
		return false;
	}

	
	
	boolean isPtInTeam(String mapSement,String strPT)
	{
		
		String tmpMapStr = mapSement.substring(0);
		int pos = 0;
		int cxyPos = 0;
		int ParamCount = 2;
		int stepCount = 3;
		
		while (-1 != (pos = tmpMapStr.indexOf(strPT)))
		{
			// A hit is accepted only when 1, 4, 7... commas come before it, meaning it starts in
			// the second field of a group.
			if (getNumberOfSplit(mapSement.substring(0, pos + cxyPos)) % stepCount == ParamCount-1) break;	
			cxyPos += pos + strPT.length();
			tmpMapStr = tmpMapStr.substring(pos + strPT.length());
		}
		
		if (-1 != pos ) {
			return true;
		}
	return false;
	}



}
