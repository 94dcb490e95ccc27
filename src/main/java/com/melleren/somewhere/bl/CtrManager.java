/*
 * Holds four map positions and picks between two of them by mode: ctrMode 0 selects the real-time
 * position, and any other value selects the browse position. setCtr routes each CtrActive event to
 * the positions and show flags it updates. The report and find positions are handed out only as
 * offsets from a caller's position, and only while their flag is 1 and the levels match.
 */
package com.melleren.somewhere.bl;

import com.melleren.somewhere.gui.radar.Int;

public class CtrManager {
	private Bl bl = null;
	
	private Ctr browseCtr = new Ctr();
	private Ctr realTimeCtr = new Ctr();


	private Ctr findPosCtr = new Ctr();
	private Ctr rptPosCtr = new Ctr();

	private byte ctrMode;
	private byte isShowFindPos ;
	private byte isShowRptPos ;

	public CtrManager(Bl bl)
	{
		this.bl = bl;
		ctrMode = 0;
		isShowFindPos = 0;
		isShowRptPos = 0;
	}

	public void setCtr(Ctr ctr, CtrActive param)
	{
	  switch( param )
	  {
	  case ACTIVE_LOGIN_GET:
			ctrMode = 0;
			realTimeCtr.copy(ctr);
			rptPosCtr.copy(ctr);
			isShowFindPos = 0;
			isShowRptPos = 1;
	    break;
	  case ACTIVE_CHANGE_CELL:
			realTimeCtr.copy(ctr);
			findPosCtr.copy(ctr);
		  	isShowFindPos = 1;
	    break;
	  case ACTIVE_AUTO_JUMP:
	  case ACTIVE_VIEW_SHOP:
			ctrMode = 1;
			browseCtr.copy(ctr);
			isShowRptPos = 1;
	    break;
	  case ACTIVE_BIG_MAP:
	  case ACTIVE_SMALL_MAP:
			// Map events keep the current mode and overwrite only the position that mode selects.
			setCtr(ctr);
	    break;
	  }
	}

	/**
	 * Returns the stored object, not a copy, so changes made by the caller alter this manager's
	 * state.
	 */
	public final Ctr getCtr()
	{
		Ctr p;
		if (ctrMode == 0){
			p = realTimeCtr;
		}
		else{
			p = browseCtr;
		}
		
		loadCtrFromDb(p);
		return p;

	}

	public final Ctr getCtr(byte modeType)
	{
		if (modeType == 0){
			return realTimeCtr;
		}
		else{
			return browseCtr;
		}

	}
	public void setCtrMode(byte pos){
		ctrMode = pos;
	}
	public byte getCtrMode(){
		return  ctrMode;
	}
	
	/**
	 * The find and report positions are left as they are; resetting their flags to 0 hides them.
	 */
	public void clear()
	{
		ctrMode = 0;
		realTimeCtr.Reset();
		browseCtr.Reset();
		isShowFindPos = 0;
		isShowRptPos = 0;

	}

	public int getMapLevel()
	{
		Ctr p;
		if (ctrMode == 0){
			p = realTimeCtr;
		}
		else{
			p = browseCtr;
		}
		
		loadCtrFromDb(p);
		return  p.mapLevel;
	}

	public boolean getIsShowRptPos(Ctr ctr, Int oX, Int oY)
	{
		if (1 == isShowRptPos && ctr.mapLevel == rptPosCtr.mapLevel){
			// Example: a report x of 100 against a given x of 40 yields oX = 60.
			oX.value = rptPosCtr.offsetX-ctr.offsetX;
			oY.value = rptPosCtr.offsetY-ctr.offsetY;
			    
			return true;
		}
			return false;	
	}
	  
	public boolean getIshowFindPos(Ctr ctr, Int oX, Int oY)
	{
		if( 1 == isShowFindPos && ctr.mapLevel == findPosCtr.mapLevel )
		{
			oX.value = findPosCtr.offsetX - ctr.offsetX;
			oY.value = findPosCtr.offsetY - ctr.offsetY;
			return true;
		}
		return false;
	}

	public boolean getIsLocateCellId()
	{
		if ( 1 == isShowFindPos){
			return true;
		}
		return false;
	}

	
	private void setCtr(Ctr ctr){
		if(ctrMode == 0) {
			realTimeCtr.copy(ctr);
		}else{
			browseCtr.copy(ctr);
		}		
	}
	
	/// load data from DB when the map level is out of range
	public void loadCtrFromDb(Ctr p){
		// Levels 1 to 13 are kept; level 0, as left by clear, pulls the whole position, offsets
		// included, from the database copy.
		if ((p.mapLevel > 13) || (p.mapLevel < 1)){
			Ctr ctr = bl.getDbInterface().getCurCtr();
			p.copy(ctr);
		}
	}
}
