/*
 * Lists the shop's preferential offers in a scroll view and drives the request for one offer's
 * content. layoutBody rebuilds the vertical list from a GetPreferentialListRes: offers whose
 * upload flag is 0 get a plain title-and-content block, and the others get a block with a get
 * button. A button click records the offer id in preferenttialId and asks the owning
 * ShopInfoDialog to fetch that offer. afterGetShopPreferential handles the reply; when the status
 * is 1, a two-step enquiry chain through clickReturn ends in onSendMessage, which reuses the
 * recorded id and the list's province.
 */
package com.melleren.somewhere.gui.radar.merchant;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.Bl;
import com.melleren.somewhere.bl.DbInterface;
import com.melleren.somewhere.bl.msg.GetPreferentialListRes;
import com.melleren.somewhere.bl.msg.GetPreferentialRes;
import com.melleren.somewhere.bl.msg.Preferential;
import com.melleren.somewhere.gui.radar.Bool;
import com.melleren.somewhere.pl.ExpandScrollView;
import com.melleren.somewhere.pl.MessageDialog;
import com.melleren.somewhere.pl.Tools;
import com.melleren.somewhere.pl.UiSetting;

import java.util.Vector;

// 商家优惠
public class ShopPreferentialTab extends BaseShopInfoTab       
                              implements MessageDialog.OnClickReturnListener{ 
	
	/**
	 * Dialog ids passed to MessageDialog and matched again in clickReturn to tell which enquiry
	 * was answered.
	 */
	private static final int BINDPHONE = 10;

	private static final int SENDMESSAGE = 11;
	
	private Context context = null;
	
	private int paddingWidth = 0;
	
	LinearLayout.LayoutParams lpFill = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	
	LinearLayout.LayoutParams lpWarp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	
	ExpandScrollView scrollView = null; 
	
	LinearLayout lin = null;
	
	protected GetPreferentialListRes preferentialList = null;
	
	/**
	 * Set by LoadOnclick just before the fetch request and read later by onSendMessage, so it
	 * holds the offer last clicked.
	 */
	private String preferenttialId = null;
	
	public ShopPreferentialTab(Context _context,ShopInfoDialog dialog) {
		super(_context,dialog);
		
		context = _context;
		// Horizontal padding is one thirty-second of the screen width, so a 480-pixel screen gives
		// 15 pixels on each side.
		paddingWidth = UiSetting.screenWidth >> 5;
		
		scrollView = new ExpandScrollView(_context);
		
		// The scroll area takes the full dialog height, since this tab has no page bar under it.
		LinearLayout.LayoutParams lpScrollView = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, dialog.getHeight());
		scrollView.setLayoutParams(lpScrollView);
		
		lin = new LinearLayout(context);
		lin.setOrientation(LinearLayout.VERTICAL);
		lin.setLayoutParams(lpFill);
		lin.setGravity(Gravity.CENTER);
		lin.setPadding(paddingWidth, 5, paddingWidth, 0);
		
		scrollView.addView(lin);
		
		// 将滚动视图添加到面板上
		this.addView(scrollView);
		
	}


	@Override
	public void layoutBody(Object res) {
			
			// A null res keeps the list from the previous call, so the tab can be redrawn without
			// a new response; the first call needs a non-null res.
			if(res != null){
				this.setPreferentialList(res);
			}
			
			// Cleared first so that repeated calls replace the blocks rather than append to them.
			lin.removeAllViews();
			
			Vector<Preferential> preList = preferentialList.getPreferentialLst();
			if(preList != null){
			
				Preferentiallayout preferentiallayout = null;
				PreferentiallayoutLoad preferentiallayoutLoad = null;	
				Preferential preferential = null;
				int count = preList.size();
				for(int i = 0 ; i < count ; i++){
					
					preferential = preList.get(i);
					// Each block's constructor adds itself to lin, so the created objects do not
					// need to be kept.
					if(preferential.getIsUpload() == 0){	
					
						preferentiallayout = new Preferentiallayout(context);
						preferentiallayout.SetTitle(preferential.getPTitle(), preferential.getPContent());
					}else{
						preferentiallayoutLoad = new PreferentiallayoutLoad(context);
						// The list index i becomes the button id, which LoadOnclick uses to look
						// the offer up again, so the list must stay the same between layout and
						// click.
						preferentiallayoutLoad.SetTitle(preferential.getPTitle(),preferential.getPContent(),preferential.getAvailTitle(),i);
					}
				
				}
			}
	}
	
	public void afterGetShopPreferential(GetPreferentialRes res){
		
		int isSuccess = res.getIsSuccess();
		
		// Status 0 shows the generic exception text and status 2 shows the server's own content,
		// both in a plain info dialog. Status 1 means no phone is bound and starts the enquiry
		// chain; any other value shows nothing.
		if (isSuccess == 0 || 2 == isSuccess){
			
			String msg = null;
			if (isSuccess == 0) {
				msg = context.getString(R.string.msg_exception);
			} else {
				msg = res.getContent();
			}
		
			MessageDialog.showInfo(BINDPHONE, context, msg, context.getResources().getString(R.string.button_ok), null);
			
		}
		else if (1 == isSuccess) {
			//1－没有绑定手机
			MessageDialog.close();
			MessageDialog.showEnquiry(BINDPHONE, context,
					R.string.getpreferentialerror1, R.string.button_ok, R.string.button_cancel, this);
			
		} 
	}
     
    public int getCurPageNumber(){
    	// This tab has no paging, so the page number is always 0.
    	return 0;
    }
	
	public GetPreferentialListRes getPreferentialList() {
		return preferentialList;
	}


	public void setPreferentialList(Object preferentialList) {
		this.preferentialList = (GetPreferentialListRes)preferentialList;
	}


	public void getTailButtonState(Bool isHasSure, Bool isHasCancel) {
		// 没有确定按钮,有取消按钮
    	isHasSure.value = false;
    	isHasCancel.value = true;
    }


	public void clickReturn(int dlgID, int buttonIndex) {
		// Only button index 0, the OK of each enquiry, moves the chain on. OK on BINDPHONE opens
		// the SENDMESSAGE enquiry, and OK on that one sends the request.
		if (0 == buttonIndex) {
			if (BINDPHONE == dlgID) {
				MessageDialog.showEnquiry(SENDMESSAGE, context, R.string.bindphone, R.string.button_ok, R.string.button_cancel, this);
				
			}else if(SENDMESSAGE == dlgID){
				onSendMessage();
			}
		}
		
		
	}
	
	public void onSendMessage(){
		  
			 Bl bl = shopDialog.getBl();	
			 DbInterface db= bl.getDbInterface(); 
			    
			 // 发短信请求获取优惠内容
		  	 Tools.onSendMessage(context, db.getUserInfo().getUserId(),preferentialList.getProvince(),shopDialog.getShop().getId(), preferenttialId,true);
			   
	 }
	
	

	/**
	 * Builds a title-over-content block and appends it to lin as soon as it is constructed.
	 */
	public class Preferentiallayout{
		
		TextView titleView = null;
		
		View lineView = null;
		
		TextView contentView = null;
		
		LinearLayout linearLayout = null;
		
		public Preferentiallayout(Context context){
			
			
			linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setLayoutParams(lpFill);
			
			lin.addView(linearLayout);
			
			titleView = new TextView(context);
			titleView.setTextSize(20);
			titleView.setTextColor(0xffbaf5f9);
			titleView.setPadding(0, 0, 0, 5);
			
			
		    
			lineView = new TextView(context);
			
			contentView = new TextView(context);
			contentView.setTextSize(16);
			contentView.setTextColor(Color.WHITE);
			contentView.setPadding(0, 0, 0, 10);
		
			linearLayout.addView(titleView);
			linearLayout.addView(contentView);
		}
		
		public void SetTitle(String titleStr,String contentStr){
			
			titleView.setText(titleStr);
			contentView.setText(contentStr);
		}

	}
	
	class PreferentiallayoutLoad extends Preferentiallayout{
		
		Button  loadButton = null;
		
		TextView remakTextView = null;
		
		/**
		 * Adds a get button and a remark line below the base block's content, and wires every
		 * button to the same click and touch handling.
		 */
		public PreferentiallayoutLoad(Context context){
			super(context);
			
			loadButton = new Button(context);
			loadButton.setLayoutParams(lpWarp);
			loadButton.setBackgroundResource(R.drawable.buttonnormal);
			loadButton.setLayoutParams(lpWarp);
			loadButton.setTextColor(Color.WHITE);
			loadButton.setText(R.string.getpreferential);
			loadButton.setTextSize(18);
			loadButton.setGravity(Gravity.CENTER_HORIZONTAL);
			
			loadButton.setOnClickListener(new LoadOnclick());
			loadButton.setOnTouchListener(new LoadOnTouch());
			
			remakTextView = new TextView(context);
			remakTextView.setTextColor(Color.WHITE);
			remakTextView.setPadding(5, 0, 0, 10);
			
			linearLayout.addView(loadButton);
			linearLayout.addView(remakTextView);
		}
		
		public void SetTitle(String titleStr,String contentStr,String remakStr, int id){
			
			super.SetTitle(titleStr, contentStr);
			loadButton.setId(id);
			remakTextView.setText(remakStr);
			
		}
		
	}
	
	class LoadOnclick implements View.OnClickListener
	{

		public void onClick(View view) 
		{
				// Clicks are ignored while the dialog's lock flag is set.
				if(!shopDialog.isLockFlag())
				{
					int buttonId = view.getId();
					Preferential preferenttial = preferentialList.getPreferentialLst().get(buttonId);
					preferenttialId = preferenttial.getPId();
					shopDialog.onSendGetPreferentialMsg(preferenttialId,preferentialList.getProvince());
			    }
		}
	}
	class LoadOnTouch implements View.OnTouchListener
	{

		/**
		 * While unlocked, swaps the button background for the pressed and released states.
		 * Returning false leaves the event unconsumed, so the click listener still fires.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			
			if(!shopDialog.isLockFlag())
			{
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundResource(R.drawable.buttonfocus);
						break;
					case MotionEvent.ACTION_UP:
						v.setBackgroundResource(R.drawable.buttonnormal);
						break;
					case MotionEvent.ACTION_CANCEL:
						v.setBackgroundResource(R.drawable.buttonnormal);
						break;
					default:
						break;
				}
			}
			
			return false;
		}
	}
	
	public void setScroll(boolean scroll)
	{
		scrollView.setScroll(scroll);
	}

}
