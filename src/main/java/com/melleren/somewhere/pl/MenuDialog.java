/*
 * A half-screen popup menu dialog that slides up into place and shows icon-only items split over
 * two tabs: the first six items, in two rows of three, under the common tab, and any items after
 * those under the more tab. Callers fill the item list with add, set a listener, then call show.
 * show rebuilds the tab strip and item grid when asked or when they are still empty, anchors the
 * window near the top, and starts a slide-in animation. Touch handling moves the focus highlight
 * and switches tabs by rebuilding both views. A click on an item dismisses the dialog and hands
 * that item to the listener. Item views use their list index plus an offset as view id, which
 * keeps ids 0, 1 and -1 free for the two tabs and the close button.
 */
package com.melleren.somewhere.pl;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.AudioPlayerManager;
import com.melleren.somewhere.gui.BitmapManager;

import java.util.Vector;

/**
 * 弹出菜单(这里使用半屏效果)。
 * 
 */
public class MenuDialog extends Dialog implements View.OnTouchListener, View.OnClickListener {
	/**
	 * Added to an item's list index to form its view id, and subtracted again in onClick and
	 * onTouch; index 4 becomes id 6, so item ids never clash with the tab ids 0 and 1 or the close
	 * id -1.
	 */
	private static final int MenuItemOffset = 2;
	/**
	 * With MenuNumOfRow this gives 2 * 3 = 6 items on the common tab; a list of six or more items
	 * also shows the more tab.
	 */
	private static final int MaxMenuRows = 2;
	private static final int MenuNumOfRow = 3;
	private static final int TitleTabCommonId = 0;
	private static final int TitleTabMoreId = 1;
	private static final int CLOSE_ID = -1;

	/**
	 * Recomputed in loadPageTabData as a sixth of the screen width (480 px gives 80), and read by
	 * onTouch to reset the more tab's right margin.
	 */
	private static int TAB_RIGHT_MARGIN = 0;
	private FrameLayout backgroundLayout;
	/**
	 * The quotient is taken in dip, not pixels; show converts it to pixels.
	 */
	private static final int percentOfScreenHeight = 7; // 菜单纵向偏移 = 屏幕高度 / 此值

	private Vector<MenuItemWl> menuData = new Vector<MenuItemWl>(10); // 菜单数据
	/**
	 * List index of the item drawn with the focus background, or -1 for none; every touch event
	 * clears the old highlight before it may set a new one.
	 */
	private int selectIndex = -1;
	private MenuItemCmdListener mMenuItemCmdListener = null;
	private TranslateAnimation mTransformationStart;
	private int menuDialogWidth;

	private Context context = null;

	Window window = null;
	android.view.WindowManager.LayoutParams param = null;

	private BitmapManager bmpMgr = null;

	LinearLayout mainLayout = null;
	LinearLayout titleLayout = null;
	LinearLayout bodyView = null;

	RelativeLayout pageLayout = null; // 分页菜单布局
	private RelativeLayout.LayoutParams lpLeft, lpRight;

	/**
	 * 0 for the common tab, 1 for the more tab; it picks which slice of menuData loadData renders
	 * and which tab loadPageTabData draws as focused.
	 */
	int curTabIdx = 0;
	private boolean isFirstMeasured = true;
	/**
	 * Only the sizes of these two images are used, to offset the unfocused tab relative to the
	 * focused one.
	 */
	private Bitmap menuTabFocus;
	private Bitmap menuTab;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public MenuDialog(Context context) {
		super(context);
		this.context = context;
		// The window feature must be requested before any content view is set, which happens later
		// in loadData.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);   
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		bmpMgr = BitmapManager.getInstance(context);
		
		menuTabFocus = bmpMgr.loadStoreInMapImage(R.drawable.menu_tab);
		menuTab = bmpMgr.loadStoreInMapImage(R.drawable.menu_tab_background);
		// Builds the fixed view tree once; the tab strip and items are filled in on show.
		init();
	}

