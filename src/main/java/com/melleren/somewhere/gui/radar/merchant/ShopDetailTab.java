/*
 * Builds the shop detail page from a GetShopInfoRes whose properties hold entries keyed Item1,
 * Item2 and so on. Each entry's Style picks a text row (1), a title with a tappable link (2) or a
 * group of images with captions (3). layoutBody fills a vertical layout inside a scroll view. It
 * records link URLs by entry index in linkTable and picture keys by a running image index in
 * imageTable. Bitmaps that arrive later through afterGetIconImage are decoded once, cached in
 * vImage by picture id, and placed into every ImageView whose imageTable key matches. Tapping a
 * link closes the dialogs and opens the URL in the WAP view.
 */
package com.melleren.somewhere.gui.radar.merchant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.msg.GetPictureRes;
import com.melleren.somewhere.bl.msg.GetShopInfoRes;
import com.melleren.somewhere.gui.BitmapManager;
import com.melleren.somewhere.gui.ViewId;
import com.melleren.somewhere.gui.radar.Bool;
import com.melleren.somewhere.gui.wap.WapView;
import com.melleren.somewhere.pl.ExpandScrollView;
import com.melleren.somewhere.pl.Tools;
import com.melleren.somewhere.pl.UiSetting;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * 显示商家详细信息的界面
 */
public class ShopDetailTab extends BaseShopInfoTab implements View.OnFocusChangeListener, View.OnTouchListener, View.OnClickListener, View.OnKeyListener
{

	private GetShopInfoRes shopDetailData; //商家详情
	private GetPictureRes shopImageData;

	/**
	 * Cache of decoded bitmaps keyed by picture id. afterGetIconImage fills it, and layoutBody
	 * reads it to show images that were already fetched.
	 */
	public Hashtable<String, Bitmap> vImage = new Hashtable<String, Bitmap>(); //用于存取图片的Hashtable
	/**
	 * These two parameter objects are shared by many views created in layoutBody rather than built
	 * per view.
	 */
	LinearLayout.LayoutParams lpFill = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams lpWarp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	private LinearLayout[] list;
	private LinearLayout[] llline;
	private ImageView[] images;

	/**
	 * Index 0 is the Item key prefix, 1 the link button text, 2 the separator after titles, and 3
	 * to 5 build the image keys Img_<n>_ID and Img_<n>_Dec.
	 */
	private final String[] labels = { "Item", getContext().getResources().getString(R.string.click_here), "：", "Img_", "_ID", "_Dec" };
	/**
	 * linkTable maps a link button's id, which is its entry index, to its URL. imageTable maps the
	 * running image index to a picture key, so setImage can find the matching ImageView.
	 */
	Hashtable<Integer, String> linkTable = null;
	Hashtable<Integer, String> imageTable = null;

	private TextView[] text;
	private String tempStr;

	/**
	 * Set to true by layoutBody so the separator image is added only once, before the first Style
	 * 3 entry.
	 */
	boolean flag = false;
	public BitmapManager bmpMgr = null;
	ExpandScrollView scrollView;
	LinearLayout layout;
	ImageView imageView1;
	/**
	 * Creates the scroll view at the dialog's height with one centred vertical layout inside it;
	 * layoutBody empties and refills that layout on every call. imageView1 is reused as the
	 * separator line.
	 */
	public ShopDetailTab(Context context,ShopInfoDialog shopDialog)
	{
		super(context, shopDialog);
		scrollView = new ExpandScrollView(context);
		LinearLayout.LayoutParams lpScrollView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, shopDialog.getHeight());
		scrollView.setLayoutParams(lpScrollView);
		scrollView.setPadding(2, 2, 2, 2);
		addView(scrollView);
		
		scrollView.removeAllViews();
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(lpWarp);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(5, 5, 5, 5);
		scrollView.addView(layout);
		
