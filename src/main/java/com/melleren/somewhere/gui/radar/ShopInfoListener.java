/*
 * Callbacks a shop details view uses to close, request info pages, show a shop on the map, post a
 * rated comment, upload photos and fetch offers, plus access to Bl and BaseView.
 */
package com.melleren.somewhere.gui.radar;

import com.melleren.somewhere.bl.Bl;
import com.melleren.somewhere.bl.msg.ScreenShopFriend;
import com.melleren.somewhere.gui.BaseView;

import java.util.Vector;

public interface ShopInfoListener {
    void dismiss();

    void onCancel();

    void onSendGetShopInfoMsg(ScreenShopFriend shop, byte infoType, int pageNumber);

    void onViewShopInMap(ScreenShopFriend shop);

    void onGiveShopComment(String comment, byte star, int shopId, String title, int flag, int pageNumber);

    void onSendUpdatingImageMsg(Vector<String> photoList);

    void onSendGetPreferentialMsg(String shopId, String shopName);  // 获取优惠信息

    Bl getBl();

    BaseView getBaseView();
}