	/**
	 * 初始化成员变量，初始化后的布局如下：
	 * backgroundLayout
	 * ---mainLayout
	 * ------titleLayout
	 * ---------pageLayout
	 * ---------IV-(spliter)
	 * ------bodyView（显示时加入）
	 * ---------menuRow-------------(menuItem*N)
	 * ---------...
	 */
	private void init() {
		mainLayout = new LinearLayout(context); // 菜单的最外围布局
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundResource(R.drawable.menu_bg);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		LinearLayout.LayoutParams lpContext = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
	      //背景对象装载
	      backgroundLayout = new FrameLayout(context);
	      backgroundLayout.setLayoutParams(lp);
	      backgroundLayout.setBackgroundResource(R.drawable.framepng);
	      // mainLayout is the framed background's only child; show re-adds titleLayout and
	      // bodyView to it on each call.
	      backgroundLayout.addView(mainLayout);

		titleLayout = new LinearLayout(context);
		titleLayout.setOrientation(LinearLayout.VERTICAL);
		titleLayout.setLayoutParams(lp);

		pageLayout = new RelativeLayout(context);
		pageLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		titleLayout.addView(pageLayout);

		ImageView spliter = new ImageView(context);
		lpContext.gravity = Gravity.CENTER_HORIZONTAL;
		spliter.setLayoutParams(lpContext);
		spliter.setImageResource(R.drawable.menu_spliter);
		titleLayout.addView(spliter);

		// Not attached here; show adds it after titleLayout so the items always sit below the tab
		// strip.
		bodyView = new LinearLayout(context);
		bodyView.setOrientation(LinearLayout.VERTICAL);
		bodyView.setLayoutParams(lp);
	}

	public void dismiss() {
		// Forwards only while showing, so a second dismiss call, such as from onClick, does
		// nothing.
		if (this.isShowing()) {
			super.dismiss();
		}
	}

	/**
	 * 添加一个菜单项(从xml文件读取菜单的caption)。
	 * 
	 * @param menutItemID
	 *            ,菜单项ID
	 * @param resStringID
	 *            ,菜单项文字
	 * @param resIconID
	 *            ,菜单项图标
	 */
	public void add(int menutItemID,  int resStringID, int resIconID) {
		// Resolves the caption from resources, then takes the same path as a plain text caption.
		String str = context.getString(resStringID);
		this.add(menutItemID, str, resIconID);
	}

	/**
	 * 添加一个菜单项(从字符读取caption)。
	 * 
	 * @param menutItemID
	 *            ,菜单项ID
	 * @param resString
	 *            ,菜单项文字
	 * @param resIconID
	 *            ,菜单项图标
	 */
	public void add(int menutItemID, CharSequence resString, int resIconID) {
		// Duplicates are allowed; insertion order is display order and the position decides the
		// view id.
		menuData.add(new MenuItemWl(menutItemID, resString, resIconID));
	}

	/**
	 * 菜单大小。
	 */
	public int getSize()
	{
		return menuData.size();
	}

	/**
	 * 清空菜单。
	 */
	public void clear() {
		// Only the data goes; built views remain until show runs with isChangeView true, since
		// show otherwise reuses a non-empty body.
		menuData.removeAllElements();
	}

	/**
	 * 重载按键处理函数。
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;

		// Back cancels the dialog yet reports the key as not consumed; other keys go to the base
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancel();
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}

	/**
	 * 设置点击菜单项的响应函数接口。
	 */
	public void setMenuItemCmdListener(
			MenuItemCmdListener menuItemCmdListener) {
		this.mMenuItemCmdListener = menuItemCmdListener;
		// Also returns to the common tab with no highlighted item.
		curTabIdx = 0;
		selectIndex = -1;
	}

	/**
	 * 获取点击菜单项的响应函数接口。
	 */
	public MenuItemCmdListener getMenuItemCmdListener() {
		return this.mMenuItemCmdListener;
	}

