/*
 * Shows a merchant's details in a near-full-screen dialog: a row of tab labels, a body area
 * holding the selected tab, and OK and return buttons. setShop builds the tab list for a shop, and
 * server replies also come back through it. Switching to a tab that must reload asks the
 * ShopInfoListener to fetch data and covers the body with a progress bar, whose Timer task ticks
 * every 300 ms. When a reply with the matching command id arrives through setShop, the progress
 * bar closes and the tab is laid out. While lockFlag is set, touches and clicks are ignored; the
 * progress bar's cancel action rolls back to the previously shown tab.
 */
package com.melleren.somewhere.gui.radar.merchant;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.AudioPlayerManager;
import com.melleren.somewhere.bl.Bl;
import com.melleren.somewhere.bl.msg.GetPictureRes;
import com.melleren.somewhere.bl.msg.GetPreferentialRes;
import com.melleren.somewhere.bl.msg.GetShopCommendRes;
import com.melleren.somewhere.bl.msg.ResHeadMsg;
import com.melleren.somewhere.bl.msg.ScreenShopFriend;
import com.melleren.somewhere.gui.BaseView;
import com.melleren.somewhere.gui.BitmapManager;
import com.melleren.somewhere.gui.radar.Bool;
import com.melleren.somewhere.gui.radar.ShopInfoListener;
import com.melleren.somewhere.pl.ProgressBar;
import com.melleren.somewhere.pl.UiSetting;
import com.melleren.somewhere.pl.WCLog;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as touch and click listener on the buttons and on the tab labels. Touch sets
 * the pressed backgrounds and switches tabs on finger down; click runs the button actions.
 */
public class ShopInfoDialog extends Dialog implements View.OnTouchListener, View.OnClickListener {
	public final static int DIALOG_SPACE = 20;
	public final static int DIALOG_Width_SPACE = 5;
	/**
	 * Static, so each new dialog's constructor overwrites it for every instance. Screens wider
	 * than 480 keep whatever value was last set.
	 */
	public static int TailButtonSpace = 60;
	/**
	 * getPageType derives the current value from the tab index and the list size; there is no
	 * stored field of this type.
	 */
	public enum ShopInfoPageType 
	{
		SHOPINFO_UNKOWN,
		SHOPINFO_ADDRESS,
		SHOPINFO_PREFERENTIAL,
		SHOPINFO_DETAIL,
		SHOPINFO_RECOMMEND,
		SHOPINFO_COMMENT;
	}
	
	/**
	 * Static and created only once, so every dialog instance plays sounds through the same player.
	 */
	private static AudioPlayerManager aPlayer;
	private Animation mTransformationStart;
	private Context context=null;
    Window window = null;  
    WindowManager.LayoutParams param = null;
    LinearLayout mainLayout=null;
    BitmapManager bmpMgr=null;
    FrameLayout  titleLayout =null;
    
    FrameLayout bodyView=null;
    BaseShopInfoTab bodyLayout=null;
    LinearLayout  tailLayout=null;
    ImageView     imageView=null;
    LinearLayout  pageLayout=null;
    Button         tailButton=null;
    Button         sureButton=null;
    
    public int getHeight() {
		return height;
	}

	int buttonHeight=0;
    int buttonWidth=0;
    int titleButtonpadCount=0;
    /**
     * Rebuilt in setShop in a fixed order: address, detail, optional recommend, optional
     * preferential, comment. It therefore holds 3 to 5 tabs, and getPageType and
     * clickTitlePageEvent depend on that order.
     */
    private List<BaseShopInfoTab> shopInfoTabLst=null;
    ScreenShopFriend screenShop=null;
    private int curTabIdex=0;
    /**
     * Set by getShowTab to the index before each change, so a cancelled load can return to the tab
     * that is still on screen.
     */
    private int previousTabIdex=0;
    private ShopInfoListener shopInfoListener=null;
    
    /**
     * True from openProgressBar until the reply or a cancel. While it is set, onTouch and onClick
     * do nothing.
     */
    private boolean lockFlag=false;

	private ProgressBar progressBar = null;
	private TimerTask progressBarTask = null;
	private Timer otherTimer = null;
	public final static int KProgressBarTime = 300;
	/**
	 * Advanced once per timer tick; it becomes the displayed percentage, capped at 99.
	 */
	public int progressBarValue = 0;
	private String progressBarInfo = null;
	CancelProgressBarRunnable cancelPbRunnable = null;
	/**
	 * Cancel id of the request before the current one, saved by enableProgressBarTask so a user
	 * cancel can restore the reply filter in setShop.
	 */
	private int cancelCommandId = 0;
	private LinearLayout proLinearlayout = null;
	public Hashtable<String, Bitmap> vImage = new Hashtable<String, Bitmap>();
	private int topMargin;
	private int height;
	/**
	 * Used as view ids for the title labels; clickTitlePageEvent maps each id to a list position
	 * that depends on how many tabs exist.
	 */
	public final static int TitleTabAddressId = 0;
	public final static int TitleTabDetailId = 1;
	public final static int TitleTabRecommendId = 2;
	public final static int TitleTabPreferentialId = 3;
	public final static int TitleTabCommentId = 4;
	/**
	 * Kept apart from ids 0 to 4, so clickTitlePageEvent's default branch lets the button touches
	 * through.
	 */
	public final static int TailImageId = 100;
	public final static int sureImageId = 101;
	int tailButtonWidth;
	/**
	 * The listener must be stored before initProgressBar runs, because getBaseView reads it.
	 */
	public ShopInfoDialog( Context context, ShopInfoListener listener ) 
	{
		super( context );
		Bitmap buttonBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.buttonnormal);
				
