/*
 * Shows one page of shop reviews from a GetShopCommendListRes. The view has a button that switches
 * ShopCommentTab to the writing form, a scroll area with one CommendTabLayout block per review,
 * and a page bar showing "current/total" with previous and next links. layoutBody stores a new
 * response, or reuses the stored one when given null, and rebuilds the blocks. Only the block at
 * currIndex shows in full; focus changes expand the focused block and shrink the one left. Page
 * clicks update currPage, then ask ShopCommentTab to fetch that page. While the dialog's lock flag
 * is set, focus, key, touch and click handlers do nothing.
 */
package com.melleren.somewhere.gui.radar.merchant;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.msg.GetShopCommendListRes;
import com.melleren.somewhere.pl.ExpandScrollView;
import com.melleren.somewhere.pl.Tools;
import com.melleren.somewhere.pl.UiSetting;

import java.util.List;

public class ShopCommendList extends LinearLayout{

	/**
	 * Reviews per page, sent with each page request.
	 */
	public static final int PAGE_SIZE = 5;
	LinearLayout.LayoutParams lpFill = new LinearLayout.LayoutParams(
	LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	LinearLayout.LayoutParams lpWarp = new LinearLayout.LayoutParams(
	LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	
	/**
	 * Height a shrunken review's comment line is given: one sixteenth of the screen height.
	 */
	LinearLayout.LayoutParams lpLook = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,UiSetting.screenHeight >> 4);
	
	/**
	 * The amount text takes 65% of the screen width, leaving the rest of the row for the five
	 * rating images.
	 */
	LinearLayout.LayoutParams lpLook2 = new LinearLayout.LayoutParams(
			(int)(UiSetting.screenWidth * 0.65),LinearLayout.LayoutParams.WRAP_CONTENT);
	
	private LinearLayout mainLayout = null;
	ExpandScrollView comScrollView = null;
	private LinearLayout relaBodyLayout = null;
	private RelativeLayout relativeLayout = null;
	private LinearLayout bodyLayout = null;
	private GetShopCommendListRes commendList = null;
	/**
	 * Page numbers start at 1: the previous link refuses to go below 1 and the next link refuses
	 * to go past countPage.
	 */
	private int currPage = 0;
	private int countPage =0;
	
	/**
	 * View ids the shared click listener uses to tell the write button (100), the previous link
	 * (1) and the next link (2) apart.
	 */
	private int buttonId = 100;
	private byte previousId = 1;
	private  byte nextId = 2;
	LinearLayout pageContent = null;
	TextView pageTxt = null;
	ShopCommentTab shopCommendTab = null;
	private String averageStr = null;
	private String dollarSign = null;
	private int paddingWidth = 0;
	int textWidth=0;
	private Context context;
	/**
	 * Position of the review shown in full; it is reset to 0 whenever a new response is stored.
	 */
	private int currIndex = 0;
	
	public int getCurrIndex() {
		return currIndex;
	}

	public void setCurrIndex(int currIndex) {
		this.currIndex = currIndex;
	}

	public GetShopCommendListRes getCommendList() {
		return commendList;
	}

	/**
	 * Copies the page numbers from the response and resets the expanded review to the first one.
	 */
	public void setCommendList(GetShopCommendListRes commendList) {
		this.commendList = commendList;
		currPage = commendList.getCurrPage();
		countPage = commendList.getCountPage();
		currIndex = 0;
	}

	public ShopCommendList(Context context,ShopCommentTab shopCommendTab) {
		super(context);
		this.context = context;
		this.shopCommendTab = shopCommendTab;
		currIndex = 0;
		textWidth = UiSetting.screenWidth >> 2;
		paddingWidth = UiSetting.screenWidth >> 5;
		averageStr = context.getResources().getString(R.string.averagestr);
		dollarSign = context.getResources().getString(R.string.dollarsign);
		mainLayout = new LinearLayout(this.context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		relaBodyLayout = new LinearLayout(this.context);
		relaBodyLayout.setOrientation(LinearLayout.VERTICAL);
		relativeLayout =  new RelativeLayout(this.context);
		relativeLayout.setBackgroundColor(Color.WHITE);
		relativeLayout.setLayoutParams(lpFill);
		Button comButton = new Button(this.context);
		comButton.setText(R.string.commendleave);
		comButton.setLayoutParams(lpFill);	//设置新的LayoutParams
		comButton.setId(buttonId);
		comButton.setBackgroundResource(R.drawable.buttonnormal);	//设置背景样式
		comButton.setOnClickListener(new CommendOnClick());		//设置鼠标点击事件
		comButton.setOnTouchListener(new CommendOnTouch());		 //设置鼠标触摸事件
		comButton.setFocusable(false);
		relativeLayout.addView(comButton);							 //将comButton加入relativeLayout中
		comScrollView = new ExpandScrollView(this.context);
		
		//设置滚动视图对应LayoutParams，宽度充满屏幕，高度为对话框高度减去屏幕高度的1/16
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, shopCommendTab.shopDialog.getHeight() - (UiSetting.screenHeight >> 4));
		// Review blocks are added here by CommendTabLayout, and their positions in bodyLayout
		// match their view ids.
		bodyLayout = new LinearLayout(this.context);
		bodyLayout.setOrientation(LinearLayout.VERTICAL);					//设置布局方向
		comScrollView.addView(bodyLayout);
		relaBodyLayout.addView(relativeLayout);						//将RelativeLayout加入主布局
		relaBodyLayout.addView(comScrollView);							//将滚动条加入主布局

		mainLayout.addView(relaBodyLayout);
		relaBodyLayout.setLayoutParams(layoutparams);
		addView(mainLayout);
		// Must run after mainLayout exists, since the page bar is appended to it below the scroll
		// area, and before layoutBody, which writes into pageTxt.
		pageContent();
	}
	
	

	public void setCountPage(int countPage) {
		this.countPage = countPage;
	}



	/**
	 * With null, the previously stored response is rendered again, so a response must have been
	 * set at least once.
	 */
	public void layoutBody(Object res) {
		
		if (res != null) {
			setCommendList((GetShopCommendListRes)res);
		}
		
		// For example, page 2 of 4 shows "2/4".
		pageTxt.setText(currPage + "/" + countPage);
		
		// Old blocks are removed first so the child index of each block equals its list position.
		bodyLayout.removeAllViews();
		List<GetShopCommendListRes.shopCommendInfo> listCommend = commendList.getShopCommendList();
		
		if (listCommend != null) {
			int count = listCommend.size();
			for (int i = 0; i < count; i++) {					
				GetShopCommendListRes.shopCommendInfo shopCommendInfo = listCommend.get(i);
				 // The constructor adds the block to bodyLayout, so the new object needs no
				 // reference kept.
				 new CommendTabLayout(shopCommendInfo.getGrade(),i).setTitle(
						 shopCommendInfo.getNickName(),
						 shopCommendInfo.getExpense(),
						 shopCommendInfo.getContent(),shopCommendInfo.getDateTime(),i);
			}
		}
	}
	
	/**
	 * Builds the views for one review: name (child 0), amount plus rating row (1), comment (2),
	 * date (3) and a divider (4). The focus handler and the helpers below rely on these child
	 * positions.
	 */
	class CommendTabLayout implements OnFocusChangeListener,OnKeyListener,OnTouchListener,OnClickListener {
		LinearLayout outLinLayout = null;
		TextView textName = null;
		LinearLayout plinearlayout = null;
		TextView consumeMoney = null;
		ImageView imageView = null;
		TextView textCommCont = null;
		TextView textCommDate = null;
		ImageView imageLine = null;

		/**
		 * The block's view id is its position i, which onFocusChange uses to find it again in
		 * bodyLayout.
		 */
		public CommendTabLayout(int starcount,int i) {             
			outLinLayout = new LinearLayout(ShopCommendList.this.context);       
			outLinLayout.setId(i);
			outLinLayout.setLayoutParams(lpFill);
			outLinLayout.setFocusable(true);
			outLinLayout.setFocusableInTouchMode(true);
			outLinLayout.setOnTouchListener(this);      
			outLinLayout.setOnFocusChangeListener(this);
			outLinLayout.setOnKeyListener(this);
			outLinLayout.setOnClickListener(this); 
			outLinLayout.setOrientation(LinearLayout.VERTICAL);			

			textName = new TextView(ShopCommendList.this.context);			
			plinearlayout= new LinearLayout(ShopCommendList.this.context);
			plinearlayout.setLayoutParams(lpFill);
			plinearlayout.setOrientation(LinearLayout.HORIZONTAL);			
			consumeMoney = new TextView(ShopCommendList.this.context);
			consumeMoney.setLayoutParams(lpLook2);
			consumeMoney.setPadding(paddingWidth,0,0, paddingWidth);
			plinearlayout.addView(consumeMoney);
			// Five rating images, of which the first starcount are selected; a grade of 3 gives
			// three selected and two unselected images.
			for(int j=0;j<5;j++)
			{
				imageView = new ImageView(ShopCommendList.this.context);
				if(j<starcount)
					imageView.setBackgroundResource(R.drawable.room_select);
				else
					imageView.setBackgroundResource(R.drawable.room_unselect);
				plinearlayout.addView(imageView);
			}
			
			textCommCont = new TextView(ShopCommendList.this.context);
			textCommDate = new TextView(ShopCommendList.this.context); 
			imageLine = new ImageView(ShopCommendList.this.context);    
			imageLine.setBackgroundResource(R.drawable.splitline);

			outLinLayout.addView(textName);       
			outLinLayout.addView(plinearlayout);
			outLinLayout.addView(textCommCont);
			outLinLayout.addView(textCommDate);
			outLinLayout.addView(imageLine);

			
			bodyLayout.addView(outLinLayout);
		}

		public void setTitle(String name,int money,String commContStr,String commDate,int i) {
			textName.setText(name);			
			// An amount of 0 hides the amount text but keeps its space, so the rating images stay
			// in place.
			if (money != 0) {
				consumeMoney.setText( averageStr + money + dollarSign);
			} else {
				ConsumeMoneyVisibility();
			}
			textCommCont.setText(commContStr);
			textCommDate.setText(commDate);
			commendSetpadding();
			// The current block gets the highlighted background and focus; every other block hides
			// name, rating row and date and has its comment shortened.
			if(currIndex == i){
				outLinLayout.setBackgroundResource(R.drawable.background);
				outLinLayout.requestFocus();
			}else{
				textName.setVisibility(GONE);	
				plinearlayout.setVisibility(GONE);	
				textCommDate.setVisibility(GONE);
				changeContentByFoucs(outLinLayout, false, i);
			}
		}
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Gaining focus makes the block current and expands it; losing focus collapses it and
			// clears its background.
			if(!shopCommendTab.shopDialog.isLockFlag()){
				int id = v.getId();
				LinearLayout outLinLayout = (LinearLayout)bodyLayout.getChildAt(id);
				if (outLinLayout == null) {
					return;
				}
				if (hasFocus) {
					currIndex = id;
					fouceChange(outLinLayout, 0, R.drawable.background, hasFocus, id);
				} else {
					// 8 is View.GONE; the call above passes 0, View.VISIBLE.
					fouceChange(outLinLayout, 8, 0, hasFocus, id);
				}
			}
		}
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if(!shopCommendTab.shopDialog.isLockFlag()){
				if (event.getAction()==KeyEvent.ACTION_DOWN) 
				{
					if (keyCode==KeyEvent.KEYCODE_ENTER || keyCode==KeyEvent.KEYCODE_DPAD_CENTER)        
					{
						
					}else if (event.getAction()== KeyEvent.ACTION_UP) 
					{
						
					}
				}
			}
			// Returning false lets the default key handling run.
			return false;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
		@Override
		public void onClick(View v) {
						
		}
		
		private void commendSetpadding(){
			textName.setPadding(paddingWidth, 5, 0, paddingWidth); // 设置填充边距
			textName.setTextColor(Color.WHITE);
			consumeMoney.setTextColor(Color.WHITE);
			textCommCont.setPadding(paddingWidth, UiSetting.screenHeight>>7, 0, 0); // 设置填充边距
			textCommCont.setTextColor(Color.WHITE);
			
			textCommDate.setPadding(paddingWidth, 5, 0, paddingWidth); // 设置填充边距
			textCommDate.setTextColor(Color.WHITE);
		}
		private void ConsumeMoneyVisibility(){
			consumeMoney.setVisibility(INVISIBLE);
		}
		/**
		 * Collapsing fixes the comment to one short line and cuts long text; expanding restores
		 * the full text from the stored response by position.
		 */
		private void changeContentByFoucs(LinearLayout outLinLayout,boolean hasFocus,int id){
			if(!hasFocus){
				TextView t = (TextView)outLinLayout.getChildAt(2);
				t.setLayoutParams(lpLook);
				// A collapsed comment is measured at font size 14 against seven eighths of the
				// screen width; a 480-pixel screen gives 420.
				String str = (String)t.getText();
				float f = Tools.getFontWidth(str, 14);
				int screen = UiSetting.screenWidth - (UiSetting.screenWidth >> 3);
				if(f > screen){
					// The cut length is that width divided by the font height; with 420 pixels and
					// a 20-pixel height the text keeps its first 21 characters.
					int end = (int)(screen / Tools.getFontHeight(14));
					str = str.substring(0, end);
				}
				t.setText(str);
			}else{
				TextView t = (TextView)outLinLayout.getChildAt(2);
				t.setText(commendList.getShopCommendList().get(id).getContent());
				t.setLayoutParams(lpFill);
			}
		}
		private void fouceChange(LinearLayout outLinLayout,int isvisibility,int bgColor,boolean hasFocus,int id){
			changeContentByFoucs(outLinLayout,hasFocus,id);
			// Toggles name, rating row and date together; the divider at child 4 stays visible.
			outLinLayout.getChildAt(0).setVisibility(isvisibility);	
			outLinLayout.getChildAt(1).setVisibility(isvisibility);
			outLinLayout.getChildAt(3).setVisibility(isvisibility);
			// A resource id of 0 removes the background.
			outLinLayout.setBackgroundResource(bgColor);
		}
	}
	public int getCurPageNumber() {
		return currPage;
	}
	public void setCurrPage(int currPage) {
		this.currPage = currPage;
	}