	/**
	 * 加载分页菜单数据
	 */
	private void loadPageTabData() {
		TAB_RIGHT_MARGIN = UiSetting.screenWidth/6;
		WCLog.Log("UiSetting.screenWidth:"+UiSetting.screenWidth);
		WCLog.Log("TAB_RIGHT_MARGIN:"+TAB_RIGHT_MARGIN);
		
		// Rebuilt from scratch on each call, so earlier tab views and their listeners are dropped.
		pageLayout.removeAllViews();
		
		// Kept as fields so onTouch can adjust the margins of the tab views that use them.
		lpLeft = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		lpRight = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpRight.rightMargin = TAB_RIGHT_MARGIN;

		// On the common tab, common is a focused Button at the left; the more tab, drawn with the
		// unfocused background, is added only when there are at least six items.
		if (curTabIdx == 0) {
			lpLeft.topMargin = 0;
			String str = context.getResources().getString(R.string.menu_common);
			Button commonText = new Button(context);
			commonText.setLayoutParams(lpLeft);
			commonText.setBackgroundResource(R.drawable.menu_tab);
			
			commonText.setText(str);
			commonText.setTextColor(Color.WHITE);
			commonText.setId(TitleTabCommonId);
			commonText.setOnTouchListener(this);
			commonText.setGravity(Gravity.CENTER_HORIZONTAL);
			commonText.setPadding(0, 12, 0, 0);
			pageLayout.addView(commonText);
			if (this.menuData.size() >= (MenuNumOfRow * MaxMenuRows)) {
				// Moves the unfocused more tab in by half, and down by a quarter, of the size gap
				// between the focused and unfocused tab images: widths 120 and 100 with heights 60
				// and 48 add 10 to the right margin and set the top margin to 3.
				lpRight.rightMargin += (menuTabFocus.getWidth() 
						- menuTab.getWidth())>>1;
				lpRight.topMargin = (menuTabFocus.getHeight() 
						- menuTab.getHeight())>>2;
				str = context.getResources().getString(R.string.menu_more);
				TextView moreText = new TextView(context);
				moreText.setLayoutParams(lpRight);
				moreText.setBackgroundResource(R.drawable.menu_tab_background);
				moreText.setText(str);
				moreText.setTextColor(Color.WHITE);
				moreText.setId(TitleTabMoreId);
				moreText.setGravity(Gravity.CENTER_HORIZONTAL);
				moreText.setPadding(0, 10, 0, 0);
				moreText.setOnTouchListener(this);
				moreText.setOnClickListener(this);
				pageLayout.addView(moreText);
			}
		} else {
			lpRight.topMargin = 0;
			
			String str = context.getResources().getString(
					R.string.menu_common);
			TextView commonText = new TextView(context);
			commonText.setLayoutParams(lpLeft);
			commonText.setText(str);
			commonText.setTextColor(Color.WHITE);
			commonText.setId(TitleTabCommonId);
			commonText.setOnTouchListener(this);
			commonText.setOnClickListener(this);
			commonText.setGravity(Gravity.CENTER_HORIZONTAL);
			commonText.setPadding(0, 10, 0, 0);
			commonText.setBackgroundResource(R.drawable.menu_tab_background);
			pageLayout.addView(commonText);
			
			if (this.menuData.size() >= (MenuNumOfRow * MaxMenuRows)) {
				// Applies the same half-width and quarter-height offsets to the unfocused common
				// tab's left margin.
				lpLeft.leftMargin = (menuTabFocus.getWidth() 
						- menuTab.getWidth())>>1;
				lpLeft.topMargin = (menuTabFocus.getHeight() 
						- menuTab.getHeight())>>2;
				str = context.getResources().getString(R.string.menu_more);
				Button  moreText = new Button(context);
				moreText.setLayoutParams(lpRight);
				moreText.setText(str);
				moreText.setGravity(Gravity.CENTER_HORIZONTAL);
				moreText.setPadding(0, 12, 0, 0);
				moreText.setTextColor(Color.WHITE);
				moreText.setBackgroundResource(R.drawable.menu_tab);
				moreText.setId(TitleTabMoreId);
				moreText.setOnTouchListener(this);
				pageLayout.addView(moreText);
			}
		}
		
		RelativeLayout.LayoutParams lpRightCloseBtn = 
			new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpRightCloseBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The close button sits flush at the right edge, while the more tab stays at least
		// TAB_RIGHT_MARGIN away from it.
		lpRightCloseBtn.rightMargin = 0;
		
		Button closeButton = new Button(context);
		closeButton.setBackgroundResource(R.drawable.menu_close);
		closeButton.setLayoutParams(lpRightCloseBtn);
		closeButton.setId(CLOSE_ID);
		closeButton.setOnTouchListener(this);
		closeButton.setOnClickListener(this);
		pageLayout.addView(closeButton);
	}