		bmpMgr=BitmapManager.getInstance(context);
		
		buttonHeight = buttonBitmap.getHeight();
		// One 64th of the screen width, used as side padding of each tab label; 480 gives 7.
		titleButtonpadCount = UiSetting.screenWidth>>6;	
		if (UiSetting.screenWidth <= 240) {
			topMargin = 8;
			TailButtonSpace = 32;
		} else if (UiSetting.screenWidth <= 320) {
			topMargin = 12;
			TailButtonSpace = 40;
		} else if (UiSetting.screenWidth <= 480) {
			topMargin = 23;
			TailButtonSpace = 60;
		}
		// Body height. For example, a 480x800 screen with a 50-pixel tab bitmap gives 727 - 50 -
		// 60 - 46 = 571.
		height = UiSetting.screenHeight * 10 / 11-(bmpMgr.tabpng.getHeight())-TailButtonSpace-topMargin*2;
		WCLog.Log("dialogHeight:" + (UiSetting.screenHeight * 10 / 11) + ":" + bmpMgr.tabpng.getHeight());
		shopInfoListener=listener;
		this.context=context;
		if(aPlayer==null)
		{
			aPlayer=AudioPlayerManager.getInstance(context);
		}
		window = getWindow();
	    param = window.getAttributes();
	   
	    // Must be called before init calls setContentView, or the window feature request fails.
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    param.width=UiSetting.screenWidth;
	    param.height=UiSetting.screenHeight*10/11;
	    param.x=0;
	    param.y=0;
	    // The value has a zero alpha byte, so the decor background is fully transparent.
	    window.getDecorView().setBackgroundColor(0XFFFFFF);
		
	    window.getDecorView().setPadding(0, 0, 0, 0);
	    
