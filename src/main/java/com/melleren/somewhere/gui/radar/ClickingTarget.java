/*
 * Lists tap targets in three prefixed groups, plus UnKown as the first constant.
 */
package com.melleren.somewhere.gui.radar;

enum ClickingTarget {

	UnKown,	
	StatusBarMenu,
	StatusBarCallBackOfMe,
	StatusBarZoomIn,
	StatusBarZoomOut,
	
	SFBarUp,
	SFBarDown,
	SFBarResult,
	
	PBarShowBtn,
	PBarChangeCity,
	PBarMapAround,
	PBarHide,
	PBarFind
	
}
