/*
 * Callbacks the merchant search dialog uses to run a keyword search, pick a shop type, read and
 * save keyword history, and reach the Context and DbInterface.
 */
package com.melleren.somewhere.gui.radar.merchant;

import android.content.Context;

import com.melleren.somewhere.bl.DbInterface;

import java.util.Vector;

public interface FindMerchantListener {

    void onFindMerchant(final String searchStr);

    Context onGetContext();

    void onSelectShopType(int idIndex, String typeName);

    Vector<String> onGetHistory(final String searchStr);

    DbInterface onGetDbInterface();

    void onSaveKeyword(String keyword);

}
