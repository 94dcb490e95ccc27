/*
 * Shows the shop's recommendation page, a title followed by image-and-description pairs, above a
 * bar with a page counter and previous/next controls. layoutBody fills the scroll area from a
 * GetShopCommendInfoRes, and setCommendInfoRes copies that response's current and total page
 * numbers into currPage and countPage. A previous or next click checks the bounds, updates
 * currPage and asks the ShopInfoDialog for another page. The page counters are then taken from
 * whichever response next reaches layoutBody.
 */
package com.melleren.somewhere.gui.radar.merchant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.msg.GetShopCommendInfoRes;
import com.melleren.somewhere.bl.msg.GetShopCommendInfoRes.CommandInfo;
import com.melleren.somewhere.gui.radar.Bool;
import com.melleren.somewhere.pl.ExpandScrollView;
import com.melleren.somewhere.pl.UiSetting;

import java.util.List;

//商家推荐
public class ShopRecommendTab extends BaseShopInfoTab{

	LinearLayout.LayoutParams lpFill = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	
	LinearLayout.LayoutParams lpWarp = new LinearLayout.LayoutParams(
	        LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	
	ExpandScrollView scrollView = null;
	
	LinearLayout lin = null;
	
	TextView titleView = null;
	
	Context context = null;
	
	LinearLayout main = null;
	
	LinearLayout pageContent = null;
	
	TextView pageTxt = null;
	
	TextView previousTxt = null;
	
	TextView nextTxt = null;
	
	private int currPage = 0;
	
	private int countPage = 0;
	
	/**
	 * Ids given to the previous and next controls so that one shared click listener can tell them
	 * apart.
	 */
	private byte previousId = 1;
	
	private byte nextId = 2;
	
	int textWidth = 0;
	
	private GetShopCommendInfoRes commendInfoRes = null;

	public ShopRecommendTab(Context _context, ShopInfoDialog dialog) {
		super(_context, dialog);
		
		this.context = _context;
		
		// Each page-bar cell is a quarter of the screen width, so a 480-pixel screen gives 120
		// pixels, with the next cell 10 pixels wider.
		textWidth = UiSetting.screenWidth >> 2;
		
		
		main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		
		scrollView = new ExpandScrollView(_context);
		
		// The scroll area is the dialog height minus one sixteenth of the screen height, which
		// leaves room for the page bar below it; an 800-pixel screen leaves 50 pixels.
		LinearLayout.LayoutParams lpScrollView = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, dialog.getHeight() - (UiSetting.screenHeight >> 4));
		scrollView.setLayoutParams(lpScrollView);
		scrollView.setPadding(20, 5, 2, 0);
		
		LinearLayout.LayoutParams lpMain = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, dialog.getHeight());
		main.setLayoutParams(lpMain);
		
		lin = new LinearLayout(context);
		lin.setOrientation(LinearLayout.VERTICAL);
		lin.setLayoutParams(lpFill);
		lin.setPadding(20, 5, 20, 0);
		lin.setGravity(Gravity.CENTER);
		
		
		// Created once and re-added on every layout, because layoutBody clears lin.
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setPadding(0, 10, 0, 10);
		titleView.setLayoutParams(lpWarp);
		
		scrollView.addView(lin);
		main.addView(scrollView);
		
		// The page bar is added to main after the scroll view, so it sits below it.
		this.pageContent();
		
