/*
 * Keeps an ordered list of controls for subclasses to notify through the two update methods.
 * insert ignores null, and delete removes by position, ignoring any index outside 0 to size-1.
 */
package com.melleren.somewhere.gui;

import java.util.LinkedList;
import java.util.List;

public abstract class ObserverListener {
	protected List<AbstractControl> controlLst = new LinkedList<AbstractControl>();
	
	public void insert(AbstractControl control){
		if(control != null){
			controlLst.add(control);
		}
	}
	
	public void delete(int idx){
		if(idx >= 0 && idx < controlLst.size()){
			controlLst.remove(idx);
		}
	}
	
	public abstract void update(boolean doUpdate);
	public abstract void update(int cmd, String itemText);
}
