/*
 * Callback that receives the entry a tap on a MenuDialog item selected.
 */
package com.melleren.somewhere.pl;

public interface MenuItemCmdListener {
	public void menuItemCmd(MenuItemWl menuItem);
}
