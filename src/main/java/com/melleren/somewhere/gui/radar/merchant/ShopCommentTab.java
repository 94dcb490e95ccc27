/*
 * Shows a shop's recommendation comments in one of two modes: a paged list of comments
 * (shopCommendList) or a form for leaving a comment (shopCommendLeave). Both child views are built
 * once in the constructor, and isCommendList decides which one layoutBody attaches. Switching mode
 * therefore takes three calls in order: setCommendList, then layoutBody, then setButtonVisibility.
 * After a comment is sent, afterGiveToComment returns to list mode and adds the new comment to the
 * top of the list from the form's values. Paging and posting are passed on to the owning
 * ShopInfoDialog.
 */
package com.melleren.somewhere.gui.radar.merchant;

import android.content.Context;
import android.widget.LinearLayout;

import com.melleren.somewhere.bl.Bl;
import com.melleren.somewhere.bl.DbInterface;
import com.melleren.somewhere.bl.msg.GetShopCommendListRes;
import com.melleren.somewhere.gui.radar.Bool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShopCommentTab extends BaseShopInfoTab
{

	private ShopCommendList shopCommendList = null; //商家推荐列表
	private ShopCommendLeave shopCommendLeave = null; //商家推荐留言
	
	/**
	 * Chooses which child layoutBody shows: true for the comment list, false for the leave-comment
	 * form.
	 */
	private boolean isCommendList = true;

	public ShopCommentTab(Context context, ShopInfoDialog shopDialog)
	{
		super(context, shopDialog);
		LinearLayout.LayoutParams shopCommentTabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, shopDialog.getHeight());
		setLayoutParams(shopCommentTabParams);

		shopCommendList = new ShopCommendList(context, this);
		shopCommendLeave = new ShopCommendLeave(context, this);
	}

	@Override
	public void layoutBody(Object res)
	{
		// Only one child is attached at a time, so each call detaches everything and re-adds the
		// active child at the dialog's height.
		removeAllViews();
		if (isCommendList)
		{
			shopCommendList.layoutBody(res);
			LinearLayout.LayoutParams shopCommendListParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, shopDialog.getHeight());
			shopCommendList.setLayoutParams(shopCommendListParam);
			addView(shopCommendList);
		}
		else
		{
			shopCommendLeave.layoutBody(res);
			LinearLayout.LayoutParams shopcommendLeaveParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, shopDialog.getHeight());
			shopCommendLeave.setLayoutParams(shopcommendLeaveParam);
			addView(shopCommendLeave);
		}
	}

	@Override
	public int getCurPageNumber()
	{
		return isCommendList ? shopCommendList.getCurPageNumber() : shopCommendLeave.getCurPageNumber();
	}

	@Override
	public void getTailButtonState(Bool isHasSure, Bool isHasCancel)
	{
		// List mode shows only a cancel button; the form also gets a confirm button so the comment
		// can be sent.
		isHasCancel.value = true;
		if (isCommendList)
		{
			isHasSure.value = false;
		}
		else
		{
			isHasSure.value = true;
		}

	}

	/**
	 * Builds a local entry for the comment just entered and puts it first in the list child's
	 * stored response, then redraws; afterGiveToComment sets list mode before calling this.
	 */
	public void afterGiveToCommentOfShop(Object res)
	{
		Bl bl = shopDialog.getBl();
		DbInterface db = bl.getDbInterface();
		GetShopCommendListRes shopcommendRes = shopCommendList.getCommendList();
		List<GetShopCommendListRes.shopCommendInfo> list =shopcommendRes.getShopCommendList();
		GetShopCommendListRes.shopCommendInfo shopCommend;
		// The list holds at most five entries. With fewer than five, a fresh entry object comes
		// from the response. With five or more, the last entry is removed and reused, so a list of
		// 5 still has 5 after the new entry goes in at index 0.
		if (list.size() < 5)
		{
			// An empty list has no pages yet, so page count and current page are both set to 1 for
			// the first entry.
			if (list.size() == 0)
			{
				shopCommendList.setCountPage(1);
				shopCommendList.setCurrPage(1);
			}

			shopCommend = shopcommendRes.getShopCommendInfo();
		}
		else
		{
			int listIndex = list.size() - 1;
			shopCommend = list.get(listIndex);
			list.remove(listIndex);
		}
		// Reverses the form's grade index: 0 becomes 5, 1 becomes 4, and so on until 4 becomes 1.
		// Any other value is stored as 0.
		byte grade = shopCommendLeave.getGrade();
		switch (grade)
		{
			case 0:{
				grade = 5;
				break;
			}
			case 1:{
				grade = 4;
				break;
			}
			case 2:{
				grade = 3;
				break;
			}
			case 3:{
				grade = 2;
				break;
			}
			case 4:{
				grade = 1;
				break;
			}
			default:{
				grade = 0;
			}
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The current user id is stored as the nickname, and the time uses the device's default
		// time zone in minute precision.
		shopCommend.setNickName(db.getCurUserId());
		shopCommend.setGrade(grade);
		shopCommend.setExpense(shopCommendLeave.getExpense());
		shopCommend.setContent(shopCommendLeave.getContent());
		shopCommend.setDateTime(dateFormat.format(new Date()));
		list.add(0, shopCommend);

		// Redraws with no new response, refreshes the dialog buttons, and resets the list's
		// current index to 0 so the new top entry is selected before the dialog is shown again.
		layoutBody(null);
		setButtonVisibility();

		shopCommendList.setCurrIndex(0);
		shopDialog.show();
	}

	public ShopCommendLeave getShopCommendLeave()
	{
		return shopCommendLeave;
	}
	
	public boolean isCommendList()
	{
		return isCommendList;
	}

	public void setCommendList(boolean isCommendList)
	{
		this.isCommendList = isCommendList;
	}

	public void onSendGetRecommendByPage(byte typeId)
	{
		shopDialog.onSendGetShopInfoByPage(typeId);
	}

	public void onGiveShopComment(byte grade, int expense, String content)
	{
		shopDialog.onGiveShopComment(grade, expense, content);
	}

	public void setButtonVisibility()
	{
		shopDialog.setButtonVisibility();
	}

	/**
	 * Cancelling the form goes back to list mode and redraws with the same three-step order used
	 * for any mode switch.
	 */
	public void commendLeaveCancelOnClick()
	{
		setCommendList(true);
		layoutBody(null);
		setButtonVisibility();
	}

	public Bl getBl()
	{
		return shopDialog.getBl();
	}

	public void afterGiveToComment()
	{
		setCommendList(true);
		afterGiveToCommentOfShop(null);
	}
	
	@Override
	public void setScroll(boolean scroll)
	{
		// Each child's scroll view is set separately, so the inactive child already has the right
		// setting when it is shown.
		if (shopCommendList != null)
		{
			shopCommendList.getScrollView().setScroll(scroll);
		}
		if (shopCommendLeave != null)
		{
			shopCommendLeave.getScrollView().setScroll(scroll);
		}
	}
}