	/**
	 * 加载菜单数据
	 */
	private void loadData() {
		// Rebuilt from scratch on each call, including each tab switch in onTouch.
		bodyView.removeAllViews();
		int size = menuData.size();
		int start, end;

		// With 8 items the common tab shows indices 0 to 5 and the more tab 6 to 7; with 4 items
		// common shows 0 to 3. With no items end is -1 and no rows are built.
		if (this.curTabIdx == 0) {
			start = 0;
			if (size >= (MenuNumOfRow * MaxMenuRows))
				end = MenuNumOfRow * MaxMenuRows - 1;
			else
				end = size - 1;
		} else {
			start = MenuNumOfRow * MaxMenuRows;
			end = size - 1;
		}

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lpContext = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout menuRow = null;
		BitmapManager bmpMgr = BitmapManager.getInstance(context);
		for (int itemIdx = start; itemIdx <= end; itemIdx++) {
			MenuItemWl menu = menuData.get(itemIdx);
			// Starts a new row at each multiple of three; since both start values are multiples of
			// three, the first pass always creates a row, so menuRow is set before use.
			if (itemIdx % MenuNumOfRow == 0) {
				menuRow = new LinearLayout(context);
				menuRow.setLayoutParams(lp);
				//行背景图片
				menuRow.setBackgroundResource(R.drawable.menu_row_bg);
				bodyView.addView(menuRow);
			}

			LinearLayout menuItem = new LinearLayout(context);
			menuItem.setLayoutParams(new LinearLayout.LayoutParams(
			(bmpMgr.menu_item_focus.getWidth()+4), LinearLayout.LayoutParams.WRAP_CONTENT));
			// Keeps the highlight across a rebuild when selectIndex names this item.
			if (selectIndex == itemIdx)
				menuItem.setBackgroundResource(R.drawable.menu_item_focus);
			else
				menuItem.setBackgroundResource(0);
			menuItem.setId(itemIdx + MenuItemOffset);
			menuItem.setOnTouchListener(this);
			menuItem.setOnClickListener(this);
			ImageView menuImage = new ImageView(context);
			lpContext.gravity = Gravity.CENTER;
			menuImage.setLayoutParams(lpContext);
			menuImage.setImageResource(menu.getResIconID());
			menuItem.addView(menuImage);
			menuRow.addView(menuItem);

			// Places a splitter after each item except the third in a row and the last shown: five
			// items give rows 0,1,2 with splitters after 0 and 1, and 3,4 with a splitter after 3.
			if (itemIdx % MenuNumOfRow != (MenuNumOfRow - 1)
					&& itemIdx != end) {
				ImageView spliter = new ImageView(context);
				lpContext.gravity = Gravity.CENTER_VERTICAL;
				spliter.setLayoutParams(lpContext);

				spliter.setImageResource(R.drawable.menu_item_spliter);
				menuRow.addView(spliter);
			}
		}
		
		setContentView(backgroundLayout);
		
		// An unspecified measure yields the layout's natural height, which sets the slide
		// distance.
		backgroundLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		
		Bitmap closeBitmap = bmpMgr.loadStoreInMapImage(R.drawable.menu_close);
		WCLog.Log("menuDialogWidth:"+backgroundLayout.getMeasuredWidth()
				+":"+closeBitmap.getWidth());
		// show replaces this animation with one built from the measure taken after bodyView is
		// attached, and starts that one.
		mTransformationStart = new TranslateAnimation(      
					0.0f, 0.0f, backgroundLayout.getMeasuredHeight(), 0.0f);       
			mTransformationStart.setDuration(400);       
			mTransformationStart.setInterpolator(new AccelerateInterpolator());
	}

	/**
	 * 菜单显示
	 * 这里用动画效果模拟菜单半屏滑动效果。
	 */
	public void show(boolean isChangeView) {
		// 播放声音
		AudioPlayerManager.getInstance(context).playAudio(R.raw.alertload);

		// Reattaching titleLayout first keeps bodyView, added after loading, below it.
		mainLayout.removeAllViews();
		mainLayout.addView(titleLayout);

		// Each show begins on the common tab with nothing highlighted.
		this.curTabIdx = 0;
		this.selectIndex = -1;
		super.show();

		// Views are rebuilt only when isChangeView is true or still empty, so showing again with
		// unchanged data reuses them.
		if( isChangeView || pageLayout.getChildCount() <= 0 )
			loadPageTabData();
		
		if( isChangeView || bodyView.getChildCount() <= 0 )
			loadData();
		
		mainLayout.addView(bodyView);
		window = this.getWindow();

		param = window.getAttributes();  
		Resources resources = context.getResources();  
		///设置menu的偏移量
		float fPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  
			UiSetting.screenHeight/percentOfScreenHeight, 
			resources.getDisplayMetrics());  
		int iPx = Math.round(fPx);
		param.y = iPx;
		// With top gravity, param.y counts down from the top of the screen.
		param.gravity = Gravity.TOP;
		/*
		 * 设置透明色，移除背景
		 */
		window.getDecorView().setBackgroundColor(0xffffff);
		/**
		 * 此处需要把四个变量都设置了
		 */
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setAttributes(param);
		