	private void pageContent(){
		pageContent = new LinearLayout(context);
		pageContent.setLayoutParams(lpFill);
		pageContent.setOrientation(LinearLayout.HORIZONTAL);
		pageContent.setBackgroundResource(R.drawable.columnbackground);
		pageTxt = new TextView(context);
		pageTxt.setTextSize(18.0F);
		pageTxt.setGravity(Gravity.CENTER_HORIZONTAL);//设置文字对齐
		pageTxt.setLayoutParams(lpWarp);
		pageTxt.setTextColor(Color.WHITE);
		pageTxt.setWidth(textWidth);//设置宽度
		
		TextView previousTxt = new TextView(context);
		previousTxt.setTextSize(18.0F);
		previousTxt.setGravity(Gravity.CENTER_HORIZONTAL);
		previousTxt.setLayoutParams(lpWarp);
		previousTxt.setTextColor(Color.WHITE);
		previousTxt.setText(R.string.previous_page);
		previousTxt.setWidth(textWidth);
		previousTxt.setOnClickListener(new CommendOnClick());
		previousTxt.setId(previousId);
		TextView nextTxt = new TextView(context);
		nextTxt.setTextSize(18.0F);
		nextTxt.setGravity(Gravity.CENTER_HORIZONTAL);
		nextTxt.setLayoutParams(lpWarp);
		nextTxt.setTextColor(Color.WHITE);
		nextTxt.setText(R.string.next_page);				
		nextTxt.setWidth(textWidth+10);
		nextTxt.setOnClickListener(new CommendOnClick());
		nextTxt.setId(nextId);		
		pageContent.addView(pageTxt);
		pageContent.addView(previousTxt);
		pageContent.addView(nextTxt);		
		mainLayout.addView(pageContent);
	}
	
