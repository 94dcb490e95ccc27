/*
 * Base for ShopInfoDialog tabs. Subclasses lay out a body from any object, control scrolling,
 * report the current page and fill the previous and next button state through Bool out-parameters.
 */
package com.melleren.somewhere.gui.radar.merchant;

import android.content.Context;
import android.widget.LinearLayout;

import com.melleren.somewhere.gui.radar.Bool;

public abstract class BaseShopInfoTab extends LinearLayout {
    /**
     * Starts true, and reset sets it back to true, so a new or reset tab reads as needing a
     * reload.
     */
    private boolean isReloadData = true;
    protected ShopInfoDialog shopDialog = null;

    public BaseShopInfoTab(Context context, ShopInfoDialog shopDialog) {
        super(context);
        this.shopDialog = shopDialog;
    }

    public abstract void layoutBody(Object obj);

    public abstract void setScroll(boolean isScroll);

    public abstract int getCurPageNumber();

    public abstract void getTailButtonState(Bool needPreviousTail, Bool needNextTail);

    public boolean getIsReloadData() {
        return isReloadData;
    }

    public void setIsReloadData(boolean isReloadData) {
        this.isReloadData = isReloadData;
    }

    public void reset() {
        isReloadData = true;
    }
}
