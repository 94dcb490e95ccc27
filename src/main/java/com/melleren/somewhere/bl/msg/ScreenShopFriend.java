/*
 * Holds one shop or friend marker for screen display: a raw type byte mapped to ShopFriendType on
 * read, text fields, screen coordinates, image ids and selection state. The text getters never
 * return null and give an empty string instead. oriType must be set before setImageId for its
 * choice to take effect. copy transfers every field from one instance to another.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.R;

public class ScreenShopFriend {
	public enum ShopFriendType{
		NORMAL_SHOP,
		TUANGOU_SHOP,
		PREFERENTIAL_SHOP,
		RECOMMEND_SHOP,
		FRIEND,
	}
	/**
	 * Raw type code. getType maps 1 to 4 onto the enum, and anything else, including 0 and
	 * negative values, to NORMAL_SHOP.
	 */
	private byte type;
	private String id = null;
	private String name = null;
	private String recent = null;
	private String address = null;
	private String phone = null;
	/**
	 * Screen position exactly as the caller sets it; nothing here bounds or converts it.
	 */
	private int x = 0, y = 0;
	/**
	 * Both start at 0. focusImageId changes only through createFindShopImageId or copy.
	 */
	private int imageId = 0, focusImageId = 0;
	private boolean isSelect = false;
	/**
	 * A new marker starts on screen and unselected.
	 */
	private boolean isInScreen = true;
	private int oriType = 0;
	private boolean isShowRecommendTab;
	private boolean isShowPreferentialTab;
	public void setType(byte type) {
		this.type = type;
	}
	/**
	 * For example, a type of 3 yields RECOMMEND_SHOP, while 5 falls through every branch and
	 * yields NORMAL_SHOP.
	 */
	public ShopFriendType getType() {
		ShopFriendType shopFriendType = ShopFriendType.NORMAL_SHOP;
		if(1 == type){
			shopFriendType = ShopFriendType.TUANGOU_SHOP;
		}else if(2 == type){
			shopFriendType = ShopFriendType.PREFERENTIAL_SHOP;
		}else if(3 == type){
			shopFriendType = ShopFriendType.RECOMMEND_SHOP;
		}else if(4 == type){
			shopFriendType = ShopFriendType.FRIEND;
		}
		
		return shopFriendType;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return this.id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		if(name != null){
			return name;
		}else{
			return "";
		}
	}
	public void setRecent(String recent) {
		this.recent = recent;
	}
	public String getRecent() {
		if(recent != null){
			return recent;
		}else{
			return "";
		}
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAddress() {
		if(address != null){
			return address;
		}else{
			return "";
		}
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public String getPhone() {
		if(phone != null){
			return phone;
		}else{
			return "";
		}
	}
	
	public void setScreenX(int x) {
		this.x = x;
	}

	public int getScreenX() {
		return this.x;
	}
	public void setScreenY(int y) {
		this.y = y;
	}

	public int getScreenY() {
		return this.y;
	}

	/**
	 * With oriType 0, the given imageId is stored, index is ignored and focusImageId is left
	 * unchanged. Any other oriType ignores imageId and picks both ids from index.
	 */
	public void setImageId(int imageId, int index) {
		if(oriType == 0){
			this.imageId = imageId;
		}else{
			createFindShopImageId(index);
		}
	}
	public int getImageId() {
		return imageId;
	}
	public int getFocusImageId() {
		return focusImageId;
	}
	/**
	 * Indexes 0 to 24 select the lettered pairs a to y in order, so index 3 gives findshop_d and
	 * findshop_focus_d. Index 25 and above, and any negative index, all get the z pair.
	 */
	private void createFindShopImageId(int index){
		switch(index){
		case 0:
			imageId = R.drawable.findshop_a;
			focusImageId = R.drawable.findshop_focus_a;
			break;
		case 1:
			imageId = R.drawable.findshop_b;
			focusImageId = R.drawable.findshop_focus_b;
			break;
		case 2:
			imageId = R.drawable.findshop_c;
			focusImageId = R.drawable.findshop_focus_c;
			break;
		case 3:
			imageId = R.drawable.findshop_d;
			focusImageId = R.drawable.findshop_focus_d;
			break;
		case 4:
			imageId = R.drawable.findshop_e;
			focusImageId = R.drawable.findshop_focus_e;
			break;
		case 5:
			imageId = R.drawable.findshop_f;
			focusImageId = R.drawable.findshop_focus_f;
			break;
		case 6:
			imageId = R.drawable.findshop_g;
			focusImageId = R.drawable.findshop_focus_g;
			break;
		case 7:
			imageId = R.drawable.findshop_h;
			focusImageId = R.drawable.findshop_focus_h;
			break;
		case 8:
			imageId = R.drawable.findshop_i;
			focusImageId = R.drawable.findshop_focus_i;
			break;
		case 9:
			imageId = R.drawable.findshop_j;
			focusImageId = R.drawable.findshop_focus_j;
			break;
		case 10:
			imageId = R.drawable.findshop_k;
			focusImageId = R.drawable.findshop_focus_k;
			break;
		case 11:
			imageId = R.drawable.findshop_l;
			focusImageId = R.drawable.findshop_focus_l;
			break;
		case 12:
			imageId = R.drawable.findshop_m;
			focusImageId = R.drawable.findshop_focus_m;
			break;
		case 13:
			imageId = R.drawable.findshop_n;
			focusImageId = R.drawable.findshop_focus_n;
			break;
		case 14:
			imageId = R.drawable.findshop_o;
			focusImageId = R.drawable.findshop_focus_o;
			break;
		case 15:
			imageId = R.drawable.findshop_p;
			focusImageId = R.drawable.findshop_focus_p;
			break;
		case 16:
			imageId = R.drawable.findshop_q;
			focusImageId = R.drawable.findshop_focus_q;
			break;
		case 17:
			imageId = R.drawable.findshop_r;
			focusImageId = R.drawable.findshop_focus_r;
			break;
		case 18:
			imageId = R.drawable.findshop_s;
			focusImageId = R.drawable.findshop_focus_s;
			break;
		case 19:
			imageId = R.drawable.findshop_t;
			focusImageId = R.drawable.findshop_focus_t;
			break;
		case 20:
			imageId = R.drawable.findshop_u;
			focusImageId = R.drawable.findshop_focus_u;
			break;
		case 21:
			imageId = R.drawable.findshop_v;
			focusImageId = R.drawable.findshop_focus_v;
			break;
		case 22:
			imageId = R.drawable.findshop_w;
			focusImageId = R.drawable.findshop_focus_w;
			break;
		case 23:
			imageId = R.drawable.findshop_x;
			focusImageId = R.drawable.findshop_focus_x;
			break;
		case 24:
			imageId = R.drawable.findshop_y;
			focusImageId = R.drawable.findshop_focus_y;
			break;
		default:
			imageId = R.drawable.findshop_z;
			focusImageId = R.drawable.findshop_focus_z;
			break;
		}
	}

	/**
	 * The boolean-argument form sets the flag and the no-argument form reads it; isInScreen uses
	 * the same pair of overloads.
	 */
	public void isSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void isInScreen(boolean isInScreen) {
		this.isInScreen = isInScreen;
	}
	public boolean isInScreen() {
		return isInScreen;
	}
	public int getOriType() {
		return oriType;
	}
	/**
	 * Changing oriType after setImageId does not recompute the stored image ids.
	 */
	public void setOriType(int oriType) {
		this.oriType = oriType;
	}
	public void setIsShowRecommendTab(boolean is) {
		this.isShowRecommendTab = is;
	}
	public boolean getIsShowRecommendTab() {
		return this.isShowRecommendTab;
	}
	public void setIsShowPreferentialTab(boolean is) {
		this.isShowPreferentialTab = is;
	}
	public boolean getIsShowPreferentialTab() {
		return this.isShowPreferentialTab;
	}
	
	/**
	 * Overwrites every field of des with src's values, including the raw type and both image ids;
	 * the string fields end up as shared references. Both arguments must be non-null.
	 */
	public static void copy(ScreenShopFriend src, ScreenShopFriend des)
	{
		des.type = src.type;
		des.id = src.id;
		des.name = src.name;
		des.recent = src.recent;
		des.address = src.address;
		des.phone = src.phone;
		des.x = src.x;
		des.y = src.y;
		des.imageId = src.imageId;
		des.focusImageId = src.focusImageId;
		des.isSelect = src.isSelect;
		des.isInScreen = src.isInScreen;
		des.oriType = src.oriType;
		des.isShowPreferentialTab = src.isShowPreferentialTab;
		des.isShowRecommendTab = src.isShowRecommendTab;
	}
}
