/*
 * Builds and runs the shop-type page of the merchant finder: a two-tab title bar, a scrolling list
 * of sections and a return button. Each section has a tappable header and a two-column grid, and
 * only the expanded section's grid holds an adapter. Header taps open or close grids, and item
 * taps report the chosen item's ID and name to the finder's listener. The view IDs encode the role
 * and section index, and every handler branches on them. The finder adapter's lock flag makes all
 * handlers ignore input while it is set.
 */
package com.melleren.somewhere.gui.radar.merchant;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.DbInterface;
import com.melleren.somewhere.bl.msg.SwitchCityRes.ItemAutoFASection;
import com.melleren.somewhere.bl.msg.SwitchCityRes.SectionAutoFA;
import com.melleren.somewhere.gui.BitmapManager;
import com.melleren.somewhere.pl.ExpandScrollView;
import com.melleren.somewhere.pl.IconText;
import com.melleren.somewhere.pl.IconTextListAdapter;
import com.melleren.somewhere.pl.UiSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ShopTypeFindTab implements OnItemClickListener, OnTouchListener, OnClickListener {
	
	Context context = null;
	FindMerchantAlert merchantAlt = null;
	private BitmapManager bmpMgr = null;
	FrameLayout titleLayout = null;
	LinearLayout bodyView = null;
	ExpandScrollView scrollView = null;
	LinearLayout scrollLayout = null; 
	LinearLayout tailLayout = null; 
	Button tailButton = null;
	ImageView imageView = null;
	/**
	 * Index of the section whose grid is open, or -1 when all are closed; it starts at 0 so the
	 * first build opens the first section.
	 */
	private int expandIdx = 0; 
	/**
	 * Section in which an item was last picked; onClick compares against it to restore that item's
	 * highlight when the section is reopened.
	 */
	private int preSelectIdx = 0;
	/**
	 * Position of the picked item inside its section, or -1 for no pick.
	 */
	private int selectIdxLevelTwo = -1;
	/**
	 * City the list was built for; loadData compares it with the current city to decide whether to
	 * rebuild.
	 */
	private String curCityCode = "";
	
	private Vector<SectionAutoFA> shopTypeLst;
	
	/**
	 * Section header backgrounds use their section index as ID, grids use 1000 plus the index,
	 * header icons use 2000 plus the index, and the fixed views sit at 3000 and above; onClick
	 * treats any ID below 1000 as a header.
	 */
	private final static int TitleImageId = 3000;
	private final static int TailImageId = 3001;
	private final static int notFocusTextLayoutId = 3002;
	private final static int GridViewOffset = 1000;	
	private final static int ExpandImageOffset = 2000;	
	private final static int gridViewVerticalSpacing = 5;

	/**
	 * Reads the current city code before building, so the first loadData sees the same city and
	 * builds only because scrollLayout is still empty.
	 */
	public ShopTypeFindTab(Context context,FindMerchantAlert merchantAlt){
		this.context = context;
		this.merchantAlt = merchantAlt;
		bmpMgr = BitmapManager.getInstance(context);
		DbInterface dbInter = merchantAlt.getFindMerchantListener().onGetDbInterface();
		curCityCode = dbInter.getCurCityData().getmCityCode();
		
		init();
	}

	private void init() {
		// Horizontal padding of one sixtieth of the screen width, e.g. 8 px on a 480 px wide
		// screen.
		int titlePadding = 1 * UiSetting.screenWidth / 60;
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		
		// Each tab starts at a third of the screen width and shares leftover space through weight
		// 1.
		LinearLayout.LayoutParams lpTab = new LinearLayout.LayoutParams(1 * UiSetting.screenWidth / 3,
				LayoutParams.WRAP_CONTENT);
		lpTab.gravity = Gravity.CENTER;
		lpTab.weight = 1;
		
		LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		lpText.gravity = Gravity.CENTER;
		
		LinearLayout.LayoutParams lpContext = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT); 

		titleLayout = new FrameLayout(context);
		titleLayout.setLayoutParams(lp);
		imageView = new ImageView(context);
		imageView.setLayoutParams(lp);
		imageView.setBackgroundResource(R.drawable.noticetab);
		imageView.setOnTouchListener(this);	
		imageView.setId(TitleImageId);
		titleLayout.addView(imageView);
		
		LinearLayout pageLayout = new LinearLayout(context);
		pageLayout.setLayoutParams(lp);		
		pageLayout.setPadding(titlePadding, 0, titlePadding, 0);

		String shopTypeFindStr = context.getResources().getString(R.string.shoptype_find);
		LinearLayout focusTextLayout = new LinearLayout(context);
		focusTextLayout.setLayoutParams(lpTab);
		focusTextLayout.setBackgroundResource(R.drawable.page_bg);
		TextView textView = new TextView(context);
		textView.setTextSize(17);
		lpText.gravity = Gravity.CENTER;
		textView.setLayoutParams(lpText);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.WHITE);
		textView.setText(shopTypeFindStr);
		
		focusTextLayout.addView(textView);
		
		pageLayout.addView(focusTextLayout);	
		
		ImageView imageView1 = new ImageView(context);
		 
		// Top and bottom padding center the splitter against the tab height, e.g. a 60 px tab and
		// a 20 px splitter give 20 px each.
		imageView1.setPadding(titlePadding, bmpMgr.page_tab.getHeight()/2 - bmpMgr.shopFindSpliter.getHeight()/2 , titlePadding, bmpMgr.page_tab.getHeight()/2 - bmpMgr.shopFindSpliter.getHeight()/2);
		imageView1.setLayoutParams(lpContext);
		imageView1.setImageBitmap(bmpMgr.shopFindSpliter);
		
		pageLayout.addView(imageView1);
		
		LinearLayout notFocusTextLayout = new LinearLayout(context);
		// lpTab is the same object already set on focusTextLayout, so this height applies to both
		// tabs.
		lpTab.height = bmpMgr.tabpng.getHeight() - 6;
		notFocusTextLayout.setLayoutParams(lpTab);
		notFocusTextLayout.setId(notFocusTextLayoutId);
		TextView textView1 = new TextView(context);
		textView1.setTextSize(17);
		String keywordFindStr = context.getResources().getString(R.string.keyword_find);
		lpContext.gravity |= Gravity.CENTER_HORIZONTAL;
		textView1.setLayoutParams(lpText);
		textView1.setGravity(Gravity.CENTER);
		textView1.setTextColor(Color.BLACK);
		textView1.setText(keywordFindStr);
		
		notFocusTextLayout.addView(textView1);
		// Tapping the keyword tab reaches onClick with ID 3002, which switches the finder to page
		// 1.
		notFocusTextLayout.setOnClickListener(this);
		pageLayout.addView(notFocusTextLayout);	
		
		titleLayout.addView(pageLayout);
		
		bodyView = new LinearLayout(context);
		bodyView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		bodyView.setOrientation(LinearLayout.VERTICAL);
		
		scrollView = new ExpandScrollView(context);
		scrollLayout = new LinearLayout(context); 
		scrollLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		scrollLayout.setOrientation(LinearLayout.VERTICAL);
		
		scrollView.addView(scrollLayout);
		
		tailLayout = new LinearLayout(context);
		lpContext.gravity = Gravity.CENTER;
		tailLayout.setLayoutParams(lpContext);
		
		tailButton = new Button(context);
		LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lpButton.gravity = Gravity.CENTER;
		tailButton.setTextSize(17);
		tailButton.setGravity(Gravity.CENTER_HORIZONTAL);
		tailButton.setTextColor(Color.WHITE);
		tailButton.setText(R.string.button_return);
		tailButton.setBackgroundResource(R.drawable.buttonnormal);
		tailButton.setOnTouchListener(this);
		tailButton.setOnClickListener(this);	
		tailButton.setId(TailImageId);	
		// Half the screen width minus 20, e.g. 220 px on a 480 px screen.
		int tailButtonWidth = UiSetting.screenWidth >> 1;		
		tailButton.setWidth(tailButtonWidth-20);
		tailLayout.addView(tailButton);
		
		bodyView.addView(scrollView);
		bodyView.addView(tailLayout);
		
	}

	/**
	 * Attaches the title and body to the finder's main layout on every call, but rebuilds the
	 * section list only when it is empty or the city changed.
	 */
	public void loadData() {
		DbInterface dbInter = merchantAlt.getFindMerchantListener().onGetDbInterface();
		shopTypeLst = dbInter.getCurCityData().getSwitchCityDataRes().getShopTypeLst();
		
		// After all sections were collapsed, the first section reopens with no pick, using the
		// grid views built by an earlier call.
		if (expandIdx == -1) {
			expandIdx = 0;
			selectIdxLevelTwo = -1;
			addDate(expandIdx, selectIdxLevelTwo);
			scrollView.scrollTo(0, 0);
		}
		
		merchantAlt.getMainLayout().addView(titleLayout);
		merchantAlt.getMainLayout().addView(bodyView);
		
		// Scroll height is ten elevenths of the screen minus 4/3 of the tab and button heights,
		// e.g. 800, 60 and 48 px give 727 - 80 - 64 = 583 px.
		LinearLayout.LayoutParams svlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,(int)(10*UiSetting.screenHeight/11) - bmpMgr.page_tab.getHeight()*4/3 - bmpMgr.buttonnormal.getHeight()*4/3);
		scrollView.setLayoutParams(svlp);
		
		boolean isCurCity = curCityCode.equals(dbInter.getCurCityData().getmCityCode());
		// Same city and already built: keep the existing views and their open/selected state.
		if (scrollLayout.getChildCount() > 0 && isCurCity == true) {
			return;
		}
		
		// On a city change, old section views are dropped before the new list is built.
		if (!isCurCity) {
			curCityCode = dbInter.getCurCityData().getmCityCode();
			scrollLayout.removeAllViews();
		}
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		
		RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(1 * UiSetting.screenWidth / 2,
				LayoutParams.WRAP_CONTENT); 
		lpLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		RelativeLayout.LayoutParams lpRight = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT); 
		lpRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		TextView textView = new TextView(context);
		textView.setTextSize(18);

		// Vertically centers the header text in a page_tab-high header, using the line height of
		// an 18-sized text view like the headers; lpLeft is shared by every header label.
		lpLeft.topMargin = (bmpMgr.page_tab.getHeight()-textView.getLineHeight())/2;		
		int size = shopTypeLst.size(); 
		for (int i = 0; i < size; i++) {
			SectionAutoFA sectionFA = shopTypeLst.get(i);
			if (sectionFA == null)
				continue;
			FrameLayout eachTitle = new FrameLayout(context);		
			eachTitle.setLayoutParams(lp);
			
			// 绘制Title子类的背景
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(lp);
			// The header's section index as ID routes its clicks to the header branch of onClick.
			imageView.setId(i);
			imageView.setBackgroundResource(R.drawable.page_tab);
			imageView.setOnClickListener(this);
			eachTitle.addView(imageView);

			RelativeLayout relativeLayout = new RelativeLayout(context);
			relativeLayout.setLayoutParams(lp);

			TextView textView1 = new TextView(context);

			textView1.setTextSize(18);
			textView1.setLayoutParams(lpLeft);																												
			textView1.setTextColor(Color.BLACK);
			textView1.setText(sectionFA.getSectionName());
			relativeLayout.addView(textView1);
			textView1.setPadding(merchantAlt.getWidth()/30, 0, 0, 0);
			
			ImageView imageView1 = new ImageView(context);			
			imageView1.setPadding(0,bmpMgr.page_tab.getHeight()/2 - bmpMgr.indentation.getHeight()/2 , 10, bmpMgr.page_tab.getHeight()/2 - bmpMgr.indentation.getHeight()/2);
			imageView1.setLayoutParams(lpRight);
			
			// The indentation bitmap marks the open section and the expand bitmap marks closed
			// ones.
			if (i == expandIdx) {
				imageView1.setImageBitmap(bmpMgr.indentation);
			} else {
				imageView1.setImageBitmap(bmpMgr.expand);
			}
			imageView1.setId(ExpandImageOffset + i);
			relativeLayout.addView(imageView1);

			eachTitle.addView(relativeLayout);
			scrollLayout.addView(eachTitle);

			GridView gridView = new GridView(context);
			gridView.setId(i + GridViewOffset);
			gridView.setBackgroundResource(R.drawable.columnbackground);
			// Only the open section gets a filled adapter; the rest get a null adapter and GONE,
			// which onClick reads as closed.
			if (i == expandIdx) {

				IconTextListAdapter iconTextListAdapter = new IconTextListAdapter(context,0);
				Vector<ItemAutoFASection> itemLst = sectionFA.getItemList();

				List<IconText> dataArr = new ArrayList<IconText>();
				int count = itemLst.size();
				for (int j = 0; j < count; j++) {
					dataArr.add(new IconText(itemLst.get(j).getItemName(), null));
				}
				iconTextListAdapter.setListItems(dataArr);
				iconTextListAdapter.setPosition(selectIdxLevelTwo);
				// Two columns, so rows are the item count divided by two rounded up, e.g. 5 items
				// give 3 rows.
				int lines = itemLst.size() / 2;
				if (itemLst.size() % 2 != 0) {
					lines++;
				}
				gridView.setAdapter(iconTextListAdapter);
				gridView.setVisibility(View.VISIBLE);

				// size the grid so that all rows are shown
				View listItem = iconTextListAdapter.getView(0, null, gridView);
				if (listItem != null) {
					listItem.measure(0, 0);
					// One spacing above each row plus one at the bottom, e.g. 3 rows of 40 px
					// items give (5 + 40) * 3 + 5 = 140 px.
					int height = (gridViewVerticalSpacing + listItem.getMeasuredHeight()) * lines
							+ gridViewVerticalSpacing;
					gridView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height));
				} else {
					gridView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));
				}
			} else {
				gridView.setAdapter(null);
				gridView.setVisibility(View.GONE);
				gridView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT));
			}

			// Uses the same spacing constant as the height formula, so the computed height fits
			// the rows exactly.
			gridView.setVerticalSpacing(gridViewVerticalSpacing);
			gridView.setHorizontalSpacing(gridViewVerticalSpacing);
			gridView.setNumColumns(2);
			gridView.setOnItemClickListener(this);
			gridView.setSelector(R.drawable.shoptype_select);

			scrollLayout.addView(gridView);
		}
	

	}

	/**
	 * Rebuilds the grid of section index with a fresh adapter highlighting selectIdx, shows it and
	 * sizes it to all rows; the section views must already exist in scrollLayout.
	 */
	private void addDate(int index, int selectIdx) {
		GridView gridView = ((GridView) scrollLayout.findViewById(index + GridViewOffset));
		IconTextListAdapter iconTextListAdapter = new IconTextListAdapter(context,selectIdx);
		SectionAutoFA sectionFA = shopTypeLst.get(index);
		Vector<ItemAutoFASection> itemLst = sectionFA.getItemList();

		List<IconText> dataArr = new ArrayList<IconText>();
		int count = itemLst.size();
		for (int j = 0; j < count; j++) {
			dataArr.add(new IconText(itemLst.get(j).getItemName(), null));
		}

		iconTextListAdapter.setListItems(dataArr);
		int lines = itemLst.size() / 2;
		if (itemLst.size() % 2 != 0) {
			lines++;
		}
		gridView.setAdapter(iconTextListAdapter);
		gridView.setVisibility(View.VISIBLE);
		// size the grid so that all rows are shown
		View listItem = iconTextListAdapter.getView(0, null, gridView);
		if (listItem != null) {
			listItem.measure(0, 0);
			int height = (gridViewVerticalSpacing + listItem.getMeasuredHeight()) * lines
					+ gridViewVerticalSpacing;
			gridView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height));
		} else {
			gridView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Marks the header icon of section index as open.
	 */
	private void changeImg(int index) {
		ImageView imageView = (ImageView) scrollLayout.findViewById(index + ExpandImageOffset);
		imageView.setImageBitmap(bmpMgr.indentation);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While the finder adapter is locked, touches are not consumed and no background changes.
		if(merchantAlt.getFindMerchantAdapter().isLockFlag()){
			return false;
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int downViewId = v.getId();
			// Returning false on press and release lets the click handler still fire for the
			// return button.
			if(TailImageId == downViewId){
				tailButton.setBackgroundResource(R.drawable.buttonfocus);
			}
			return false;	
		case MotionEvent.ACTION_UP:
			int viewId = v.getId();
			if(TailImageId == viewId){
				tailButton.setBackgroundResource(R.drawable.buttonnormal);
				return false;
			}
			// Grid IDs lie between 1000 and 1999; the selector is reset and the release consumed.
			if (viewId >= GridViewOffset && viewId < ExpandImageOffset){
				GridView gridView = (GridView)scrollLayout.findViewById(viewId);
				if(null != gridView){
					gridView.setSelector(R.drawable.shoptype_select);
					return true;
				}
			}
			break;
		}
		return false;
	}
	
	@Override 
	public void onItemClick(AdapterView<?> parentView, View viewChild, int arg2, long arg3) {
		if(merchantAlt.getFindMerchantAdapter().isLockFlag()){
			return;
		}
		int viewId = parentView.getId();
		if( viewId >= GridViewOffset && viewId < ExpandImageOffset){
			selectIdxLevelTwo = arg2;
			
			// The pick is remembered against the open section, and that grid is rebuilt so the new
			// item shows highlighted.
			preSelectIdx = expandIdx; 
			addDate(preSelectIdx, selectIdxLevelTwo);
			
			// The section comes from the grid's ID, e.g. grid 1003 maps to section 3.
			SectionAutoFA sectionFA = shopTypeLst.get(viewId - GridViewOffset);
			Vector<ItemAutoFASection> itemLst = sectionFA.getItemList();
			
			merchantAlt.getFindMerchantListener().onSelectShopType(itemLst.get(arg2).getItemID(), itemLst.get(arg2).getItemName());
		}
	}
	
	@Override
	public void onClick(View v) {
		if(merchantAlt.getFindMerchantAdapter().isLockFlag()){
			return;
		}
		int viewId = v.getId();
		// Header branch: closes the tapped section if open, otherwise closes the open one and
		// opens the tapped one.
		if (viewId < GridViewOffset) {
			//此处开始处理第一层按钮点击
			GridView gridView = ((GridView) scrollLayout.findViewById(viewId+GridViewOffset));
			
			//此处开始处理按钮收起
			if(null != gridView){
				IconTextListAdapter iconTextListAdapter = (IconTextListAdapter)gridView.getAdapter();
				// A non-empty adapter means this section is open, so it is closed and no section
				// remains open.
				if(iconTextListAdapter!=null && iconTextListAdapter.getCount()>0){
					gridView.setAdapter(null);
					gridView.setVisibility(View.GONE);
					gridView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));
					ImageView imageView = (ImageView) scrollLayout.findViewById(viewId+ExpandImageOffset);
					imageView.setImageBitmap(bmpMgr.expand);
		
					expandIdx = -1;
					return;
				}
						
				// Closes the previously open section before opening the new one; the null checks
				// cover a missing view.
				if (expandIdx != -1) {
					gridView = ((GridView) scrollLayout.findViewById(expandIdx+GridViewOffset));
					if(null !=gridView){
						gridView.setAdapter(null);
						gridView.setVisibility(View.GONE);
						gridView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT));
					}
					ImageView imageView = (ImageView) scrollLayout.findViewById(expandIdx+ExpandImageOffset);
					if(null!=imageView){
						imageView.setImageBitmap(bmpMgr.expand);
					}
					
				}
				
				// Reopening the section of the last pick restores its highlight; any other section
				// opens with no highlight.
				if(viewId==preSelectIdx){				
					addDate(viewId, selectIdxLevelTwo);
				} else{
					addDate(viewId, -1);
				}
					
				changeImg(viewId);
				expandIdx = viewId; 
			}
			
		} else {
			// Grid IDs only reset their selector here, and the fixed IDs from 3000 up are handled
			// by the switch below.
			if(viewId < ExpandImageOffset){
				//此处处理第二层按钮点击
				GridView gridView = (GridView)scrollLayout.findViewById(viewId);
				if(null != gridView){
					gridView.setSelector(R.drawable.shoptype_select);
				}
			}
			
			switch (viewId) {
			case TailImageId: {
				merchantAlt.dismiss();
				break;
			}
			// After switching pages, control runs into default, which does nothing more.
			case notFocusTextLayoutId:{
				merchantAlt.switchPage(1);
			}
			default:
				break;
			}
		}
	}

	public ExpandScrollView getScrollView() {
		return scrollView;
	}
	
	/**
	 * Changes focusability only for the open section's grid, and does nothing when all sections
	 * are closed.
	 */
	public void setGridViewFocusable(boolean isFocusable){
		if (expandIdx != -1) {
			View gridview = scrollLayout.findViewById(expandIdx+GridViewOffset);
			if(null!=gridview){
				((GridView)gridview).setFocusable(isFocusable);
			}
			
		}
	}

}
