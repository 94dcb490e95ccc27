/*
 * Events passed to CtrManager.setCtr to choose which stored positions change.
 */
package com.melleren.somewhere.bl;

public enum CtrActive
{
	ACTIVE_LOGIN_GET,
	ACTIVE_CHANGE_CELL,
	ACTIVE_AUTO_JUMP,
	ACTIVE_VIEW_SHOP,
	ACTIVE_BIG_MAP,
	ACTIVE_SMALL_MAP
};