	class CommendOnTouch implements OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns false in every case, so the button's click listener still fires after the
			// background changes for press and release.
			if(!shopCommendTab.shopDialog.isLockFlag()){
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// 如果按下时，则改变按钮状态
						v.setBackgroundResource(R.drawable.buttonfocus);
						break;
					case MotionEvent.ACTION_UP:
						// 如果放开时，则恢复按钮状态
						v.setBackgroundResource(R.drawable.buttonnormal);
						break;
					default:
						break;
				}
			}
			return false;
		}
	}
	
	class CommendOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			if(!shopCommendTab.shopDialog.isLockFlag()){
				// Page clicks change currPage at once, before the fetch is made; the new page is
				// asked for with PAGE_SIZE as its size.
				int viewId = v.getId();
				if (viewId == buttonId) {
					//点击写意见的时候
					shopCommendTab.setCommendList(false);
					shopCommendTab.layoutBody(null);
					shopCommendTab.setButtonVisibility();
				} else {
					//点击上一页下一页的时候
					int curPageNumber = getCurPageNumber();
					
					if (viewId == previousId) {
						// On page 1 or below, a toast is shown and no request is sent; the next
						// link does the same at or past countPage.
						if (curPageNumber <= 1) {
							Toast.makeText(context, R.string.already_first, Toast.LENGTH_SHORT).show();
							return;
						}
						curPageNumber--;
						setCurrPage(curPageNumber);
					} else if (viewId == nextId) {
						if (curPageNumber >= countPage) {
							Toast.makeText(context, R.string.already_last, Toast.LENGTH_SHORT).show();
							return;
						}
						curPageNumber++;
						setCurrPage(curPageNumber);
					}
					//点击之后需要再次获取服务器上该分页面点击的数据 --->> 发请求吧
					shopCommendTab.onSendGetRecommendByPage((byte) PAGE_SIZE);
				}
			}
		}
	}
	public ExpandScrollView getScrollView() {
		return comScrollView;
	}
	
}