		// Measured again after bodyView is attached, so the slide covers the full menu height.
		backgroundLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);		
		WCLog.Log("menuDialogHeight:"+backgroundLayout.getMeasuredHeight());
		
		// Slides from one full menu height below its final spot up to it over 400 ms, speeding up
		// as it goes.
		mTransformationStart = new TranslateAnimation(      
			0.0f, 0.0f, backgroundLayout.getMeasuredHeight(), 
			0.0f);       
		mTransformationStart.setDuration(400);       
		mTransformationStart.setInterpolator(new AccelerateInterpolator());  
		backgroundLayout.startAnimation(mTransformationStart);       
	}


	/**
	 * 重载方法，判断是否选择了菜单项。
	 */
	public void onClick(View v) {
		int id = v.getId();
		// Item ids start at MenuItemOffset, so any id of 2 or more maps back to a list index; a
		// listener must be set before an item is clicked.
		if( id >= MenuItemOffset )
		{
			// 如果点了菜单
			selectIndex = id - MenuItemOffset;

			// 回调菜单响应函数
			this.dismiss();
			MenuItemWl menuItem = menuData.get(selectIndex);
			mMenuItemCmdListener.menuItemCmd(menuItem);
			selectIndex = -1;
		}
		if( CLOSE_ID == id){
			//点击关闭Dialog
			this.dismiss();
		}
	}

	/**
	 * 重载方法，处理触摸时分页标签、关闭按钮和菜单项的焦点显示及分页切换。
	 */
	public boolean onTouch(View v, MotionEvent item) {
		int id = v.getId();
		
		int action = item.getAction();
		switch(action)
		{
			case MotionEvent.ACTION_DOWN:
			{
				// Clears the old highlight, found by id in bodyView; a rebuild may have removed
				// that view, hence the null check.
				if( -1 != selectIndex )
				{
					View preMenuItem = bodyView.findViewById( selectIndex
							+ MenuItemOffset );
					if ( preMenuItem != null )
						preMenuItem.setBackgroundResource(0);
					selectIndex = -1;
				}
				// A pressed tab gets the focus image and a zero top margin so it lines up with the
				// top of the strip.
				if (id == TitleTabCommonId) {
					if( 1 == curTabIdx ) // 如果之前点击的是【更多】
						lpLeft.leftMargin = 0;
					v.setBackgroundResource(R.drawable.menu_tab_focus);
					RelativeLayout.LayoutParams lp = 
						(RelativeLayout.LayoutParams)v.getLayoutParams();
					lp.topMargin = 0;
					v.setLayoutParams(lp);
				}
				else if (id == TitleTabMoreId) {
					if( curTabIdx == 0 ) // 如果之前点击的是【常用】
						lpRight.rightMargin = MenuDialog.TAB_RIGHT_MARGIN;
					v.setBackgroundResource(R.drawable.menu_tab_focus);
					RelativeLayout.LayoutParams lp = 
						(RelativeLayout.LayoutParams)v.getLayoutParams();
					lp.topMargin = 0;
					v.setLayoutParams(lp);
				}
				else if( CLOSE_ID == id )
				{
					v.setBackgroundResource(R.drawable.menu_close_focus);
				}
				else if( id >= MenuItemOffset )
				{
					selectIndex = id - MenuItemOffset;
					v.setBackgroundResource(R.drawable.menu_item_focus);
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				// onClick recomputes the index from the view id, so clearing it here does not lose
				// the tap.
				if( -1 != selectIndex )
				{
					View preMenuItem = bodyView.findViewById( selectIndex
							+ MenuItemOffset );
					if ( preMenuItem != null )
						preMenuItem.setBackgroundResource(0);
					selectIndex = -1;
				}
				
				if (id == TitleTabCommonId) {
					v.setBackgroundResource(R.drawable.menu_tab);
					// Only a tab that was not current switches; both the strip and the items are
					// rebuilt for the new tab.
					if( 1 == curTabIdx ) // 如果之前点击的是【更多】
					{
						curTabIdx = 0;
						loadPageTabData();
						loadData();
					}
				}
				else if (id == TitleTabMoreId) {
					v.setBackgroundResource(R.drawable.menu_tab);
					if( curTabIdx == 0 ) // 如果之前点击的是【常用】
					{
						curTabIdx = 1;
						loadPageTabData();
						loadData();
					}
				}
				else if( CLOSE_ID == id )
				{
					v.setBackgroundResource(R.drawable.menu_close);
				}
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				if( -1 != selectIndex )
				{
					View preMenuItem = bodyView.findViewById( selectIndex
							+ MenuItemOffset );
					if ( preMenuItem != null )
						preMenuItem.setBackgroundResource(0);
					selectIndex = -1;
				}
				// Moving reapplies the highlight to the touched item.
				if( id >= MenuItemOffset )
				{
					selectIndex = id - MenuItemOffset;
					v.setBackgroundResource(R.drawable.menu_item_focus);
				}
				break;
			}
		}
		// Returning false leaves the event unconsumed, so click handling still runs and onClick
		// sees item and close taps.
		return false;
	}
}
