/*
 * Single callback that receives a click, identified by an int type.
 */
package com.melleren.somewhere.gui.radar;

/**
 *
 *  右边List的每个View响应得事件
 */
public interface ListViewControlListener {
	 public void onListViewControlClick(int type);
}