	    window.setAttributes(param);
	    // init must come first: addAnimation reads mainLayout's width, and initProgressBar needs
	    // the views and the computed height.
	    init();
	    addAnimation();
	    initProgressBar();
	}
	private void init()
	{
		mainLayout= new LinearLayout(context);
		 mainLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(mainLayout);
		mainLayout.setBackgroundResource(R.drawable.framepng);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);  
		LinearLayout.LayoutParams lpContext=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT); 
		// Works only after setContentView has attached mainLayout to its parent, which supplies
		// FrameLayout parameters.
		FrameLayout.LayoutParams mainLineatLy=(FrameLayout.LayoutParams) mainLayout.getLayoutParams();
		mainLineatLy.height=UiSetting.screenHeight*10/11;
		// Screen width minus a 32nd of it; 480 gives 480 - 15 = 465.
		mainLineatLy.width=UiSetting.screenWidth-(UiSetting.screenWidth>>5);
		// getWidth reads the same params object that was changed just above, so it already sees
		// the new width; 465 - 32 = 433, halved to 216.
		tailButtonWidth=getWidth()>>1;
		mainLayout.setLayoutParams(mainLineatLy);
		 titleLayout= new FrameLayout(context);
		 titleLayout.setLayoutParams(lp);
		 
		 imageView= new ImageView(context);
		 imageView.setLayoutParams(lp);
		 imageView.setBackgroundResource(R.drawable.noticetab);
		 titleLayout.addView(imageView);
		 
		 pageLayout=new LinearLayout(context);
		 BitmapManager bmpMgr=BitmapManager.getInstance(context);
		 // Stacked over the tab image inside the FrameLayout, and exactly as tall as the tab
		 // bitmap.
		 pageLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,bmpMgr.tabpng.getHeight()));
		 titleLayout.addView(pageLayout);
		 
		 bodyView=new FrameLayout(context);
		 bodyView.setLayoutParams(lp);
		
		
		 tailLayout= new LinearLayout(context);
		  // A fresh object, because lp is still held by titleLayout, imageView and bodyView.
		  lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);  
		 lp.gravity=Gravity.BOTTOM;
		 tailLayout.setLayoutParams(lp);
		 
		 sureButton= new Button(context);
		 sureButton.setTextSize(18);
		 sureButton.setGravity(Gravity.CENTER);
		 sureButton.setLayoutParams(lpContext);
		 sureButton.setWidth(tailButtonWidth);
		 sureButton.setTextColor(0xffffffff);
		 sureButton.setText(R.string.button_ok);
		 sureButton.setBackgroundResource(R.drawable.buttonnormal);
		 // The touch listener only swaps the pressed background; the action itself runs in
		 // onClick.
		 sureButton.setOnTouchListener(this);
		 sureButton.setId(sureImageId);
		 sureButton.setOnClickListener(this);
		 sureButton.setFocusable(false);
		 tailLayout.addView(sureButton);
		 
		  tailButton= new Button(context);
		 tailButton.setTextSize(18);
		 tailButton.setGravity(Gravity.CENTER_HORIZONTAL);
		 tailButton.setLayoutParams(lpContext);
		 tailButton.setTextColor(0xffffffff);
		 tailButton.setText(R.string.button_return);
		 tailButton.setBackgroundResource(R.drawable.buttonnormal);
		 tailButton.setWidth(tailButtonWidth);
		 tailButton.setOnTouchListener(this);
		 tailButton.setId(TailImageId);
		 tailButton.setOnClickListener(this);
		 tailButton.setFocusable(false);
		 tailLayout.addView(tailButton);
	}
	
	/**
	 * Builds the progress bar once per dialog; openProgressBar and cancelProgressBar then reuse it
	 * together with the overlay.
	 */
	private void initProgressBar() 
	{
		progressBar = ProgressBar.createProgressBar(getBaseView(),
	  				0, 100, 0, "",
	  				true);
		cancelPbRunnable = new CancelProgressBarRunnable( 0 );
		// One Timer, and so one background thread, serves the progress runs of this dialog until
		// it is dismissed.
		if( otherTimer == null )
		{
			otherTimer = new Timer();
		}
		proLinearlayout = new LinearLayout( context );
		// As tall as the body, so it covers the tab content while a request is pending.
		final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, getHeight());
		proLinearlayout.setLayoutParams( params );
		// swallows clicks on the body while the progress bar is shown
		proLinearlayout.setOnClickListener(null);  		
	  }
	
	/**
	 * Fills pageLayout with labels separated by splitter images. It appends without clearing, so
	 * callers must empty pageLayout first, as switchTab does.
	 */
	private void layoutTitlePageTab()
	{
		if(screenShop!=null)
		{
			ShopInfoPageType pageType=getPageType();
			LinearLayout.LayoutParams lpContext=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT); 
			String tabStr=context.getResources().getString(R.string.shop_adr_tab);
			TextView title_adr=new TextView(context);
			title_adr.setTextSize(18);
			title_adr.setPadding(titleButtonpadCount, 0, titleButtonpadCount, 0);		
			lpContext.gravity=Gravity.CENTER;
			// All labels and splitters share this one params object, 6 pixels shorter than the tab
			// bitmap.
			lpContext.height=bmpMgr.tabpng.getHeight()-6;
			
			title_adr.setLayoutParams(lpContext);
			title_adr.setGravity(Gravity.CENTER_VERTICAL);
			// The selected tab gets the page background and white text; all others get black text.
			if(ShopInfoPageType.SHOPINFO_ADDRESS==pageType)
			{
				title_adr.setBackgroundResource(R.drawable.page_bg);
				title_adr.setTextColor(0xffffffff);
			}
			else
			{
				title_adr.setTextColor(0xff000000);
			}
			title_adr.setText(tabStr);
			title_adr.setId(TitleTabAddressId);
			title_adr.setOnTouchListener(this);
			pageLayout.addView(title_adr);
			ImageView image=new ImageView(context);
			image.setLayoutParams(lpContext);
			image.setPadding(titleButtonpadCount, 0, titleButtonpadCount, 0);	
			image.setImageBitmap(bmpMgr.shopFindSpliter);
			pageLayout.addView(image);
			
			 tabStr=context.getResources().getString(R.string.shop_detail_tab);
			TextView title_detail=new TextView(context);
			title_detail.setTextSize(18);
			title_detail.setPadding(titleButtonpadCount, 0, titleButtonpadCount, 0);			
			title_detail.setLayoutParams(lpContext);
			title_detail.setGravity(Gravity.CENTER_VERTICAL);
			if(ShopInfoPageType.SHOPINFO_DETAIL==pageType)
			{
				title_detail.setBackgroundResource(R.drawable.page_bg);
				title_detail.setTextColor(0xffffffff);
			}
			else
			{
				title_detail.setTextColor(0xff000000);
			}
			
			title_detail.setText(tabStr);
			title_detail.setId(TitleTabDetailId);
			title_detail.setOnTouchListener(this);
			pageLayout.addView(title_detail);
			 
			image=new ImageView(context);
			image.setLayoutParams(lpContext);
			image.setPadding(titleButtonpadCount, 0, titleButtonpadCount, 0);	
			image.setImageBitmap(bmpMgr.shopFindSpliter);
			pageLayout.addView(image);
			
			// The same flags decide which tabs setShop added, which keeps the labels aligned with
			// the list positions.
			if(screenShop.getIsShowRecommendTab())
			{
				tabStr=context.getResources().getString(R.string.shop_recommend_tab);			
				TextView title_recommond=new TextView(context);
				title_recommond.setTextSize(18);
				title_recommond.setPadding(titleButtonpadCount, 0, titleButtonpadCount, 0);			
				title_recommond.setLayoutParams(lpContext);
				title_recommond.setGravity(Gravity.CENTER_VERTICAL);
				if(ShopInfoPageType.SHOPINFO_RECOMMEND==pageType)
				{
					title_recommond.setBackgroundResource(R.drawable.page_bg);
					title_recommond.setTextColor(0xffffffff);
				}
				else
				{
					title_recommond.setTextColor(0xff000000);
				}
				
				title_recommond.setText(tabStr);
				title_recommond.setId(TitleTabRecommendId);
				title_recommond.setOnTouchListener(this);
				pageLayout.addView(title_recommond);
			
			 
			  image=new ImageView(context);
				image.setLayoutParams(lpContext);
				image.setPadding(titleButtonpadCount, 0, titleButtonpadCount, 0);	
				image.setImageBitmap(bmpMgr.shopFindSpliter);
				pageLayout.addView(image);
			}
			
			if(screenShop.getIsShowPreferentialTab())
			{
				tabStr=context.getResources().getString(R.string.shop_preferential_tab);			
				TextView title_prefer=new TextView(context);
				title_prefer.setTextSize(18);
				title_prefer.setPadding(titleButtonpadCount, 0, titleButtonpadCount, 0);			
				title_prefer.setLayoutParams(lpContext);
				title_prefer.setGravity(Gravity.CENTER_VERTICAL);
				if(ShopInfoPageType.SHOPINFO_PREFERENTIAL==pageType)
				{
					title_prefer.setBackgroundResource(R.drawable.page_bg);
					title_prefer.setTextColor(0xffffffff);
				}
				else
				{
					title_prefer.setTextColor(0xff000000);
				}
				
				title_prefer.setText(tabStr);
				title_prefer.setId(TitleTabPreferentialId);
				title_prefer.setOnTouchListener(this);
				pageLayout.addView(title_prefer);
				
				image=new ImageView(context);
				image.setLayoutParams(lpContext);
				image.setPadding(titleButtonpadCount, 0, titleButtonpadCount, 0);	
				image.setImageBitmap(bmpMgr.shopFindSpliter);
				pageLayout.addView(image);
			}
			
			tabStr=context.getResources().getString(R.string.shop_comment_tab);			
			TextView title_comment=new TextView(context);
			title_comment.setTextSize(18);
			title_comment.setPadding(titleButtonpadCount, 0, titleButtonpadCount, 0);	
			title_comment.setLayoutParams(lpContext);
			title_comment.setGravity(Gravity.CENTER_VERTICAL);
			if(ShopInfoPageType.SHOPINFO_COMMENT==pageType)
			{
				title_comment.setBackgroundResource(R.drawable.page_bg);
				title_comment.setTextColor(0xffffffff);
			}
			else
			{
				title_comment.setTextColor(0xff000000);
			}
			title_comment.setText(tabStr);
			title_comment.setId(TitleTabCommentId);
			title_comment.setOnTouchListener(this);
			pageLayout.addView(title_comment);
		}
			 
	}
	/**
	 * changeType and tabIndex are passed to getShowTab. A tab marked for reload only sends a
	 * request; its layout happens later, when setShop receives the reply and calls this again with
	 * reloading turned off.
	 */
	private void switchTab(int changeType,int tabIndex,Object res)
	{
		// Requires a current tab. setShop assigns one before its first call.
		bodyLayout.setScroll(false);
		bodyLayout=getShowTab(changeType,tabIndex);	
		if(bodyLayout!=null)
		{
			if(bodyLayout.getIsReloadData())
			{
				byte type=0;
				ShopInfoPageType pageType=getPageType();
				// request type ids: 1 address, 2 detail, 3 recommend, 4 preferential, 5 comment
				switch(pageType)
				{
					case SHOPINFO_ADDRESS:
						type=1;
						break;
					case SHOPINFO_PREFERENTIAL:
						type=4;
						break;
					case SHOPINFO_DETAIL:
						type=2;
						break;
					case SHOPINFO_RECOMMEND:
						type=3;
						break;
					case SHOPINFO_COMMENT:
						type=5;
						break;
					default:
						break;
				}				
				// The screen is left unchanged, so a cancel only needs to restore curTabIdex to
				// show the old tab again.
				onSendGetShopInfoMsg(type);
			}
			else
			{
			// Rebuilds the title row from scratch so that the highlight follows curTabIdex.
			mainLayout.removeAllViews();
			pageLayout.removeAllViews();
			layoutTitlePageTab();
			mainLayout.addView(titleLayout);
			
			if(res!=null)
				bodyLayout.layoutBody(res);
			bodyLayout.setScroll(true);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,getHeight());  
			bodyLayout.setLayoutParams(lp);
			bodyLayout.setBackgroundResource(R.drawable.columnbackground);
			// Bottom padding keeps the tab's content clear of the button row, which sits over it
			// in the same FrameLayout.
			bodyLayout.setPadding(0, 0, 0, TailButtonSpace);
			bodyView.removeAllViews();
			bodyView.addView(bodyLayout);
			bodyView.addView(tailLayout);			
			mainLayout.addView(bodyView);
			if(!this.isShowing())
				this.show();
			}
			setButtonVisibility();
		}
	}
	/**
	 * Sizes: 3 means address, detail, comment. 4 means index 2 is recommend or preferential,
	 * depending on the shop's flags. 5 means all tabs. For example, size 4 with only preferential
	 * shown and index 2 gives SHOPINFO_PREFERENTIAL.
	 */
	private ShopInfoPageType getPageType()
	{
		if(shopInfoTabLst==null)
			return ShopInfoPageType.SHOPINFO_UNKOWN;
		if(curTabIdex==0)
			return ShopInfoPageType.SHOPINFO_ADDRESS;
		else if(1==curTabIdex)
			return ShopInfoPageType.SHOPINFO_DETAIL;
		else
		{
			int size=shopInfoTabLst.size();
			if(size==3)
			{
				if(2==curTabIdex)
					return ShopInfoPageType.SHOPINFO_COMMENT;
			}
			else if(4==size)
			{
				if(2==curTabIdex)
				{
					if(screenShop.getIsShowRecommendTab())
					{
						return ShopInfoPageType.SHOPINFO_RECOMMEND;
					}
					else if(screenShop.getIsShowPreferentialTab())
						return ShopInfoPageType.SHOPINFO_PREFERENTIAL;
				}
				else if(3==curTabIdex)
				{
					return ShopInfoPageType.SHOPINFO_COMMENT;
				}
			}
			else
			{
				if(2==curTabIdex)
					return ShopInfoPageType.SHOPINFO_RECOMMEND;
				else if(3==curTabIdex)
					return ShopInfoPageType.SHOPINFO_PREFERENTIAL;
				else
					return ShopInfoPageType.SHOPINFO_COMMENT;
			}
			// Reached when the index has no tab for this size, such as index 3 with 3 tabs.
			return ShopInfoPageType.SHOPINFO_UNKOWN;
		}
	}
	/**
	 * -1 selects tabIndex directly and returns null when it is out of range, leaving the index
	 * unchanged. 0 steps left and stops at 0. Any other value steps right and wraps.
	 */
	private BaseShopInfoTab  getShowTab(int changeType,int tabIndex)
	{
		previousTabIdex=curTabIdex;
		if(shopInfoTabLst==null)
			return null;
		int size=shopInfoTabLst.size();
		if(-1==changeType)
		{
			if(tabIndex<0||tabIndex>=size)
				return null;
			else
				{
				curTabIdex=tabIndex;
				return shopInfoTabLst.get(tabIndex);
				}
		}
		if(changeType==0)
		{
			if(curTabIdex<=0)
				curTabIdex=0;
			else
				curTabIdex-=1;
		}
		else
		{
			// With 4 tabs and index 3, a step right goes back to 0.
			if(curTabIdex>=size-1)
				curTabIdex=0;
			else
			curTabIdex+=1;
		}
		return shopInfoTabLst.get(curTabIdex);
	}
	public ScreenShopFriend getShop() {
		return screenShop;
	}
	
	/**
	 * res must be null or a ResHeadMsg, because it is cast.
	 */
	public void setShop( ScreenShopFriend ss,Object res ) 
	{
		if(ss!=null)
		{
			// Compared by reference, so passing the same object again keeps the tabs and the
			// selected index.
			if(ss!=screenShop)
			{
				if(shopInfoTabLst==null)
					shopInfoTabLst=new LinkedList<BaseShopInfoTab>();
				else
					shopInfoTabLst.removeAll(shopInfoTabLst);
				shopInfoTabLst.add(new ShopAddressTab(context,this));
				shopInfoTabLst.add(new ShopDetailTab(context,this));
				if(ss.getIsShowRecommendTab())
					shopInfoTabLst.add(new ShopRecommendTab(context,this));
				if(ss.getIsShowPreferentialTab())
					shopInfoTabLst.add(new ShopPreferentialTab(context,this));
				shopInfoTabLst.add(new ShopCommentTab(context,this));
				screenShop=ss;
				curTabIdex=0;
				// Zero lets the first reply for a new shop through the filter below.
				cancelPbRunnable.cancelCmdId = 0;
			}
			ResHeadMsg res1=null;
			if(res!=null)
				res1=(ResHeadMsg)res;
			// Accepts a reply only when nothing is pending or its command id is one above the
			// pending cancel id. For example, an address load with cancel id 35 accepts reply 36.
			if(res1==null||cancelPbRunnable==null||cancelPbRunnable.cancelCmdId==0
					||res1.getCommandId()==cancelPbRunnable.cancelCmdId+1)
			{
				// Clearing the reload mark makes the switchTab below lay the tab out instead of
				// requesting again.
				bodyLayout=getShowTab(-1,curTabIdex);
				if(bodyLayout!=null)
				{
					bodyLayout.setIsReloadData(false);
				}
				if(lockFlag)
					cancelProgressBar();
				switchTab(-1,curTabIdex,res);
			}
		}
	}

	public boolean onTouch(View v, MotionEvent event) {		
		if(!isLockFlag())
		{
			switch(event.getAction())	
			{
				case MotionEvent.ACTION_DOWN:
					int viewId=v.getId();
					// Tab labels switch on finger down, before any click.
					if(clickTitlePageEvent(viewId))
						return false;
					else if(TailImageId==viewId)
					{					
						tailButton.setBackgroundResource(R.drawable.buttonfocus);	
					}
					else if(sureImageId==viewId)
					{					
						sureButton.setBackgroundResource(R.drawable.buttonfocus);	
					}
	    			break;
				case MotionEvent.ACTION_UP:
					viewId=v.getId();
					if(TailImageId==viewId)
					{
						tailButton.setBackgroundResource(R.drawable.buttonnormal);
					}
					else if(sureImageId==viewId)
					{					
						sureButton.setBackgroundResource(R.drawable.buttonnormal);	
					}
	    				break;	    				
			}	
		}	
		
		// Always false, so the buttons still receive their click events.
		return false;
	}
	public void onClick(View v) {
		if(!lockFlag)
		{
			int viewId=v.getId();		
			// On the comment tab, OK submits the comment and stays open. On other tabs it notifies
			// the listener without dismissing.
			if(sureImageId==viewId)
			{
				if(bodyLayout instanceof ShopCommentTab)
				{
					ShopCommentTab shopCommendTab=(ShopCommentTab)bodyLayout;
					if(!shopCommendTab.getShopCommendLeave().onGiveShopComment())
					{
						return;
					}
				}
				else
					shopInfoListener.onCancel();
			}
			else if(TailImageId==viewId)
			{
				// While the comment form is open, return closes only the form; from the comment
				// list it closes the dialog.
				if(bodyLayout instanceof ShopCommentTab)
				{
					ShopCommentTab shopCommendTab=(ShopCommentTab)bodyLayout;
					if(!shopCommendTab.isCommendList())
					{
						shopCommendTab.commendLeaveCancelOnClick();
						return;
					}						
				}
				shopInfoListener.onCancel();
				this.dismiss();
			}
		}
	}
	/**
	 * Returns true for any title id, even if no switch happens. For example, the preferential id
	 * with 3 tabs does nothing but still returns true.
	 */
	private boolean clickTitlePageEvent(int viewId)
	{
		int size=shopInfoTabLst.size();
    	switch(viewId)
    	{
    		case TitleTabAddressId:
    			switchTab(-1,0,null);
    			 break;
    		case TitleTabDetailId:
    			switchTab(-1,1,null);
    			break;
    		case TitleTabRecommendId:
    			switchTab(-1,2,null);
    			break;
    		// Preferential follows recommend when both exist, so it is at index 3 with 5 tabs and
    		// at index 2 with 4.
    		case TitleTabPreferentialId:
    		{
    			if(4==size)
    				switchTab(-1,2,null);
    			else if(5==size)
    				switchTab(-1,3,null);
    			break;
    		}
    		case TitleTabCommentId:
    			// Comment is always the last tab, at size minus 1.
    			if(4==size)
    				switchTab(-1,3,null);
    			else if(5==size)
    				switchTab(-1,4,null);
    			else
    				switchTab(-1,2,null);
    			break;
    		default :
    			return false;
    	}
    	return true;
	}
	public ShopInfoListener getShopListener() {		
		return shopInfoListener;
	}
	/**
	 * Only the OK flag is read; the return button stays visible.
	 */
	public	void setButtonVisibility()
	{		
		Bool isHasSure=new Bool();
		Bool isHasCancel=new Bool();
		bodyLayout.getTailButtonState(isHasSure, isHasCancel);			
		int mwidth;
		// The measured width is used to center the visible buttons.
		tailButton.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		if(isHasSure.value)
		{
			sureButton.setVisibility(View.VISIBLE);
			// Left padding is half the leftover width. For example, 433 with two buttons measured
			// at 216 gives (433 - 432) >> 1 = 0; with one button, (433 - 216) >> 1 = 108.
			mwidth=(this.getWidth()-tailButton.getMeasuredWidth()*2)>>1;
			WCLog.Log("shopInfoDialogWidth:" + getWidth());
		}
		else
		{
			WCLog.Log("shopInfoDialogWidth:" + getWidth());
			sureButton.setVisibility(View.GONE);
			mwidth=(this.getWidth()-tailButton.getMeasuredWidth())>>1;
		}
		
		int mheight=getHeight();
		
		// Top padding equal to the body height pushes the button row below the tab content inside
		// bodyView.
		tailLayout.setPadding(mwidth, mheight, 0, 0 );
	}
	/**
	 * Stops scrolling in the current tab before it requests another page.
	 */
	public void onSendGetShopInfoByPage(byte cmdId)
	{
		bodyLayout.setScroll(false);
		onSendGetShopInfoMsg(cmdId);
	}
	public void onSendGetShopInfoMsg(byte cmdId)
	{
		int strId=0;
		int cancelCmdId=0;
		// Chooses the wait text and the cancel id per request type: 1 gives 35, 4 gives 33, 2
		// gives 161, 3 gives 31, 5 gives 41. setShop accepts the reply whose id is one higher.
		switch(cmdId)
		{
			case 1:
				strId=R.string.get_shop_address_from_server;
				cancelCmdId=35;
				break;
			case 4:
				strId=R.string.get_shop_prefer_from_server;
				cancelCmdId=33;
				break;
			case 2:
				strId=R.string.get_shop_info_from_server;
				cancelCmdId=161;
				break;
			case 3:
				strId=R.string.get_shop_recommend_from_server;
				cancelCmdId=31;
				break;
			case 5:
				strId=R.string.get_shop_comment_from_server;
				cancelCmdId=41;
				break;
		}
		progressBarInfo=context.getResources().getString(strId);
		openProgressBar(bodyView,cancelCmdId);
		// bodyLayout is already the target tab here, so the page number belongs to it.
		shopInfoListener.onSendGetShopInfoMsg(screenShop, cmdId, bodyLayout.getCurPageNumber());
	}
	public void onSendGetPreferentialMsg( String pId,String province )
	{
		progressBarInfo=context.getResources().getString(R.string.get_shop_preferential_from_server);
		bodyLayout.setScroll(false);
		// This request uses cancel id 163.
		openProgressBar(bodyView,163);
		shopInfoListener.onSendGetPreferentialMsg(pId, province);
	}
	public void onGiveShopComment(byte grade, int expense, String content )
	{
		progressBarInfo=context.getResources().getString(R.string.sendcommendinfo);
		bodyLayout.setScroll(false);
		// This request uses cancel id 48; the shop's id and screen coordinates travel with the
		// comment.
		openProgressBar(bodyView,48);
		shopInfoListener.onGiveShopComment(screenShop.getId(), grade, expense, content,screenShop.getScreenX(),screenShop.getScreenY());
	}
	
	/**
	 * Drops the reply if another tab is current, for example after a cancel switched back. The
	 * cast holds because the page type says the preferential tab is current.
	 */
	public void afterGetShopPreferential(GetPreferentialRes res) 
	{
		ShopInfoPageType pageType=getPageType();
		if(ShopInfoPageType.SHOPINFO_PREFERENTIAL==pageType)
		{
			cancelProgressBar();
			bodyLayout.setScroll(true);
			((ShopPreferentialTab)bodyLayout).afterGetShopPreferential(res);			
		}
	}
	
	/**
	 * Like the method above, acts only when the comment tab is current.
	 */
	public void afterGiveToCommentOfShop(GetShopCommendRes res) 
	{		
		ShopInfoPageType pageType=getPageType();
		if(ShopInfoPageType.SHOPINFO_COMMENT==pageType)
		{
			ShopCommentTab shopCommendTab=(ShopCommentTab)bodyLayout;
			cancelProgressBar();
			shopCommendTab.afterGiveToComment();
		}
	}
	/**
	 * Leaves the progress bar and lock untouched.
	 */
	public void afterGetIconImage(GetPictureRes res) 
	{		
		ShopInfoPageType pageType=getPageType();
		if(ShopInfoPageType.SHOPINFO_DETAIL==pageType)
		{
			((ShopDetailTab)bodyLayout).afterGetIconImage(res);
		}
	}
	/**
	 * Plays the sound on every call, but shows the dialog and starts the slide-in only when it is
	 * not already showing.
	 */
	public void show()
	{
		aPlayer.playAudio(R.raw.alertload);
		if(!isShowing())
		{
			super.show();
			mainLayout.startAnimation(mTransformationStart);
		}
	}
	private void addAnimation()
	{
		  // Slides in from the right by the full layout width, for example 465 pixels, over 400 ms
		  // while accelerating.
		  mTransformationStart = new TranslateAnimation(
			      mainLayout.getLayoutParams().width,0,0,0);
			    mTransformationStart.setDuration(400);
			    mTransformationStart.setInterpolator(new AccelerateInterpolator());
	} 
	/**
	 * Cancelling the Timer ends its thread and drops any scheduled tick. enableProgressBarTask
	 * creates a new Timer if the dialog is used again.
	 */
	public void dismiss()
	{
		if( otherTimer != null )
		{
			otherTimer.cancel();
			otherTimer = null;
		}
		if(isShowing())
			super.dismiss();
	}
	public Bl  getBl()
	{
		return shopInfoListener.getBl();
	}
	public BaseView getBaseView()
	{
		return shopInfoListener.getBaseView();
	}
	/**
	 * Runs on the Timer thread every KProgressBarTime milliseconds and redraws the text and value.
	 */
	private class ProgressBarTask extends java.util.TimerTask 
	{
		public void run() 
		{
			onProgressBarTask();
		}
		private void onProgressBarTask()
		{
			final StringBuffer sb = new StringBuffer(
					progressBarInfo.length());
			sb.append(progressBarInfo);
			// Stays at 99 percent once the value gets there, which happens after about 99 × 300
			// ms, near 30 seconds.
			if (progressBarValue >= 99) {
				sb.append("99%");
			} else {
				sb.append(progressBarValue).append("%");
			}

			// Cycles one to three dots: value 4 gives 1 dot, value 5 gives 2, and value 6 gives 3.
			int round = progressBarValue % 3;
			if (round == 0) {
				round = 3;
			}
			for (int i = 0; i < round; i++) {
				sb.append(".");
			}
			if (progressBarValue >= 99) {
				progressBar.update(99, sb.toString());
			} else {
				progressBar.update(progressBarValue, sb.toString());
			}
			progressBarValue++;
		}
	}
		
		/**
		 * The single instance is handed to the progress bar as its cancel button action, and its
		 * cancelCmdId is the pending request's id that setShop filters on.
		 */
		private class CancelProgressBarRunnable implements Runnable {
			
			private int cancelCmdId = 0;
			
			public CancelProgressBarRunnable( final int cmdId ) {
				cancelCmdId = cmdId;
			}

			@Override
			public void run() {
				// Does nothing if the reply already unlocked the dialog.
				if (lockFlag) {
					if (cancelCmdId > 0) {
						getBl().cancelMsgByCmdId(cancelCmdId, 0);
					}		
					// The reload path never replaced the screen, so restoring the index and the
					// tab brings the state back in line with what is shown. The reply filter also
					// goes back to the earlier command.
					if(previousTabIdex!=curTabIdex)
					{
						curTabIdex=previousTabIdex;
						bodyLayout = getShowTab(-1, curTabIdex);
						cancelPbRunnable.cancelCmdId = cancelCommandId;
					}
					// Stops the ticks, unlocks input and removes the overlay.
					progressBarTask.cancel();
					lockFlag = false;
					bodyView.removeView( proLinearlayout );
					bodyLayout.setScroll(true);
				}
			}

			public void setCancelCmdId(final int cmdId) {
				cancelCmdId = cmdId;
			}
			public int getCancelCmdId() {
				return cancelCmdId;
			}
		}
		
		/**
		 * Saves the old cancel id before overwriting it, so a cancel can restore it.
		 */
		public void enableProgressBarTask(int cmdId) {
			progressBarValue = 0;
			progressBar.update(progressBarValue, progressBarInfo);
			// A new task each time, because a TimerTask that has been scheduled or cancelled
			// cannot be scheduled again.
			progressBarTask = new ProgressBarTask();

			cancelCommandId = cancelPbRunnable.getCancelCmdId(); 
			cancelPbRunnable.setCancelCmdId(cmdId);
			progressBar.addCancelButton(cancelPbRunnable);

			if( otherTimer == null )
			{
				otherTimer = new Timer();
			}
			// The first tick comes after 300 ms, and ticks repeat every 300 ms.
			otherTimer.schedule(progressBarTask, KProgressBarTime,
					KProgressBarTime);
		}
		public boolean isLockFlag() {
			return lockFlag;
		}
		
		public void setLockFlag(boolean lockFlag) {
			this.lockFlag = lockFlag;
		}
		
		/**
		 * Adds the overlay and shows the progress bar, starts the ticks, then locks input.
		 */
		public void openProgressBar(FrameLayout bodyView,int cmdId)
		{
			bodyView.addView(proLinearlayout);
			progressBar.raise(bodyView);
			this.enableProgressBarTask(cmdId);
			setLockFlag(true);
		}
		
		/**
		 * Reverses openProgressBar when a reply arrives.
		 */
		public void cancelProgressBar() 
		{
			bodyView.removeView( proLinearlayout );
			progressBar.sink(null, true);
			setLockFlag(false);
			// The next enableProgressBarTask resets the value to 0.
			progressBarValue = -1;
			if( progressBarTask != null )
			{
				progressBarTask.cancel();
			}			
		}
		/**
		 * Layout width minus a margin on each side chosen by screen width; wider than 480 uses no
		 * margin. For example, 465 on a 480 screen gives 433.
		 */
		public int getWidth()
		{
			int marginleft=0;
			if (UiSetting.screenWidth <= 240) {
				marginleft = 8;
			} else if (UiSetting.screenWidth <= 320) {
				marginleft = 12;
			} else if (UiSetting.screenWidth <= 480) {
				marginleft = 16;
			}
			 FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams)mainLayout.getLayoutParams();
			 return fl.width - marginleft*2;
		}
	}
