/*
 * A dialog for finding merchants that swaps a shop-type tab and a keyword tab inside one vertical
 * layout and slides in from the right. The constructor sizes the window, builds the frame and both
 * tabs, then prepares the animation. show plays a sound, reloads the current tab through
 * switchPage and starts the slide. findType, set by switchPage, decides which tab getScrollView
 * and setGridViewFocusable forward to.
 */
package com.melleren.somewhere.gui.radar.merchant;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.AudioPlayerManager;
import com.melleren.somewhere.gui.radar.FindMerchantAdapter;
import com.melleren.somewhere.pl.ExpandScrollView;
import com.melleren.somewhere.pl.UiSetting;
import com.melleren.somewhere.pl.WCLog;

public class FindMerchantAlert extends Dialog {
    Window window = null;
    WindowManager.LayoutParams param = null;
    private FindMerchantListener findMerchantList = null;
    private FindMerchantAdapter findMerchantAdapter = null;

    private Context context = null;

    ShopTypeFindTab shopTypeFindTab = null;
    KeywordFindTab keywordFindTab = null;

    public static final int DIALOG_SPACE = 20;
    FrameLayout frameLayout = null;
    LinearLayout mainLayout = null;

    private TranslateAnimation mTransformationStart;
    /**
     * 0 selects the shop-type tab and any other value the keyword tab. It starts at 0, so the
     * first show opens the shop-type tab.
     */
    private int findType;

    public FindMerchantAlert(Context context, FindMerchantListener listener, FindMerchantAdapter adapter) {
        super(context);

        findMerchantList = listener;
        this.context = context;
        this.findMerchantAdapter = adapter;

        window = getWindow();
        param = window.getAttributes();
        // This must come before setContentView, which init calls, because Android rejects a
        // feature request made after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 取消标题栏
        param.width = UiSetting.screenWidth;
        // Integer math: a 1100-pixel-high screen gives a 1000-pixel window.
        param.height = UiSetting.screenHeight * 10 / 11;
        param.x = 0;
        param.y = 0; //这个是相对中心位置所以0就是中心了
        // This int has alpha 0, so the decor background is transparent and the framepng drawable
        // is the visible frame.
        window.getDecorView().setBackgroundColor(0xFFFFFF);
        window.getDecorView().setPadding(0, 0, 0, 0);

        window.setAttributes(param);
        init();
        addAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void init() {
        FrameLayout.LayoutParams lp = null;

        LinearLayout.LayoutParams lpMain = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        frameLayout = new FrameLayout(context);
        mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        frameLayout.setBackgroundResource(R.drawable.framepng);
        mainLayout.setLayoutParams(lpMain);
        frameLayout.addView(mainLayout);
        setContentView(frameLayout);
        // These params exist only after setContentView, which attaches them to frameLayout.
        lp = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        lp.height = UiSetting.screenHeight * 10 / 11;
        // Screen width minus 1/32 of it: 480 becomes 480 - 15 = 465.
        lp.width = UiSetting.screenWidth - (UiSetting.screenWidth >> 5);
        frameLayout.setLayoutParams(lp);

        shopTypeFindTab = new ShopTypeFindTab(context, this);
        keywordFindTab = new KeywordFindTab(context, this);
    }

    public void switchPage(int index) {
        findType = index;
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any open soft keyboard before the current tab's views are removed.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mainLayout.getWindowToken(), 0);
        }

        mainLayout.removeAllViews();

        if (index == 0) {
            shopTypeFindTab.loadData();
        } else {
            keywordFindTab.loadData();
        }
    }

    public void show() {
        AudioPlayerManager.getInstance(findMerchantList.onGetContext()).playAudio(R.raw.alertload);

        // Re-runs switchPage with the last findType, so the layout is cleared and the tab reloaded
        // on every show.
        switchPage(findType);
        super.show();
        frameLayout.startAnimation(mTransformationStart);
    }

    public int getWidth() {
        return frameLayout.getLayoutParams().width;
    }

    public int getHeight() {
        // This is the measured height, which stays 0 until layout has run.
        return mainLayout.getHeight();
    }

    public FindMerchantListener getFindMerchantListener() {
        return findMerchantList;
    }

    public LinearLayout getMainLayout() {
        return mainLayout;
    }

    public FindMerchantAdapter getFindMerchantAdapter() {
        return findMerchantAdapter;
    }

    public void setFindMerchantAdapter(FindMerchantAdapter findMerchantAdapter) {
        this.findMerchantAdapter = findMerchantAdapter;
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    public void setFrameLayout(FrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

    public void dismiss() {
        // Skips the call when the dialog is not showing, so dismiss can be called repeatedly.
        if (isShowing()) {
            super.dismiss();
        }
    }

    public void addAnimation() {
        WCLog.Log("findMerchantDialogHeight:" + frameLayout.getLayoutParams().width);
        // Moves the frame from its own width to the right back to x = 0 over 400 ms. It needs init
        // to have set the frame width first.
        mTransformationStart = new TranslateAnimation(frameLayout.getLayoutParams().width, 0, 0, 0);
        mTransformationStart.setDuration(400);
        mTransformationStart.setInterpolator(new AccelerateInterpolator());
    }


    public ExpandScrollView getScrollView() {
        if (findType == 0) {
            return shopTypeFindTab.getScrollView();
        } else {
            return keywordFindTab.getScrollView();
        }
    }

    public void setGridViewFocusable(boolean focusable) {
        if (findType == 0) {
            shopTypeFindTab.setGridViewFocusable(focusable);
        } else {
            keywordFindTab.setGridViewFocusable(focusable);
        }
    }
}
