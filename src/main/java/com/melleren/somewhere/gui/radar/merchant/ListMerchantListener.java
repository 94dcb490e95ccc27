/*
 * Callback contract through which merchant list views reach their host. The host supplies the base
 * view, Bl object, context and current keyword. It also takes requests to fetch nearby shops,
 * offers, one shop's details and image updates, to show a shop on the map, or to post a shop
 * comment.
 */
package com.melleren.somewhere.gui.radar.merchant;

import android.content.Context;

import com.melleren.somewhere.bl.Bl;
import com.melleren.somewhere.bl.msg.GetShopOfAroundRes;
import com.melleren.somewhere.bl.msg.ScreenShopFriend;
import com.melleren.somewhere.gui.BaseView;

import java.util.Vector;

public interface ListMerchantListener {
    BaseView getBaseView();

    Bl getBl();

    void onSendGetPreferentialMsg(String serverId, String shopId);

    void onSendUpdatingImageMsg(Vector<String> response);

    void onClickOneShopOfLst(GetShopOfAroundRes getShopOfAroundRes, int type);

    void onGetShopOfAround(int type);

    void onGetOneShopInfoMsg(ScreenShopFriend response,
                             byte shopType, int serverId, boolean gotoLocation,
                             boolean showDialog);

    void onViewShopInMap(ScreenShopFriend response);

    void onGiveShopComment(String editText, byte type,
                           int serverId, String shopName, int totalStars, int tasteStars);

    String onGetKeyword();

    Context onGetContext();
}