		this.addView(main);
	}
	
	private void pageContent(){
		
		pageContent = new LinearLayout(context); 
		pageContent.setLayoutParams(lpFill);
		pageContent.setOrientation(LinearLayout.HORIZONTAL);
		pageContent.setBackgroundResource(R.drawable.columnbackground);
		
		pageTxt = new TextView(context);
		pageTxt.setTextSize(18);
		pageTxt.setGravity(Gravity.CENTER_HORIZONTAL);
		pageTxt.setLayoutParams(lpWarp);
		pageTxt.setTextColor(Color.WHITE);
		pageTxt.setWidth(textWidth);
		
		
		previousTxt = new TextView(context);
		previousTxt.setTextSize(18);
		previousTxt.setGravity(Gravity.CENTER_HORIZONTAL);
		previousTxt.setLayoutParams(lpWarp);
		previousTxt.setTextColor(Color.WHITE);
		previousTxt.setText(R.string.previous_page);
		previousTxt.setWidth(textWidth);
		previousTxt.setOnClickListener(new ChangePageOnClick());
		previousTxt.setId(previousId);
		
		
		nextTxt = new TextView(context);
		nextTxt.setTextSize(18);
		nextTxt.setGravity(Gravity.CENTER_HORIZONTAL);
		nextTxt.setLayoutParams(lpWarp);
		nextTxt.setTextColor(Color.WHITE);
		nextTxt.setText(R.string.next_page);
		nextTxt.setWidth(textWidth + 10);
		nextTxt.setOnClickListener(new ChangePageOnClick());
		nextTxt.setId(nextId);
		
		pageContent.addView(pageTxt);
		pageContent.addView(previousTxt);
		pageContent.addView(nextTxt);
		
		
		main.addView(pageContent);
		
	}
	class ChangePageOnClick implements View.OnClickListener{

		public void onClick(View v) {
			if(!shopDialog.isLockFlag())
			{
				int id = v.getId();
				// Pages count from 1. On page 2 of 3, next moves to page 3 and sends a request; on
				// page 3 of 3, next only shows a toast and returns without a request.
				int currPage = getCurPageNumber();
			
				if(id == previousId){
					if(currPage > 1){
						currPage -=1;
						setCurrPage(currPage);
					}
					else{
						Toast.makeText(context, R.string.already_first, Toast.LENGTH_SHORT).show();
						return;
					}
				}
				else if(id == nextId){
					if(currPage < countPage){
						currPage +=1;
						setCurrPage(currPage);
					}
					else{
						Toast.makeText(context, R.string.already_last, Toast.LENGTH_SHORT).show();
						return;
					}
				}
				//商户推荐的页数显示
				shopDialog.onSendGetShopInfoByPage((byte) 3);
			}
		}
	}

	public void layoutBody(Object res) {
		
		// A null res reuses the previous response and its page counters; the first call needs a
		// non-null res.
		if(res != null){
			
			this.setCommendInfoRes((GetShopCommendInfoRes)res);
			
		}
		
		List<CommandInfo> commandInfoList = commendInfoRes.getCommandInfoList();
		
		
		titleView.setText(commendInfoRes.getCommandTitle());
		
		//画出页数
		pageTxt.setText(new StringBuilder(String.valueOf(currPage))
				.append("/").append(countPage).toString());
		
		lin.removeAllViews();
		
		lin.addView(titleView);
		
		//依次添加相应的图片布局和说明
		if(commandInfoList != null){
			int count = commandInfoList.size();
			CommandInfo commandInfo = null;
			for(int i = 0 ; i < count ; i++){
				
				commandInfo = commandInfoList.get(i);
				// The constructor adds the image and its text to lin, so the object is not kept.
				new RecommendLayout(commandInfo.getImgData(), commandInfo.getImgDescription());
				
			}
		}
		
	}
	
public GetShopCommendInfoRes getCommendInfoRes() {
		return commendInfoRes;
	}

	public void setCommendInfoRes(GetShopCommendInfoRes commendInfoRes) {
		this.commendInfoRes = commendInfoRes;
		
		// The page counters follow the response, replacing any value set by a page click.
		this.currPage = commendInfoRes.getCurrPage();
		this.countPage = commendInfoRes.getCountPage();
	}

	public void setCurrPage(int pageNumber){
		currPage =pageNumber;
	}
	
	public int getCurPageNumber(){
		return currPage;
	}

	class RecommendLayout {
		
		ImageView img = null;
		
		TextView imgDescription = null;
		
		WindowManager.LayoutParams param = null;
		
		Bitmap bm = null;
		
		/**
		 * Decodes the image bytes into a bitmap, then appends the image and its description to lin
		 * in that order.
		 */
		public RecommendLayout(byte[] imageData,String description){
			
			img = new ImageView(context);
			
			// decodeByteArray returns null for bytes it cannot decode, which leaves the image view
			// empty.
			bm = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
			img.setImageBitmap(bm);
			
			imgDescription = new TextView(context);
			imgDescription.setText(description);
			imgDescription.setLayoutParams(lpWarp);
			imgDescription.setTextColor(Color.WHITE);
			imgDescription.setPadding(0, 20, 0, 10);
			
			lin.addView(img);
			lin.addView(imgDescription);
		}

		public ImageView getImg() {
			return img;
		}


		public void setImg(ImageView img) {
			this.img = img;
		}


		public TextView getImgDescription() {
			return imgDescription;
		}


		public void setImgDescription(TextView imgDescription) {
			this.imgDescription = imgDescription;
		}
		
	}

	/**
	 * The Bool arguments act as out-parameters that tell the dialog which tail buttons to show.
	 */
	public void getTailButtonState(Bool isHasSure, Bool isHasCancel) {
		// 没有确定按钮,有取消按钮
    	isHasSure.value = false;
    	isHasCancel.value = true;
    }
	
	public void setScroll(boolean scroll)
	{
		scrollView.setScroll(scroll);
	}
}
