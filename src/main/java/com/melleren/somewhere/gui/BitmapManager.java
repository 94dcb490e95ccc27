/*
 * Decodes drawable bitmaps for the UI and holds them in one shared instance, which is created on
 * the first getInstance call. loadImage() decodes each resource into its public field, and other
 * classes read those fields directly. loadStoreInMapImage instead caches bitmaps by resource id in
 * a map, decoding each id once. All decoding uses the Context passed to the first getInstance
 * call.
 */
package com.melleren.somewhere.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melleren.somewhere.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapManager {
	private Context mainContext = null;
	/**
	 * Cache for loadStoreInMapImage, keyed by resource id. Nothing here removes entries, so every
	 * bitmap requested stays in memory.
	 */
	private Map<Integer, Bitmap> imageLst = new LinkedHashMap<Integer, Bitmap>();
	/**
	 * The public bitmap fields stay null until loadImage() has filled them, so code that reads
	 * them earlier gets null.
	 */
	public Bitmap loadingBitmap = null;
	public Bitmap screenShopBitmap = null;
	public Bitmap screenShopSelect = null;
	public Bitmap screenShop_Tuangou = null;
	public Bitmap screenShop_Peferential = null;
	public Bitmap screenShop_Recommend = null;
	
	public Bitmap mapProgressBar1 = null;
	public Bitmap mapProgressBar2 = null;
	public Bitmap mapDefault = null;
	public Bitmap mapLocateBmp = null;
	public Bitmap statusBar_Bg = null;
	public Bitmap zoomIn = null;
	public Bitmap zoomOut = null;
	public Bitmap callbackOfMe = null;
	public Bitmap statusBarButtonClick = null;
	public Bitmap statusBarMenu = null;
	public Bitmap statusBarMenuClick = null;
	public Bitmap statusBarMenuDisable = null;
	public Bitmap load = null;

	public Bitmap framepng = null;
	public Bitmap tabpng = null;
	public Bitmap columnbackground = null;
	public Bitmap shoptype_select = null;
	public Bitmap buttonnormal = null;
	public Bitmap buttonfocus = null;
	public Bitmap shopfriend_up = null;
	public Bitmap shopfriend_select_up = null;
	public Bitmap shopfriend_down = null;
	public Bitmap shopfriend_select_down = null;
	public Bitmap backshopresult = null;
	public Bitmap backshopresult_select = null;
	public Bitmap politageBar_Btn = null;
	public Bitmap politageBar_Select_Btn = null;
	public Bitmap politageBar = null;
	public Bitmap changecity_PB= null;
	public Bitmap maparound_PB= null;
	public Bitmap hide_PB= null;
	public Bitmap find_PB= null;
	public Bitmap shopFindSpliter= null;
	public Bitmap page_bg= null;
	public Bitmap page_tab= null;
	public Bitmap expand= null;
	public Bitmap indentation= null;
	public Bitmap searchBar = null;
	public Bitmap searchBarButton = null;
	public Bitmap blackbg = null;
	public Bitmap seachresult_bg = null;
	public Bitmap seachresult_onclick_bg = null;
	public Bitmap splitline = null;
	public Bitmap menu_item_focus = null;
	public Bitmap mapback = null;
	public Bitmap mapback_select = null;
	
	/**
	 * The single instance, created lazily by getInstance and kept in this public static field.
	 */
	public static BitmapManager mMapBitmapManager = null;
	
	private BitmapManager(Context mainContext){
			this.mainContext = mainContext;
	}
	
	public static BitmapManager getInstance(Context mainContext)
	{
		// Only the first caller's Context is stored. For example, getInstance(a) followed by
		// getInstance(b) returns the same instance, still decoding through a's resources.
		if(mMapBitmapManager == null)
			mMapBitmapManager = new BitmapManager(mainContext);
			
		return mMapBitmapManager;
	}
	
	/**
	 * Each field is decoded only while it is null, so a second call decodes nothing already
	 * loaded. A resource that failed to decode (leaving the field null) is tried again on the next
	 * call.
	 */
	public void loadImage(){
		if(loadingBitmap == null)
			loadingBitmap = loadImage(R.drawable.loading);
		
		if(screenShopBitmap == null)
			screenShopBitmap = loadImage(R.drawable.screenshop);
		
		if(screenShopSelect == null)
			screenShopSelect = loadImage(R.drawable.screenshop_select);
		
		if(screenShop_Tuangou == null)
			screenShop_Tuangou = loadImage(R.drawable.shop_tuangou);
		
		if(screenShop_Peferential == null)
			screenShop_Peferential = loadImage(R.drawable.shop_peferential);
		
		if(screenShop_Recommend == null)
			screenShop_Recommend = loadImage(R.drawable.shop_recommend);
		
		if(mapProgressBar1 == null)
			mapProgressBar1 = loadImage(R.drawable.processbar1);
		
		if(mapProgressBar2 == null)
			mapProgressBar2 = loadImage(R.drawable.processbar2);
		
		if(mapLocateBmp == null)
			mapLocateBmp = loadImage(R.drawable.mapoverall);
		
		if(statusBar_Bg == null)
			statusBar_Bg = loadImage(R.drawable.statusbar_bg);
		
		if(zoomIn == null)
			zoomIn = loadImage(R.drawable.zoom_in);
		
		if(zoomOut == null)
			zoomOut = loadImage(R.drawable.zoom_out);

		if(callbackOfMe == null)
			callbackOfMe = loadImage(R.drawable.callbackofme);
				
		if(statusBarButtonClick == null)
			statusBarButtonClick = loadImage(R.drawable.statusbarbuttonclick);
		
		if(statusBarMenu == null)
			statusBarMenu = loadImage(R.drawable.statusbarmenu);
		
		if(statusBarMenuClick == null)
			statusBarMenuClick = loadImage(R.drawable.statusbarmenuclick);
		
		if(statusBarMenuDisable == null)
			statusBarMenuDisable = loadImage(R.drawable.statusbarmenu_disable);
		
		
		 if(shopfriend_up == null){
			 shopfriend_up = loadImage(R.drawable.shopfriend_up);
	     }
		 
		 if(shopfriend_select_up == null){
			 shopfriend_select_up = loadImage(R.drawable.shopfriend_select_up);
	     }
		 
		 if(shopfriend_down == null){
			 shopfriend_down = loadImage(R.drawable.shopfriend_down);
	     }
		 
		 if(shopfriend_select_down == null){
			 shopfriend_select_down = loadImage(R.drawable.shopfriend_select_down);
	     }
		 
		 if(backshopresult == null){
			 backshopresult = loadImage(R.drawable.shopresult_list);
	     }
		 
		 if(backshopresult_select == null){
			 backshopresult_select = loadImage(R.drawable.shopresult_list_select);
	     }
		
		 if(politageBar_Btn == null)
		 {
			 politageBar_Btn = loadImage(R.drawable.politagebar_btn);
		 }
		 
		 if(politageBar_Select_Btn == null)
		 {
			 politageBar_Select_Btn = loadImage(R.drawable.politagebar_select_btn);
		 }
		 
		 if(politageBar == null)
		 {
			 politageBar = loadImage(R.drawable.politagebar);
		 }
		 
		 if(changecity_PB == null)
			 changecity_PB = loadImage(R.drawable.politagebar_changecity);
		 
		 if(maparound_PB == null)
			 maparound_PB = loadImage(R.drawable.politagebar_maparound);
		 
		 if(hide_PB == null)
			 hide_PB = loadImage(R.drawable.politagebar_hide);
		 
		 if(find_PB == null)
			 find_PB = loadImage(R.drawable.politagebar_find);
		 
		 if(load == null)
			 load = loadImage(R.drawable.load);
		 
		 if(framepng==null)
		 {
			  framepng = loadImage(R.drawable.framepng);
		 }
		 
		 if(tabpng==null)
		 {
			 // tabpng holds the noticetab drawable. NetAccessPointSwitcher reads its height, and
			 // buttonnormal's, when sizing its dialog body, so this method must run before that
			 // dialog is built.
			 tabpng = loadImage(R.drawable.noticetab);
		 }
		 
		 if(columnbackground ==null)
		 {
			 columnbackground =loadImage(R.drawable.columnbackground);
		 }
		 
		 if(shoptype_select==null)
	     {
			 shoptype_select = loadImage(R.drawable.shoptype_select);
	     }
		 
		 if(buttonnormal==null)
	     {
			 buttonnormal = loadImage(R.drawable.buttonnormal);
	     }
		 
		 if(buttonfocus==null)
	     {
			 buttonfocus = loadImage(R.drawable.buttonfocus);
	     }
		 
		 if(shopFindSpliter==null)
	     {
			 shopFindSpliter = loadImage(R.drawable.shopfind_spliter);
	     }
		 
		 if(page_bg==null)
	     {
			 page_bg = loadImage(R.drawable.page_bg);
	     }
		 
		 if(page_tab==null)
	     {
			 page_tab = loadImage(R.drawable.page_tab);
	     }
		 
		 if(expand==null)
	     {
			 expand = loadImage(R.drawable.expand);
	     }
		 
		 if(indentation==null)
	     {
			 indentation = loadImage(R.drawable.indentation);
	     }
		 
		 if(searchBar==null)
	     {
			 searchBar = loadImage(R.drawable.searchbar);
	     }
		 
		 if(searchBarButton==null)
	     {
			 searchBarButton = loadImage(R.drawable.searchbar_button);
	     }
		 
		 if(blackbg==null)
	     {
			 blackbg = loadImage(R.drawable.background);
	     }
		 
		 if(seachresult_bg==null)
	     {
			 seachresult_bg = loadImage(R.drawable.seachresult_bg);
	     }
		 
		 if(seachresult_onclick_bg==null)
	     {
			 seachresult_onclick_bg = loadImage(R.drawable.seachresult_onclick_bg);
	     }
		 
		 if(splitline==null)
	     {
			 splitline = loadImage(R.drawable.splitline);
	     }
		 
		 if(menu_item_focus==null)
	     {
			 menu_item_focus = loadImage(R.drawable.menu_item_focus);
	     }
		 
		 if(mapback==null)
	     {
			 mapback = loadImage(R.drawable.mapback);
	     }
		 
		 if(mapback_select==null)
	     {
			 mapback_select = loadImage(R.drawable.mapback_select);
	     }
		 
	} 
	
	/**
	 * Decodes the resource on every call with no caching; the null checks in loadImage() are what
	 * prevent repeat decoding of the fields.
	 */
	private Bitmap loadImage(int fileid){
		Bitmap bitmap = BitmapFactory.decodeResource(mainContext.getResources(), fileid);
		return (bitmap);
	}
	
	/**
	 * Checks the map before decoding. On a miss it decodes the resource and stores the result, so
	 * two calls with the same id decode once and return the same Bitmap. A failed decode stores
	 * null, so that id is decoded again on the next call.
	 */
	public Bitmap loadStoreInMapImage(int fileid){
		Integer key = new Integer(fileid);
		Bitmap bitmap = imageLst.get(key);
		if(bitmap == null){			
			bitmap = BitmapFactory.decodeResource(mainContext.getResources(), fileid);
			imageLst.put(key, bitmap);
		}
		return (bitmap);
	}
	
	private Bitmap loadImage(String picPathName){
		Bitmap bitmap = BitmapFactory.decodeFile(picPathName);
		return(bitmap);
	}
	
}