		imageView1 = new ImageView(context);
		bmpMgr = BitmapManager.getInstance(context);
		
	}

	@Override
	public void layoutBody(Object res)
	{
		// A null response shows an error toast but still lays out the page again from the data
		// stored by an earlier call.
		if (res != null)
		{
			setShopDetailData(res);
			
			// The image update request is sent with Tools.picSB before the views below are
			// created. Bitmaps that come back later are placed through afterGetIconImage and
			// setImage.
			shopDialog.getShopListener().onSendUpdatingImageMsg(Tools.picSB);
		}
		else
		{
			Toast.makeText(getContext(), R.string.fail_data, Toast.LENGTH_SHORT).show();
		}
		
		layout.removeAllViews();
		flag = true;

		if (shopDetailData != null && shopDetailData.getItemCount() > 0)
		{
			
			int count = shopDetailData.getItemCount();
			int totalImageCnt = 0;
			list = null;
			list = new LinearLayout[count];
			llline = null;
			llline = new LinearLayout[count];
			linkTable = null;
			linkTable = new Hashtable<Integer, String>();
			imageTable = null;
			imageTable = new Hashtable<Integer, String>();
			
			// The image and caption arrays are sized by Tools.picCount and are rebuilt only when
			// picSB has entries. Every Style 3 image below indexes into them by totalImageCnt, so
			// picCount must cover all images across all entries.
			if(Tools.picSB == null)
			{
				Tools.picSB = new Vector<>();
				Tools.picCount = 0;
			}
			if(Tools.picSB.size()>0)
			{
				images = new ImageView[Tools.picCount];
				text = new TextView[Tools.picCount];
				for(int l = 0;l<Tools.picCount;l++)
				{
					images[l] = new ImageView(getContext());
					text[l] = new TextView(getContext());
					text[l].setTextSize(16);
					text[l].setTextColor(Color.WHITE);
				}
			}
			
			// Link rows and buttons are sized from the shoptype_select bitmap height plus 2
			// pixels, so the button background fits.
			LinearLayout.LayoutParams btnLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, bmpMgr.shoptype_select.getHeight() + 2);
			
			
			for (int i = 0; i < count; i++)
			{
				// Entries are looked up by 1-based keys: for i = 0 the key is Item1.
				tempStr = labels[0] + (i + 1);
				list[i] = new LinearLayout(getContext());
				list[i].setOrientation(LinearLayout.HORIZONTAL);
				list[i].setLayoutParams(lpFill);
				list[i].setPadding(5, 3, 5, 5);

				
				if (shopDetailData.getPro() != null)
				{
					
					// Each ItemN key must exist and carry a Style property; otherwise these
					// lookups throw before the row is added.
					Properties properties = (Properties) shopDetailData.getPro().get(tempStr);
					
					String styleValue = properties.getProperty("Style");
					if (styleValue.equals("1"))
					{
						LinearLayout titlelayout = new LinearLayout(getContext());
						titlelayout.setLayoutParams(lpWarp);
						titlelayout.setGravity(Gravity.CENTER);
						titlelayout.setOrientation(LinearLayout.HORIZONTAL);
						
						TextView tvTitle = new TextView(getContext());
						String contentStr = (properties.getProperty("Title")) + labels[2];
						TextPaint tp = tvTitle.getPaint();
						tp.setFakeBoldText(true);
						tvTitle.setText(contentStr);
						tvTitle.setTextSize(18);
						tvTitle.setLayoutParams(lpFill);
						tvTitle.setTextColor(Color.WHITE);

						TextView tvContent = new TextView(getContext());
						tvContent.setText(properties.getProperty("Content"));
						tvContent.setTextSize(16);
						tvContent.setLayoutParams(lpFill);
						tvContent.setTextColor(Color.WHITE);
						tvContent.setGravity(Gravity.LEFT);
						tvContent.setWidth(UiSetting.screenWidth - 120);
						tvContent.setPadding(0 , 5 , 8, 0);
						
						titlelayout.addView(tvTitle);
						titlelayout.addView(tvContent);
						
						
						list[i].setOrientation(LinearLayout.HORIZONTAL);
						list[i].addView(titlelayout);

					}
					else if (styleValue.equals("2"))
					{

						llline[i] = new LinearLayout(getContext());
						llline[i].setOrientation(LinearLayout.HORIZONTAL);
						llline[i].setLayoutParams(btnLP);
						
						TextView linkTitle = new TextView(getContext());
						String contentStr = (properties.getProperty("Title")) + labels[2];
						linkTitle.setText(contentStr);
						linkTitle.setTextSize(18);
						TextPaint tp = linkTitle.getPaint();
						tp.setFakeBoldText(true);
						linkTitle.setLayoutParams(lpFill);
						linkTitle.setGravity(Gravity.LEFT);
						linkTitle.setTextColor(Color.WHITE);
						linkTitle.setHeight(bmpMgr.shoptype_select.getHeight() + 5);
						
						TextView linkBtn = new TextView(getContext());
						linkBtn.setText(labels[1]);
						linkBtn.setTextSize(16);
						// The button id is the entry index i; onClick uses it to find the URL in
						// linkTable.
						linkBtn.setId(i);
						linkBtn.setTextColor(Color.WHITE);
						linkBtn.setOnTouchListener(this);
						linkBtn.setOnClickListener(this);
						linkBtn.setBackgroundResource(R.drawable.shoptype_select);
						linkBtn.setHeight(bmpMgr.shoptype_select.getHeight() + 2);
						linkTable.put(i, properties.getProperty("LinkURL"));

						llline[i].addView(linkTitle);
						llline[i].addView(linkBtn);
						
						list[i].setOrientation(LinearLayout.HORIZONTAL);
						list[i].addView(llline[i]);
					}
					else if (styleValue.equals("3"))
					{
						if(flag)
						{
							imageView1.setLayoutParams(lpFill);
							imageView1.setPadding(1, 1, 1, 1);
							imageView1.setBackgroundResource(R.drawable.splitline);
							layout.setPadding(2, 2, 2, 2);
							layout.addView(imageView1);
							flag = false;
						}
						
						TextView imageTitle = new TextView(getContext());
						imageTitle.setText(properties.getProperty("Title"));
						imageTitle.setTextSize(18);
						TextPaint tp = imageTitle.getPaint();
						tp.setFakeBoldText(true);
						imageTitle.setLayoutParams(lpFill);
						imageTitle.setGravity(Gravity.LEFT);
						imageTitle.setTextColor(Color.WHITE);
						imageTitle.setPadding(5, 5, 8, 5);
						layout.addView(imageTitle);

						// ImgCount must be a decimal number; parseInt throws NumberFormatException
						// otherwise. For ImgCount 2 the keys read are Img_1_ID/Img_1_Dec and
						// Img_2_ID/Img_2_Dec.
						int imageCount = Integer.parseInt(properties.getProperty("ImgCount"));
						
						for (int j = 0; j < imageCount; j++)
						{
							String name = labels[3] + (j + 1) + labels[4];
							String desc = labels[3] + (j + 1) + labels[5];
							String imageKey = properties.getProperty(name);
							String imageDesc = properties.getProperty(desc);

							if(imageTable != null)
							{
								// totalImageCnt keeps counting across Style 3 entries, so the keys
								// in imageTable run from 0 upwards with no gaps, which is what
								// setImage's loop relies on.
								imageTable.put(totalImageCnt, imageKey);
							}
							else
							{
								imageTable = new Hashtable<Integer, String>();
								imageTable.put(totalImageCnt, imageKey);
							}
							
							// Bitmaps already in the cache are shown at once; the rest stay empty
							// until afterGetIconImage supplies them.
							if (vImage.size() > 0)
							{
								Bitmap bm = vImage.get(imageKey);
								if (bm != null)
								{
									images[totalImageCnt].setImageBitmap(bm);
								}
							}
							
							text[totalImageCnt].setText(imageDesc);
							text[totalImageCnt].setGravity(Gravity.CENTER_HORIZONTAL);
							
							list[i].setOrientation(LinearLayout.VERTICAL);
							list[i].setGravity(Gravity.CENTER_HORIZONTAL);

							list[i].addView(images[totalImageCnt]);
							list[i].addView(text[totalImageCnt]);
							
							totalImageCnt ++;
						}
						
					}
					layout.addView(list[i]);
					
				}
					
				
			}
		}
	}

	@Override
	public int getCurPageNumber()
	{
		// The detail page has no paging, so it always reports page 0.
		return 0;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Touches are ignored while the dialog is locked. On press and release the background
		// changes only for views whose id is above zero, while move and cancel restore the normal
		// background for any view. Returning false lets the click still reach onClick.
		if(!shopDialog.isLockFlag())
		{
			int id = v.getId();
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				if(id > 0)
				{
					v.setBackgroundResource(R.drawable.shoptype_select_focus);
				}
				v.setPadding(2, 2, 2, 2);
				break;
			
			case MotionEvent.ACTION_UP:
				if(id > 0)
				{
					v.setBackgroundResource(R.drawable.shoptype_select);
				}
				v.setPadding(2, 2, 2, 2);
				break;
			case MotionEvent.ACTION_MOVE:
				v.setBackgroundResource(R.drawable.shoptype_select);
				v.setPadding(2, 2, 2, 2);
				break;
			
			case MotionEvent.ACTION_CANCEL:
				v.setBackgroundResource(R.drawable.shoptype_select);
				v.setPadding(2, 2, 2, 2);
				break;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v)
	{
		if(!shopDialog.isLockFlag())
		{
			
			int id = v.getId();
			
			// The view id is the entry index stored by layoutBody. An empty URL shows the error
			// toast instead of navigating.
			String linkURL = linkTable.get(id);
			if(linkURL.equals(""))
			{
				Toast.makeText(getContext(), R.string.fail_data, Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Both dialogs are dismissed before the WAP view is activated and loads the URL
				// with mode 2. The static return type and the saved dialog reference record where
				// the WAP view returns to afterwards.
				shopDialog.dismiss();
				shopDialog.getShopListener().dismiss();
				
				shopDialog.getBl().getUi().activeView(ViewId.ViewID_Wap, true);
				((WapView)shopDialog.getBl().getUi().getActiveView()).loadURLAndID(linkURL, 2);

				WapView.wapReturnType = 2;
				ListMerchantAlert.webShopDialog = shopDialog;
			}
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		return false;
	}
	
	public void setShopDetailData(Object res)
	{
		shopDetailData = (GetShopInfoRes) res;
	}

	/**
	 * Sets the bitmap on every image slot whose picture key equals src, so one picture used in
	 * several places updates all of them. The loop walks indexes 0 to size minus 1 of imageTable.
	 */
	public void setImage(String src,Bitmap bitmap)
	{
		if (vImage != null)
		{
			for(int i = 0;i< imageTable.size(); i++)
			{
				String value = imageTable.get(i);
				if(value.equals(src))
				{
					images[i].setImageBitmap(bitmap);
				}
			}
		}
	}

	/**
	 * Decodes the picture bytes only the first time a picture id is seen and caches the bitmap
	 * when decoding succeeds. A repeated id uses the cached bitmap; if decoding fails, setImage
	 * receives null.
	 */
	public void afterGetIconImage(GetPictureRes res)
	{
		shopImageData = res;
		String picid = shopImageData.getPictureInfo().getPictureId();

		Bitmap bm = null;

		if (!vImage.containsKey(picid))
		{
			bm = BitmapFactory.decodeByteArray(shopImageData.getPictureInfo().getPicture(), 0, shopImageData.getPictureInfo().getPicture().length);
			if (bm != null)
			{
				vImage.put(picid, bm);
			}
		}
		else
		{
			bm = vImage.get(picid);
		}
		//更新图片
		setImage(picid, bm);
	}

	public GetPictureRes getShopImageData()
	{
		return shopImageData;
	}
	
	
	@Override
	public void getTailButtonState(Bool isHasSure, Bool isHasCancel)
	{
		// The detail page has no confirm action, only a cancel button.
		isHasSure.value = false;
		isHasCancel.value = true;
	}
	
	@Override
	public void setScroll(boolean scroll)
	{
		scrollView.setScroll(scroll);
	}
}
