/*
 * A title-less dialog that shows a message title over a grid of text choices and one cancel
 * button. The constructor stores the strings, the preselected index and two callbacks. onCreate
 * inflates the layout and wires the listeners, onStart rebuilds the grid adapter each time, and
 * show plays a sound and then slides the frame up from below. Tapping an item reports it to the
 * item listener and tapping cancel reports to the return listener, and both then dismiss the
 * dialog.
 */
package com.melleren.somewhere.pl;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.AudioPlayerManager;

import java.util.ArrayList;
import java.util.List;

public class TextGroupDialog extends Dialog implements 
						AdapterView.OnItemClickListener,  View.OnClickListener, View.OnTouchListener,
						AdapterView.OnItemSelectedListener
{
	public interface OnCancelClickReturnListener
	{
		void clickReturn(View view);
	}
	
	public interface OnItemSelectListener
	{
		void OnClickItemReturn(AdapterView<?> parent, View view, int position, long id);
	}
	
	protected void setOnButtonClickReturnListener(OnCancelClickReturnListener l)
	{
		mClickReturnListener = l;
	}
	
	protected void setOnItemSelectListener(OnItemSelectListener l)
	{
		mOnItemSelectListener = l;
	}
	
	private GridView gridview = null;
	private Button cancelButton = null;
	private LinearLayout backgroundLayout;
	private String[] arrStr = null;
	private String text = null;
	private OnCancelClickReturnListener mClickReturnListener = null;
	private OnItemSelectListener mOnItemSelectListener = null;
	private int selectIndex = 0;
    private Window window;
    private TranslateAnimation mTransformationStart;
    private List<IconText> mAllList = new ArrayList<IconText>();

	//构造
	public TextGroupDialog(Context context, String msg, String[] arrStr,
							int selectIndex, OnCancelClickReturnListener mClickReturnListener,
							OnItemSelectListener mOnItemSelectListener) 
	{
		super(context);
		this.arrStr = arrStr;
		this.text = msg;
		this.selectIndex = selectIndex;
		this.setOnButtonClickReturnListener(mClickReturnListener);
		this.setOnItemSelectListener(mOnItemSelectListener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.textgroup_dialog);
		backgroundLayout = (LinearLayout)findViewById(R.id.textgroup);
		backgroundLayout.setBackgroundResource(R.drawable.framepng);
        TextView tx= (TextView)findViewById(R.id.msgdlgTitletext);
        tx.setText(text);
        gridview = (GridView) findViewById(R.id.gridview);
        gridview.setSelector(R.drawable.shoptype_select);
        gridview.setOnItemClickListener(this);
        gridview.setOnItemSelectedListener(this);
        gridview.setOnTouchListener(this);
        
        cancelButton = (Button)findViewById(R.id.cancelButton);
        cancelButton.setBackgroundResource(R.drawable.buttonnormal);
        cancelButton.setOnClickListener(this);
        cancelButton.setOnTouchListener(this);
        
        window = getWindow();
        // 0XFFFFFF has a zero alpha byte, so the decor background is transparent and only the
        // frame drawable shows.
        window.getDecorView().setBackgroundColor(0XFFFFFF);
        window.getDecorView().setPadding(0, 0, 0, 0);
	}

	@Override
	public void dismiss()
	{
		// Skips the call when the dialog is not showing, so the item and cancel paths can dismiss
		// without checking.
		if(this.isShowing())
		{
			super.dismiss();
		}
	}

	@Override
	protected void onStart() 
	{
		super.onStart();

        // Clearing first keeps repeated starts from duplicating items, and a null arrStr gives an
        // empty grid.
        mAllList.clear();
        for(int i=0; arrStr!=null && i<arrStr.length; i++)
        {
        	mAllList.add(new IconText(arrStr[i], null));
        }
		
    	IconTextListAdapter iconTextListAdapter = new IconTextListAdapter(this.getContext(), selectIndex);
        iconTextListAdapter.setListItems(mAllList);
        gridview.setAdapter(iconTextListAdapter);
        gridview.setSelection(selectIndex);
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// The item listener passed to the constructor must be non-null, as it is called unchecked.
		mOnItemSelectListener.OnClickItemReturn(parent, view, position, id);
        this.dismiss();
	}

	public void onClick(View view) 
	{
		// The return listener must likewise be non-null.
		mClickReturnListener.clickReturn(view);
        this.dismiss();
	}

	public void setSelectID(int id)
	{
		// gridview is assigned in onCreate, so this works only after the dialog has been created.
		gridview.setSelection(id);
	}
	
	/**
	 * Swaps the cancel button between focus and normal backgrounds, and views with any other id
	 * are ignored.
	 */
	public void onFocusChange(View view, boolean hasFocus) 
	{    	
        switch(view.getId())
        {
            case R.id.cancelButton:
                if(hasFocus)
                {
                    view.setBackgroundResource(R.drawable.buttonfocus);
                }
                else
                {
                    view.setBackgroundResource(R.drawable.buttonnormal);
                }
            break;
        }
	}

	public boolean onTouch(View v, MotionEvent event) 
	{
		int id = v.getId();
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                if(id == R.id.cancelButton)
                {
                    v.setBackgroundResource(R.drawable.buttonfocus);
                }
                else if(id == R.id.gridview)
                {
                	gridview.setSelector(R.drawable.shoptype_select);
                }
                break;
            case MotionEvent.ACTION_UP:
                if(id == R.id.cancelButton)
                {
                    v.setBackgroundResource(R.drawable.buttonnormal);
                }
                else if(id == R.id.gridview)
                {
                	gridview.setSelector(R.drawable.shoptype_select);
                }
                break;
        }
        
		// Returning false lets click and item-click handling still run after the visual change.
		return false;
	}

	public void onNothingSelected(AdapterView<?> arg0) 	{}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Returning false without calling super skips Dialog's own back-key handling, so back
            // does not cancel the dialog.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}

    @Override
    public void show()
    {
        AudioPlayerManager.getInstance(this.getContext()).playAudio(R.raw.alertload);
        
        // super.show runs onCreate on the first show, which assigns backgroundLayout, so measuring
        // must follow it.
        super.show();
        
        // measure(0, 0) passes UNSPECIFIED specs, so the frame's natural height becomes the slide
        // distance. For example, a 300 px frame starts 300 px low and rises over 400 ms.
        backgroundLayout.measure(0, 0);
        mTransformationStart = new TranslateAnimation(
                0.0F, 0.0F,
                backgroundLayout.getMeasuredHeight(), 0.0F);
        mTransformationStart.setDuration(400);
        mTransformationStart.setInterpolator(new AccelerateInterpolator());
        backgroundLayout.startAnimation(mTransformationStart);
    }

}
