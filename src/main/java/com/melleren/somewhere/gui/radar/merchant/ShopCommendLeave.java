/*
 * Builds the shop review form: a rating spinner, a digits-only amount field and a multi-line
 * comment box, stacked inside an ExpandScrollView that is as tall as the owning ShopCommentTab's
 * dialog. onGiveShopComment reads and checks the fields, keeps the values for the getters, and
 * hands them to ShopCommentTab. layoutBody only resets the form through unInitEditText. Two
 * TextWatchers enforce length limits on the amount and comment fields and warn with a toast.
 */
package com.melleren.somewhere.gui.radar.merchant;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.somewhere.R;
import com.melleren.somewhere.pl.ExpandScrollView;
import com.melleren.somewhere.pl.UiSetting;

public class ShopCommendLeave extends LinearLayout{
	
	LinearLayout.LayoutParams lpFill = new LinearLayout.LayoutParams(
	LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	LinearLayout.LayoutParams lpWarp = new LinearLayout.LayoutParams(
	LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	
	LinearLayout.LayoutParams lpWarp2 = new LinearLayout.LayoutParams(
	LinearLayout.LayoutParams.FILL_PARENT,(int) (UiSetting.screenWidth * 0.4));
	
	LinearLayout.LayoutParams lpWarp3 = new LinearLayout.LayoutParams(
	UiSetting.screenWidth >>1 ,LinearLayout.LayoutParams.WRAP_CONTENT);
	
	ShopCommentTab shopCommendTab = null;
	
	// 意见模块
	TextView opinionTextView = null;
	Spinner opinionSpinner = null;
	//消费金额模块
	TextView consumeMoneyTextView = null;
	EditText consumeMoneyEditText = null;
	
	//意见内容模块
	TextView opinionContentTextView = null;
	EditText opinionContentEditText = null;
	private LinearLayout mainLayout = null;
	

	
	/**
	 * Limits the watchers check: 8 digits for the amount and 100 characters for the comment.
	 */
	private int consumeNumberLimit = 8;
	private int contentNumberLimit = 100;

	private InputMethodManager imm;
	
	private String content = null;
	private int expense = 0;
	/**
	 * Zero-based index of the chosen spinner item, set only when a comment is submitted.
	 */
	private byte grade = 0;
	private ExpandScrollView scrollView;
	
	public ShopCommendLeave(Context context,ShopCommentTab shopCommendTab) {
		super(context);
		scrollView = new ExpandScrollView(context);
		LinearLayout.LayoutParams lpScrollView = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.FILL_PARENT,shopCommendTab.shopDialog.getHeight());
		scrollView.setLayoutParams(lpScrollView);
		this.shopCommendTab = shopCommendTab;
		imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL); 
		mainLayout.setBackgroundResource(R.drawable.columnbackground);
		mainLayout.setLayoutParams(lpFill);
		opinionTextView = new TextView(context);
		opinionTextView.setText(R.string.opiniontext);
		opinionTextView.setTextColor(Color.WHITE);
		
		opinionSpinner = new Spinner(context);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource( 
				context, R.array.opinionitems, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		opinionSpinner.setAdapter(adapter);
		opinionSpinner.setLayoutParams(lpWarp3);
		
		LinearLayout linearLayoutRow1 = new LinearLayout(context);
		linearLayoutRow1.setLayoutParams(lpWarp);
		linearLayoutRow1.addView(opinionTextView);
		linearLayoutRow1.addView(opinionSpinner);
		linearLayoutRow1.setPadding(20,20,30,0);
		
		LinearLayout linearLayoutRow2 = new LinearLayout(context);
		consumeMoneyTextView = new TextView(context);
		consumeMoneyTextView.setText(R.string.consumemoneytext);
		consumeMoneyTextView.setTextColor(Color.WHITE);
		consumeMoneyEditText = new EditText(context);
		consumeMoneyEditText.setLayoutParams(lpWarp3);
		// Neither sign nor decimal point is accepted, so the amount text parses as a non-negative
		// whole number.
		DigitsKeyListener numericOnlyListener = new DigitsKeyListener(false,false);
		consumeMoneyEditText.setKeyListener(numericOnlyListener);
		consumeMoneyEditText.addTextChangedListener(consumeMoneyWatcher);
		consumeMoneyEditText.setFilters(new InputFilter[]{ 
				new InputFilter.LengthFilter(contentNumberLimit + 1)}); 
		linearLayoutRow2.addView(consumeMoneyTextView);
		linearLayoutRow2.addView(consumeMoneyEditText);
		linearLayoutRow2.setPadding(20,0,20,0);
		
		LinearLayout linearLayoutRow3 = new LinearLayout(context);
		opinionContentTextView = new TextView(context);
		opinionContentTextView.setText(R.string.consumecontent);
		opinionContentTextView.setTextColor(Color.WHITE);
		opinionContentEditText = new EditText(context);
		opinionContentEditText.addTextChangedListener(contentTextWatcher);
		opinionContentEditText.setFilters(new InputFilter[]{ 
				new InputFilter.LengthFilter(contentNumberLimit + 1)}); 
		opinionContentEditText.setLayoutParams(lpWarp2);	
		opinionContentEditText.setGravity(Gravity.TOP);
		linearLayoutRow3.setOrientation(LinearLayout.VERTICAL);
		linearLayoutRow3.addView(opinionContentTextView);
		linearLayoutRow3.addView(opinionContentEditText);
		linearLayoutRow3.setPadding(20,0,25,0);
		
		
	    mainLayout.addView(linearLayoutRow1);
		mainLayout.addView(linearLayoutRow2);
		mainLayout.addView(linearLayoutRow3);
		scrollView.addView(mainLayout);
		addView(scrollView);
		
	}
	
	/**
	 * Returns true only after the values were handed to ShopCommentTab; on a failed check it shows
	 * a toast and leaves expense and grade unchanged.
	 */
	public boolean onGiveShopComment() {
		boolean result = false;
		content = opinionContentEditText.getText().toString().trim();
		String tempExp = consumeMoneyEditText.getText().toString().trim();
		// The amount is checked before the comment, so when both are empty only the amount toast
		// appears.
		if (tempExp == null || tempExp.equals("")) {
			Toast.makeText(this.getContext(), R.string.consumemoney,Toast.LENGTH_SHORT).show();
		} else if(content == null || content.equals("")) {
			Toast.makeText(this.getContext(), R.string.opinioncontentnull,Toast.LENGTH_SHORT).show();
		} else {
			// Digits only, so an 8-digit amount such as 99999999 still fits in an int.
			expense = Integer.parseInt(tempExp);
			// The spinner position becomes the grade: the first item of R.array.opinionitems is 0,
			// the second 1, and so on.
			grade = (byte)opinionSpinner.getSelectedItemPosition();
			shopCommendTab.onGiveShopComment(grade, expense, content);
			result = true;
		}
		return result;
	}
	
	/**
	 * Puts the spinner back on its first item, empties both fields and drops their focus.
	 */
	public void unInitEditText() {
		opinionSpinner.setSelection(0);
		consumeMoneyEditText.setText("");
		opinionContentEditText.setText("");
		consumeMoneyEditText.clearFocus();
		opinionContentEditText.clearFocus();
	}

	TextWatcher consumeMoneyWatcher = new TextWatcher() { 
		private CharSequence temp;  
		private int selectionStart ;
		private int selectionEnd ;
		@Override 
		public void afterTextChanged(Editable s) { 
			selectionStart = consumeMoneyEditText.getSelectionStart();
			selectionEnd = consumeMoneyEditText.getSelectionEnd();
			// When the text is longer than consumeNumberLimit, the character before the cursor is
			// removed, the text is set back, the cursor restored, the soft keyboard hidden and a
			// toast shown.
			if (temp.length() > consumeNumberLimit) { 
				s.delete(selectionStart-1, selectionEnd);
				int tempSelection = selectionStart; 
				consumeMoneyEditText.setText(temp); 
				consumeMoneyEditText.setSelection(tempSelection);
				imm.hideSoftInputFromWindow(consumeMoneyEditText.getWindowToken(), 0);	
				Toast.makeText(ShopCommendLeave.this.getContext(), R.string.freebackLimit, Toast.LENGTH_SHORT).show();
			} 
		} 

		@Override 
		public void beforeTextChanged(CharSequence s, int start, int count, 
				int after) { 
			// Keeps a reference to the text for the length check in afterTextChanged.
			temp = s; 
		} 

		@Override 
		public void onTextChanged(CharSequence s, int start, int before, 
				int count) { 
		} 
	};
	
	public String getContent() {
		return content;
	}

	public int getExpense() {
		return expense;
	}

	public byte getGrade() {
		return grade;
	}

	public int getCurPageNumber() {
		// Always 0; the form has no paging.
		return 0;
	}

	/**
	 * The response argument is ignored; laying out the form only clears it for a new comment.
	 */
	public void layoutBody(Object res) {
		unInitEditText();
	}
	
	TextWatcher contentTextWatcher = new TextWatcher(){
		private CharSequence temp; 
		private int selectionStart ;
		private int selectionEnd ;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = opinionContentEditText.getSelectionStart();
			selectionEnd = opinionContentEditText.getSelectionEnd();

			// Same rule as the amount watcher, checked against contentNumberLimit (100
			// characters).
			if (temp.length() > contentNumberLimit) { 
				s.delete(selectionStart-1, selectionEnd);
				int tempSelection = selectionStart; 
				opinionContentEditText.setText(temp); 
				opinionContentEditText.setSelection(tempSelection);
				imm.hideSoftInputFromWindow(opinionContentEditText.getWindowToken(), 0);	
				Toast.makeText(ShopCommendLeave.this.getContext(), R.string.freebackLimit, Toast.LENGTH_SHORT).show();
			}		
		}
		}; 

	public ExpandScrollView getScrollView() {
		return scrollView;
	}
	

}
