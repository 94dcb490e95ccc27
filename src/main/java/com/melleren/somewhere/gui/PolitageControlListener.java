/*
 * Callback that receives PolitageControl's type codes and strings on focus, tab and observer
 * updates.
 */
package com.melleren.somewhere.gui;

public interface PolitageControlListener {

	public void updateShopData(int type, String str);
	
}
