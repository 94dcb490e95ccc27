/*
 * Builds and drives the keyword-search page of a merchant-finding dialog: a title strip whose
 * inactive tab switches to page 0, a scrolling body with a search bar, live suggestion rows and a
 * recent-search grid, and a return button. The constructor builds the views once, and loadData
 * attaches them to the dialog's main layout. The first loadData fills the scroll area, and later
 * calls only refresh the history. Touch, click, key and grid-item events all come back to this
 * object and are ignored while the dialog adapter's lock flag is set. A search calls the
 * listener's onSaveKeyword and then onFindMerchant.
 */
package com.melleren.somewhere.gui.radar.merchant;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.somewhere.R;
import com.melleren.somewhere.gui.BitmapManager;
import com.melleren.somewhere.pl.ExpandScrollView;
import com.melleren.somewhere.pl.IconText;
import com.melleren.somewhere.pl.IconTextListAdapter;
import com.melleren.somewhere.pl.UiSetting;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class KeywordFindTab implements View.OnTouchListener, View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Owning dialog; supplies the main layout, the listener, the adapter lock flag, its width,
	 * dismiss and switchPage.
	 */
	FindMerchantAlert merchantAlt = null;
	public static final int TitleImageId = 0;
	public static final int InputEditId = 1;
	public static final int SearchButtonId = 2;
	public static final int TailImageId = 2001;
	public static final int GridViewId = 2000;
	private static final int notFocusTextLayoutId=2002;
	/**
	 * Suggestion row i gets id AssociateOffsetId + i, and handlers subtract the offset to index
	 * resList. The ids 2000–2002 are also at least 1000, so handlers must test them before the
	 * range check.
	 */
	public static final int AssociateOffsetId = 1000;

	private BitmapManager bmpMgr = null;
	private MerchantSearcher mSearcher = null;
	LinearLayout bodyView = null;
	ExpandScrollView scrollView = null;
	LinearLayout scrollLayout = null;
	LinearLayout tailLayout = null;
	Button tailButton = null;
	FrameLayout titleLayout = null;
	ImageView imageView = null;

	/**
	 * Recent keywords from onGetHistory(""); null until loadData runs. Grid positions index it
	 * directly.
	 */
	Vector<String> historyLst = null;

	public static final int TailButtonSpace = 60;
	private Context context;

	/**
	 * With one column the grid's row count equals the history size.
	 */
	private static final int gridViewColumns = 1;
	private static final int gridViewVerticalSpacing = 5;
    private static final int textNumberLimit=10; 
	GridView gridView = null;
	TextView historyTextView = null;
	/**
	 * Used to hide the soft keyboard once a search is sent.
	 */
	InputMethodManager imm;

	public KeywordFindTab(Context context, FindMerchantAlert alt)
	{
		this.context = context;
		this.merchantAlt = alt;
		bmpMgr = BitmapManager.getInstance(this.context);
		imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// init reads bmpMgr bitmaps, so bmpMgr must be set before this call.
		init();
	}

	public MerchantSearcher getMSearcher()
	{
		return mSearcher;
	}

	/**
	 * Builds the title and body trees without attaching them; loadData adds them to the dialog.
	 */
	private void init()
	{
		// Side padding is one thirtieth of the screen width, e.g. 480 → 16 px.
		int titlePadding = UiSetting.screenWidth * 1 / 30;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;

		// Both tabs share this object, so each is a third of the screen wide with equal weight.
		LinearLayout.LayoutParams lpTab = new LinearLayout.LayoutParams(UiSetting.screenWidth * 1 / 3,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lpTab.gravity = Gravity.CENTER;
		lpTab.weight = 1;

		LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		lpText.gravity = Gravity.CENTER;
		// lpContext is one shared instance whose gravity is changed again further down.
		// imageView1, scrollLayout and tailLayout all hold it, so all three end with the last
		// value, CENTER.
		LinearLayout.LayoutParams lpContext = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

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

		String shopTypeFindStr = context.getResources().getString(R.string.shoptype_find);


		// Inactive "shop type" tab; clicking it reaches onClick and switches the dialog to page 0.
		LinearLayout notFocusTextLayout = new LinearLayout(context);
		// Because lpTab is shared, this height (tab bitmap height minus 6) also applies to the
		// focused tab.
		lpTab.height = bmpMgr.tabpng.getHeight() - 6;
		notFocusTextLayout.setLayoutParams(lpTab);
		notFocusTextLayout.setId(notFocusTextLayoutId);
		notFocusTextLayout.setOnClickListener(this);

		TextView textView = new TextView(context);
		textView.setTextSize(17);
		lpContext.gravity=Gravity.CENTER_VERTICAL;
		textView.setLayoutParams(lpText);
		textView.setTextColor(Color.BLACK);
		textView.setText(shopTypeFindStr);
		textView.setGravity(Gravity.CENTER);
		notFocusTextLayout.addView(textView);

		pageLayout.addView(notFocusTextLayout);

		ImageView imageView1 = new ImageView(context);
		// Equal top and bottom padding centres the splitter within the tab height. For example,
		// tab 60 and splitter 20 give 30 − 10 = 20 on each side.
		imageView1.setPadding(titlePadding, bmpMgr.page_tab.getHeight() / 2 - bmpMgr.shopFindSpliter.getHeight() / 2, titlePadding, bmpMgr.page_tab.getHeight() / 2 - bmpMgr.shopFindSpliter.getHeight()
				/ 2);
		imageView1.setLayoutParams(lpContext);
		imageView1.setImageBitmap(bmpMgr.shopFindSpliter);
		pageLayout.addView(imageView1);

		pageLayout.setPadding(titlePadding, 0, titlePadding, 0);

		// Active keyword tab; it has no click listener, since this page is already shown.
		LinearLayout focusTextLayout = new LinearLayout(context);
		focusTextLayout.setLayoutParams(lpTab);
		focusTextLayout.setBackgroundResource(R.drawable.page_bg);

		TextView textView1 = new TextView(context);
		textView1.setTextSize(17);

		String keywordFindStr = context.getResources().getString(R.string.keyword_find);

		lpContext.gravity|=Gravity.CENTER_HORIZONTAL;
		textView1.setLayoutParams(lpText);
		textView1.setGravity(Gravity.CENTER);
		textView1.setTextColor(Color.WHITE);
		textView1.setText(keywordFindStr);
		textView1.setPadding(0, 0, 0, 0);

		focusTextLayout.addView(textView1);
		pageLayout.addView(focusTextLayout);

		// pageLayout is stacked over the tab background image inside the FrameLayout.
		titleLayout.addView(pageLayout);
		// --------body----------

		mSearcher = new MerchantSearcher(context);

		// Vertical body: scroll area on top, return button below.
		bodyView = new LinearLayout(context);
		bodyView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
		bodyView.setOrientation(LinearLayout.VERTICAL);
		
		scrollView = new ExpandScrollView(context);
		scrollLayout = new LinearLayout(context);
		scrollLayout.setLayoutParams(lpContext);
		scrollLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(scrollLayout);
		
		bodyView.addView(scrollView);
		

		tailLayout = new LinearLayout(context);
		lpContext.gravity = Gravity.CENTER;
		tailLayout.setLayoutParams(lpContext);

		tailButton = new Button(context);

		LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lpButton.gravity = Gravity.CENTER;
		tailButton.setTextSize(17);
		tailButton.setLayoutParams(lpButton);
		tailButton.setGravity(Gravity.CENTER_HORIZONTAL);
		tailButton.setTextColor(Color.WHITE);
		tailButton.setText(R.string.button_return);
		tailButton.setBackgroundResource(R.drawable.buttonnormal);
		tailButton.setOnTouchListener(this);
		tailButton.setId(TailImageId);
		tailButton.setOnClickListener(this);
		// Button width is half the screen minus 20, e.g. 480 → 220 px.
		int tailButtonWidth = UiSetting.screenWidth >> 1;
		tailButton.setWidth(tailButtonWidth - 20);
		tailLayout.addView(tailButton);
		
		bodyView.addView(tailLayout);
	}
	/**
	 * Requires historyLst and gridView to exist. An empty history returns at once and leaves the
	 * grid's adapter and size unchanged.
	 */
	private void addHistoryGrid()
	{
		if (historyLst.size() > 0)
		{
			IconTextListAdapter iconTextListAdapter = new IconTextListAdapter(context, 0, Color.BLACK);
			List<IconText> dataArr = new ArrayList<IconText>();
			int count = historyLst.size();
			for (int j = 0; j < count; j++)
			{
				dataArr.add(new IconText(historyLst.get(j), null));
			}
			iconTextListAdapter.setListItems(dataArr);
			// Rows = ceil(size / columns); with one column, 7 entries give 7 rows.
			int lines = historyLst.size() / gridViewColumns;
			if (historyLst.size() % gridViewColumns != 0)
				lines++;
			gridView.setAdapter(iconTextListAdapter);
			// Measures the first row so the grid can be given an explicit height that covers every
			// row.
			View listItem = iconTextListAdapter.getView(0, null, gridView);
			if (listItem != null)
			{
				listItem.measure(0, 0);
				// For example, a 40 px row and 3 lines give (40 + 5) × 3 + 5 = 140 px.
				int height = (listItem.getMeasuredHeight() + gridViewVerticalSpacing) * lines + gridViewVerticalSpacing;
				gridView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height));
			}
			else
				gridView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
	/**
	 * Each call adds titleLayout and bodyView to the main layout, so they must not still have a
	 * parent; Android's addView throws for a child that already has one.
	 */
	public void loadData()
	{
		merchantAlt.getMainLayout().addView(titleLayout);
		merchantAlt.getMainLayout().addView(bodyView);
		// Scroll height is 10/11 of the screen minus 4/3 of the tab and button heights. For
		// example, 800, 60 and 60 give 727 − 80 − 80 = 567.
		android.widget.LinearLayout.LayoutParams svlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, UiSetting.screenHeight * 10 / 11 - bmpMgr.page_tab.getHeight() * 4 / 3
				- bmpMgr.buttonnormal.getHeight() * 4 / 3);
		scrollView.setLayoutParams(svlp);
		// Clearing the input fires the text watcher, which also clears any suggestion rows.
		mSearcher.etInput.setText("");

		mSearcher.llRes.removeAllViews();
		String keywordFindStr = context.getResources().getString(R.string.recent_find);
		// A non-empty scrollLayout means an earlier call already built the search bar, label and
		// grid, so only the history is refreshed.
		if (scrollLayout.getChildCount() > 0)
		{
			historyLst = merchantAlt.getFindMerchantListener().onGetHistory("");
			if (historyLst.size() > 0)
			{
				addHistoryGrid();
				historyTextView.setText(keywordFindStr);
			}
			else
				historyTextView.setText("");
			// The label is briefly made focusable to take focus, focus then goes to the input, and
			// the label is made non-focusable again.
			historyTextView.setFocusable(true);
			historyTextView.setFocusableInTouchMode(true);
			historyTextView.requestFocus();
			mSearcher.etInput.requestFocus();
			historyTextView.setFocusable(false);
			historyTextView.setFocusableInTouchMode(false);
		}
		else
		{
			// Child order in the scroll area: search bar, history label, history grid.
			scrollLayout.addView(mSearcher);
			historyTextView = new TextView(context);
			historyTextView.setTextSize(18);
			historyTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			historyTextView.setTextColor(Color.BLACK);
			scrollLayout.addView(historyTextView);
			gridView = new GridView(context);
			gridView.setId(GridViewId);
			historyLst = merchantAlt.getFindMerchantListener().onGetHistory("");
			if (historyLst.size() > 0)
			{
				addHistoryGrid();
				historyTextView.setText(keywordFindStr);
			}
			else
			{
				// With no history the grid has no adapter and wraps its height, and the label is
				// blank.
				gridView.setAdapter(null);
				gridView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				historyTextView.setText("");
			}
			// The spacing matches the gridViewVerticalSpacing used in addHistoryGrid's height
			// formula.
			gridView.setVerticalSpacing(gridViewVerticalSpacing);
			gridView.setHorizontalSpacing(gridViewVerticalSpacing);
			gridView.setNumColumns(gridViewColumns);
			gridView.setOnItemClickListener(this);
			gridView.setSelector(R.drawable.shoptype_select);
			scrollLayout.addView(gridView);
			mSearcher.etInput.requestFocus();
		}
	}
	
	/**
	 * Gives visual pressed feedback only. DOWN shows the pressed look, and UP or CANCEL restores
	 * it. Returning false lets onClick still fire.
	 */
	public boolean onTouch(View v, MotionEvent event)
	{
		if (!merchantAlt.getFindMerchantAdapter().isLockFlag())
		{
			int viewId = v.getId();
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				if (SearchButtonId == viewId)
				{
					mSearcher.tvButton.setImageResource(R.drawable.searchbar_button_pressed);
				}
				else if (TailImageId == viewId)
				{
					tailButton.setBackgroundResource(R.drawable.buttonfocus);
				}
				else if (viewId >= AssociateOffsetId)
				{
					// resList is null after a suggestion was chosen, so a late touch on a removed
					// row changes nothing.
					if (mSearcher.resList != null)
					{
						v.setBackgroundResource(R.drawable.merchant_search_res_back);
						mSearcher.resList[viewId - AssociateOffsetId].setTextColor(Color.WHITE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (SearchButtonId == viewId)
				{
					mSearcher.tvButton.setImageResource(R.drawable.searchbar_button);
				}
				else if (TailImageId == viewId)
				{
					tailButton.setBackgroundResource(R.drawable.buttonnormal);
				}
				else if (viewId >= AssociateOffsetId)
				{
					if (mSearcher.resList != null)
					{
						v.setBackgroundColor(Color.TRANSPARENT);
						mSearcher.resList[viewId - AssociateOffsetId].setTextColor(Color.BLACK);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (SearchButtonId == viewId)
				{
					mSearcher.tvButton.setImageResource(R.drawable.searchbar_button);
				}
				else if (TailImageId == viewId)
				{
					tailButton.setBackgroundResource(R.drawable.buttonnormal);
				}
				else if (viewId >= AssociateOffsetId)
				{
					if (mSearcher.resList != null)
					{
						v.setBackgroundColor(Color.TRANSPARENT);
						mSearcher.resList[viewId - AssociateOffsetId].setTextColor(Color.BLACK);
					}
				}
				break;
			}
		}
		return false;
	}

	/**
	 * Key events are never consumed here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{

		return false;
	}
 
	
	/**
	 * Dispatches by view id. For the search button, blank trimmed text only shows a toast.
	 */
	public void onClick(View v)
	{
		if (!merchantAlt.getFindMerchantAdapter().isLockFlag())
		{
			int viewId = v.getId();
			if (SearchButtonId == viewId)
			{
				String str = mSearcher.etInput.getText().toString().trim();
				if (str.length() > 0)
				{
					MobclickAgent.onEvent(context, "SearchMerchant1", 1);
					merchantAlt.getFindMerchantListener().onSaveKeyword(str);
					merchantAlt.getFindMerchantListener().onFindMerchant(str);
					// The keyboard is hidden only after a non-blank search has been sent.
					imm.hideSoftInputFromWindow(mSearcher.etInput.getWindowToken(), 0);
				}
				else
				{

					Toast.makeText(v.getContext(), R.string.null_keyword_1, Toast.LENGTH_SHORT).show();
				}
			}
			else if (TailImageId == viewId)
			{
				merchantAlt.dismiss();
			}
			else if(notFocusTextLayoutId==viewId)
			{
				merchantAlt.switchPage(0);
			}
			else if (viewId >= AssociateOffsetId)
			{
				if (mSearcher.resList != null)
				{
					// setText re-runs the text watcher, which rebuilds suggestions for the chosen
					// text. Removing the rows afterwards is what leaves the list closed.
					mSearcher.etInput.setText(mSearcher.resList[viewId - AssociateOffsetId].getText());
					mSearcher.llRes.removeAllViews();
					mSearcher.etInput.requestFocus();
					mSearcher.resList = null;
				}
			}
		}
	}
	
	/**
	 * arg2 is the clicked position, which matches historyLst order because the adapter was built
	 * from that list.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		if (!merchantAlt.getFindMerchantAdapter().isLockFlag())
		{
			int gridId = arg0.getId();
			if (gridId == GridViewId&&historyLst.size()>0)
			{
				MobclickAgent.onEvent(context, "SearchMerchant1", 1);
				String keyword = historyLst.get(arg2);
				merchantAlt.getFindMerchantListener().onSaveKeyword(keyword);
				merchantAlt.getFindMerchantListener().onFindMerchant(keyword);
			}
		}
	}
	
	public ExpandScrollView getScrollView()
	{
		return scrollView;
	}
	
	/**
	 * gridView exists only after the first loadData, so this must not be called earlier.
	 */
	public void setGridViewFocusable(boolean canFocus)
	{
		gridView.setFocusable(canFocus);
	}

	/**
	 * Vertical widget: a frame holding the search-bar image with the input and button laid over
	 * it, and below it llRes with the suggestion rows.
	 */
	public class MerchantSearcher extends LinearLayout
	{
		EditText etInput;
		ImageView tvButton;
		LinearLayout llRes;
		TextView[] resList;// 联想结果控件数组
		/**
		 * One key listener, shared by the input and every suggestion row.
		 */
		View.OnKeyListener okl;
		TextWatcher tw;

		public MerchantSearcher(Context context)
		{
			super(context);
			init();
		}

		/**
		 * Turns input focusability on or off and re-attaches the shared key listener.
		 */
		public void setEditText(boolean flag)
		{
			etInput.setFocusable(flag);
			etInput.setFocusableInTouchMode(flag);
			etInput.setOnKeyListener(okl);
		}

		private void init()
		{
			// Enter or D-pad centre on the input hides the keyboard and searches; on a suggestion
			// row it copies that row into the input. Returns false, so the event is never
			// consumed.
			okl = new View.OnKeyListener()
			{

				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					if (!merchantAlt.getFindMerchantAdapter().isLockFlag())
					{
						int viewId = v.getId();
						if (event.getAction() == KeyEvent.ACTION_DOWN)
						{
							if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
							{// 键盘按回车
								if (InputEditId == viewId)
								{
									imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
									String str = etInput.getText().toString().trim();
									// Proceeds only when the trimmed text is non-empty.
									if (str.length() >= 0 && !str.equals(""))
									{
										merchantAlt.getFindMerchantListener().onSaveKeyword(str);
										merchantAlt.getFindMerchantListener().onFindMerchant(str);
									}
									else
									{
										Toast.makeText(v.getContext(), R.string.null_keyword_1, Toast.LENGTH_SHORT).show();
									}
								}
								else if (viewId >= AssociateOffsetId)
								{
									if (resList != null)
									{
										etInput.setText(resList[viewId - AssociateOffsetId].getText());
										llRes.removeAllViews();
										etInput.requestFocus();
										resList = null;
									}

								}
							}
						}
					}
					return false;
				}
			};
			// After each edit, shows history entries matching the trimmed text as suggestions, or
			// clears them when the text is blank. It then enforces the length limit.
			tw = new TextWatcher()
			{
				private CharSequence temp;// 监听前的文本
				private int selectionStart;
				private int selectionEnd;
				public void afterTextChanged(Editable s)
				{
					String str = etInput.getText().toString().trim();
					if (str.length() > 0)
						setResList(merchantAlt.getFindMerchantListener().onGetHistory(str));
						else
						{
							llRes.removeAllViews(); 
							resList=null;
						}
					
					selectionStart = etInput.getSelectionStart();
					selectionEnd = etInput.getSelectionEnd();
					 // When temp is longer than textNumberLimit (10), the character before the
					 // cursor is removed. With the cursor at 11, delete(10, 11) drops the eleventh
					 // character.
					 if (temp.length() > textNumberLimit)
					      {
					          s.delete(selectionStart - 1, selectionEnd);
					          int tempSelection = selectionStart;
					          // setText re-enters this watcher with the shortened text, which
					          // refreshes suggestions for it.
					          etInput.setText(s);
					          etInput.setSelection(tempSelection);
					          imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
					          Toast.makeText(getContext(), R.string.freebackLimit, Toast.LENGTH_SHORT).show();
					      }

				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
					temp = s;

				}

				public void onTextChanged(CharSequence s, int start, int before, int count)
				{

				}

			};
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams lpContext = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			this.setOrientation(LinearLayout.VERTICAL);

			FrameLayout llSearcher = new FrameLayout(getContext());
			LinearLayout.LayoutParams lpSearcher = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lpSearcher.gravity = Gravity.CENTER;
			llSearcher.setLayoutParams(lpSearcher);

			this.addView(llSearcher);

			ImageView imageView = new ImageView(context);
			lp.gravity = Gravity.CENTER;
			imageView.setLayoutParams(lp);
			imageView.setImageResource(R.drawable.searchbar);

			llSearcher.addView(imageView);

			// Input width is three quarters of the screen minus 25, e.g. 480 → 335 px.
			RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(UiSetting.screenWidth * 3 / 4 - 25, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lpLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			RelativeLayout.LayoutParams lpRight = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lpRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			RelativeLayout editLayout = new RelativeLayout(context);
			lpContext.gravity = Gravity.CENTER;
			editLayout.setLayoutParams(lpContext);

			etInput = new EditText(getContext());
			etInput.setBackgroundColor(Color.WHITE);
			etInput.setTextColor(Color.BLACK);
			etInput.setTextSize(22f);
			int marginLeft = 0, marginRight = 0, marginTop = 0;
			// Margins are chosen by width range; screens wider than 480 keep all margins at 0.
			if (UiSetting.screenWidth <= 240)
			{
				marginLeft = 10;
				marginRight = 10;
				marginTop = 12;
			}
			else if (UiSetting.screenWidth <= 320)
			{
				marginLeft = 15;
				marginRight = 15;
				marginTop = 15;
			}
			else if (UiSetting.screenWidth <= 480)
			{
				marginLeft = 25;
				marginRight = 25;
				marginTop = 17;
			}
			lpLeft.setMargins(marginLeft, marginTop, 0, 0);
			// The button sits one pixel lower than the input.
			lpRight.setMargins(0, marginTop + 1, marginRight, 0);
			etInput.setLayoutParams(lpLeft);
			// Allows 11 characters, one more than textNumberLimit, so the watcher sees the
			// overflow, trims it and shows a toast.
			etInput.setFilters(new InputFilter[]
			{ new InputFilter.LengthFilter(11) });
			etInput.setSingleLine();
			etInput.addTextChangedListener(tw);
			etInput.setFocusable(true);
			etInput.setFocusableInTouchMode(true);
			etInput.setPadding(0, 0, 2, 0);
			etInput.setOnKeyListener(okl);
			// Fixed ids let the shared handlers tell the input (1) from the search button (2).
			etInput.setId(InputEditId);
			editLayout.addView(etInput);

			tvButton = new ImageView(getContext());
			tvButton.setImageResource(R.drawable.searchbar_button);
			tvButton.setLayoutParams(lpRight);
			tvButton.setId(SearchButtonId);
			// Button clicks and touches go to the outer class's handlers.
			tvButton.setOnClickListener(KeywordFindTab.this);
			tvButton.setOnTouchListener(KeywordFindTab.this);

			editLayout.addView(tvButton);

			llSearcher.addView(editLayout);

			llRes = new LinearLayout(getContext());
			llRes.setOrientation(VERTICAL);
			llRes.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			this.addView(llRes);
		}

		/**
		 * A null list leaves the current rows and resList unchanged. Otherwise the rows are
		 * rebuilt, and row i gets id AssociateOffsetId + i for the shared handlers.
		 */
		public void setResList(Vector<String> vList)
		{
			if (vList != null)
			{
				int size = vList.size(); 
				resList = new TextView[size];
				llRes.removeAllViews();
				// All rows share one LayoutParams 19/20 of the dialog width. Its height is
				// rewritten each pass to twice the line height plus 5, e.g. 19 → 43, so every row
				// ends with the last value.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(merchantAlt.getWidth() * 19 / 20, 50);
				for (int i = 0; i < size; i++)
				{
					resList[i] = new TextView(getContext());
					resList[i].setText(vList.get(i));
					resList[i].setTextColor(Color.BLACK);
					resList[i].setTextSize(14);
					lp.height = resList[i].getLineHeight() * 2 + 5;
					resList[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					resList[i].setLines(1);
					resList[i].setOnTouchListener(KeywordFindTab.this);
					resList[i].setOnClickListener(KeywordFindTab.this);
					resList[i].setPadding(4, 4, 4, 4);
					resList[i].setOnKeyListener(okl);
					resList[i].setFocusable(true);
					resList[i].setLayoutParams(lp);
					resList[i].setId(AssociateOffsetId + i);
					llRes.addView(resList[i]);
				}
			}
		}
	}// innerclass finish
}
