/*
 * Builds and runs a modal settings dialog with four collapsible sections: audio on or off, access
 * point, locate method and search area. show() plays a sound and calls init(), which reads the
 * access point list, builds every view through initAllControl() and initWhiffletree(), then marks
 * the stored choices read from the database and business layer. Selections are not taken from the
 * radio groups' own checked state; onClick records indices in fields such as mApSelectedId and
 * swaps button drawables by hand. saveButtonEvent checks those indices, writes them back and
 * notifies the listener before dismissing, while cancel only dismisses.
 */
package com.melleren.somewhere.gui.login;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.extlib.NetworkStyleManager;
import com.melleren.somewhere.MainActivity;
import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.AudioPlayerManager;
import com.melleren.somewhere.bl.Bl;
import com.melleren.somewhere.bl.DbInterface;
import com.melleren.somewhere.gui.BitmapManager;
import com.melleren.somewhere.pl.Alert;
import com.melleren.somewhere.pl.PhoneFunction;
import com.melleren.somewhere.pl.UiSetting;

import java.util.LinkedList;

/**
 * 系统设置框
 */
public class SystemSetupDialog implements View.OnClickListener,View.OnTouchListener {

    /**
     * IDs for the two dialog buttons, compared in onTouch to switch the pressed background;
     * saveButtonId works out to 2001, distinct from cancel and from the section header IDs 7000 to
     * 7003.
     */
    private static final int cancelButtonId = 2002;
    private static final int saveButtonId = cancelButtonId - 1;
    /**
     * Index values for the locate radio group; they match child order (base station first, then
     * GPS) and are the values handed to Bl.setLocateType on save.
     */
    private static final int BaseStationLocate = 0;
    private static final int GprsLocate = 1;
    /**
     * Called once after a successful save, just before the dialog is dismissed; saveButtonEvent
     * calls it directly, so it must be non-null by the time Save is pressed.
     */
    private OnSaveSysConfigListener listener = null;

    /**
     * The constructor casts the Activity it receives, so callers must pass a MainActivity or
     * construction throws ClassCastException.
     */
    private MainActivity mActivity = null;

    /**
     * Filled in init(); entry i corresponds to child i of mApRadioGroup because initAllControl
     * adds one radio button per entry in list order.
     */
    private LinkedList<NetworkStyleManager.AccessPoint> mApList = null;

    private Alert mDialog = null;

    private CheckBox mAudioCkb = null;
    /**
     * Audio state is tracked here rather than read back from the checkbox; onClick flips this flag
     * and then pushes it to the checkbox.
     */
    private boolean mAudioChecked = false;

    private RadioGroup mApRadioGroup = null;
    /**
     * Index of the chosen access point in both mApList and mApRadioGroup; -1 means none, which
     * makes save refuse with a tip.
     */
    private int mApSelectedId = -1;

    private BitmapManager bmpMgr = null;

    private Button mSaveButton = null;
    private Button mCancelButton = null;

    //定位设置
    private RadioGroup mLocateRadioGroup = null;
    private RadioButton mBaseStationLocateRadioButton = null;
    private RadioButton mGprsLocateRadioButton = null;
    /**
     * 0 for base station, 1 for GPS, -1 for nothing chosen; save rejects -1, and rejects 1 while
     * GPS is disabled.
     */
    private int mLocateSelectedId = -1;

    //检索范围
    byte mSearchAreaSelectedId = -1;
    /**
     * The chosen search area index is kept in mSearchAreaSelectedId just above; it stays -1 when
     * the stored type is neither 0 nor 1, and save writes it without checking it.
     */
    private RadioGroup mSearchAreaRadioGroup = null;
    private RadioButton m300MeterRadioButton = null;
    private RadioButton mFullScreenRadioButton = null;

    /**
     * One Toast is reused for every tip; callers set new text on it before calling show().
     */
    private Toast mTip = null;

    //分隔标签的个数
    private static final int WhiffletreeCount = 4;

    //分隔标签及其内容区的控件
    private TextView[] WhiffletreeTvList = null;
    /**
     * These arrays are parallel: index i holds the header label, arrow image, clickable header row
     * (ID 7000 + i), header frame and content layout of section i.
     */
    private ImageView[] WhiffletreeImgList = null;
    private RelativeLayout[] WhiffletreeLayoutList = null;
    private FrameLayout[] WhiffletreeFrmLayoutList = null;
    private LinearLayout[] ItemLayoutList = null;

    /**
     * The same params instances are shared by many views: LinearLayoutParams by header rows and
     * their backgrounds, mLinearLayoutParams (3 px top and bottom margin) by body rows, and
     * mRadioLayoutParams by every radio button.
     */
    private LinearLayout.LayoutParams LinearLayoutParams = null;
    private LinearLayout.LayoutParams mLinearLayoutParams = null;
    private RadioGroup.LayoutParams mRadioLayoutParams = null;


    /**
     * Only creates empty widgets, arrays and layout params; nothing is laid out, styled or
     * attached until show() runs init().
     */
    public SystemSetupDialog(Activity mAc, OnSaveSysConfigListener l) {
        mActivity = (MainActivity)mAc;

        this.bmpMgr = BitmapManager.getInstance(mAc);

        mDialog = new Alert(mAc);
        mAudioCkb = new CheckBox(mAc);
        mApRadioGroup = new RadioGroup(mAc);
        mLocateRadioGroup = new RadioGroup(mActivity);
        mSearchAreaRadioGroup = new RadioGroup(mActivity);
        mBaseStationLocateRadioButton = new RadioButton(mActivity);
        mGprsLocateRadioButton = new RadioButton(mActivity);
        m300MeterRadioButton = new RadioButton(mActivity);
        mFullScreenRadioButton = new RadioButton(mActivity); 

        WhiffletreeTvList = new TextView[WhiffletreeCount];
        WhiffletreeImgList = new ImageView[WhiffletreeCount];
        WhiffletreeLayoutList = new RelativeLayout[WhiffletreeCount];
        WhiffletreeFrmLayoutList = new FrameLayout[WhiffletreeCount];
        ItemLayoutList = new LinearLayout[WhiffletreeCount];

        mSaveButton = new Button(mAc);
        mCancelButton = new Button(mAc);
        // Created with empty text; the text is filled in just before each tip is shown.
        mTip = Toast.makeText(mAc, "", Toast.LENGTH_LONG);
        LinearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        mLinearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mLinearLayoutParams.bottomMargin = 3;
        mLinearLayoutParams.topMargin = 3;
        
        mRadioLayoutParams = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mRadioLayoutParams.bottomMargin = 3;
        mRadioLayoutParams.topMargin = 3;
        

        listener = l;
    }

    /**
     * The load sound starts first; init() then builds, fills and shows the dialog.
     */
    public void show() {
        AudioPlayerManager.getInstance(mActivity).playAudio(R.raw.alertload);
        this.init();
    }
    public void close() {
        if (this.mDialog != null)
            this.mDialog.dismiss();
    }

    private void init() {
        // The list must be read before initAllControl, which creates one radio button per entry.
        this.mApList = this.mActivity.getUi().getBl().getNetworkStyleManager().getApnList();

        this.initAllControl();

        DbInterface db = mActivity.getUi().getBl().getDbInterface();

        // Stored settings are applied only after the views exist, since the lookups below fetch
        // buttons with getChildAt.
        this.mAudioChecked = db.IsPlayAudio();
        this.mAudioCkb.setChecked(this.mAudioChecked);
        if (this.mAudioChecked)
            this.mAudioCkb.setButtonDrawable(R.drawable.checkbox_checked);
        else
            this.mAudioCkb.setButtonDrawable(R.drawable.checkbox_unchecked);


        RadioButton apRadioButton = null;

        boolean isFound = false;
        int index = 0;
        int count = this.mApList.size();

        // Looks for the access point whose name equals the stored network type; for a list A, B, C
        // with stored name B, index 1 gets the checked drawable and mApSelectedId becomes 1.
        for (index = 0; index < count; index++) {
            if (this.mApList.get(index).getName().equals(db.getSelectedNetworkType())) {
                apRadioButton = (RadioButton)this.mApRadioGroup.getChildAt(index);
                apRadioButton.setButtonDrawable(R.drawable.radio_checked);
                this.mApSelectedId = index;
                isFound = true;
                break;
            }
        }

        // With no match the first access point is chosen; with an empty list mApSelectedId stays
        // -1 and save shows the no-access-point tip.
        if (!isFound) {
            if (this.mApRadioGroup.getChildCount() > 0) {
                this.mApSelectedId = 0;
                apRadioButton = (RadioButton)this.mApRadioGroup.getChildAt(mApSelectedId);
                apRadioButton.setButtonDrawable(R.drawable.radio_checked);
            }
            else
                this.mApSelectedId = -1;
        }

        RadioButton locateRadioButton = null;
        Bl bl = mActivity.getUi().getBl();
         // Only locate types 0 and 1 mark a button; any other value leaves mLocateSelectedId at
         // -1, so the user must pick one before save succeeds.
         switch (bl.getLocateType()) {
             case 0:
                 locateRadioButton = (RadioButton)this.mLocateRadioGroup.getChildAt(0);
                 locateRadioButton.setButtonDrawable(R.drawable.radio_checked);
                 this.mLocateSelectedId = 0;
                 break;

             case 1:
                 locateRadioButton = (RadioButton)this.mLocateRadioGroup.getChildAt(1);
                 locateRadioButton.setButtonDrawable(R.drawable.radio_checked);
                 this.mLocateSelectedId = 1;
                 break;

             default:
                 break;
         }

         // Same pattern for the search area read from the database, reusing the locateRadioButton
         // variable for the search area buttons.
         switch (db.getSearchAreaType()) {
         case 0:
        	 locateRadioButton = (RadioButton)this.mSearchAreaRadioGroup.getChildAt(0);
        	 locateRadioButton.setButtonDrawable(R.drawable.radio_checked);
             this.mSearchAreaSelectedId = 0;
             break;

         case 1:
        	 locateRadioButton = (RadioButton)this.mSearchAreaRadioGroup.getChildAt(1);
        	 locateRadioButton.setButtonDrawable(R.drawable.radio_checked);
             this.mSearchAreaSelectedId = 1;
             break;

         default:
             break;
     }
    }

    /**
     * Black text is set here, but initAllControl overrides the checkbox text colour with white
     * right after calling this.
     */
    private void initMusicCheckBox(CheckBox cb) {
        cb.setTextColor(Color.BLACK);
        cb.setTextSize(18);
        cb.setOnClickListener(this);
    }
    /**
     * Every radio starts with the unchecked drawable; the checked look is drawn later by init and
     * onClick, since selection is shown manually.
     */
    private void initRadioButton(RadioButton rb) {
        rb.setTextColor(Color.BLACK);
        rb.setTextSize(18);
        rb.setButtonDrawable(R.drawable.radio_unchecked);
        rb.setOnClickListener(this);
    }

    /**
     * Builds four header rows, each a label on the left (half the screen wide) and an arrow image
     * on the right, layered over a page_tab background inside a FrameLayout.
     */
    private void initWhiffletree(){
        RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(UiSetting.screenWidth/2,LayoutParams.WRAP_CONTENT);
        lpLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        TextView mTextView = new TextView(mActivity);
        mTextView.setTextSize(18);
        // Vertically centres the label in the tab: topMargin is half the tab height minus half a
        // text line, e.g. a 60 px tab and 24 px line give 30 - 12 = 18 px.
        int iTextViewHeight = mTextView.getLineHeight();
        lpLeft.topMargin = bmpMgr.page_tab.getHeight()/2 - iTextViewHeight/2;

        RelativeLayout.LayoutParams lpRight = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        lpRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        for(int i = 0; i< WhiffletreeCount; i++){
            WhiffletreeTvList[i] = new TextView(mActivity);
            WhiffletreeImgList[i] = new ImageView(mActivity);
            WhiffletreeLayoutList[i] = new RelativeLayout(mActivity);
            WhiffletreeFrmLayoutList[i] = new FrameLayout(mActivity);
            ItemLayoutList[i] = new LinearLayout(mActivity);

            WhiffletreeTvList[i].setTextColor(Color.BLACK);
            WhiffletreeTvList[i].setTextSize(18);
            WhiffletreeTvList[i].setLayoutParams(lpLeft);

            WhiffletreeImgList[i].setImageBitmap(bmpMgr.indentation);
            WhiffletreeImgList[i].setLayoutParams(lpRight);
            // Equal top and bottom padding centre the arrow bitmap within the tab height, with 10
            // px kept from the right edge.
            WhiffletreeImgList[i].setPadding(0, bmpMgr.page_tab.getHeight()/2 - bmpMgr.indentation.getHeight()/2,10 ,bmpMgr.page_tab.getHeight()/2 - bmpMgr.indentation.getHeight()/2);

            // The ID 7000 + i lets onClick map a header click back to section index i.
            WhiffletreeLayoutList[i].setId(i + 7000);
            WhiffletreeLayoutList[i].setOnClickListener(this);
            WhiffletreeLayoutList[i].setLayoutParams(LinearLayoutParams);
            WhiffletreeLayoutList[i].addView(WhiffletreeTvList[i]);
            WhiffletreeLayoutList[i].addView(WhiffletreeImgList[i]);

            ImageView imageView = new ImageView(mActivity);
            imageView.setLayoutParams(LinearLayoutParams);
            // This background image has no click listener; it is added first, so the header row
            // added after it sits on top and receives the clicks.
            imageView.setId(i);
            imageView.setBackgroundResource(R.drawable.page_tab);

            WhiffletreeFrmLayoutList[i].addView(imageView);
            WhiffletreeFrmLayoutList[i].addView(WhiffletreeLayoutList[i]);
        }
    }



    private void initAllControl() {
        // Dialog width is 90% of the screen width from PhoneFunction, e.g. 480 gives 432; its
        // height, set later, is 15/17 of the display height, e.g. 800 gives 705 after integer
        // division.
        int screen_height = this.mActivity.getWindowManager().getDefaultDisplay().getHeight();

        int screen_width = PhoneFunction.getScreenSize(null)[0];
        screen_width = screen_width * 9 / 10;
        this.mDialog.setWidth(screen_width);

        LinearLayout.LayoutParams lpContext = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpContext.gravity = Gravity.CENTER_HORIZONTAL;

        /* 标题部分*/
        LinearLayout titleLinearLayout = new LinearLayout(this.mActivity);
        titleLinearLayout.setLayoutParams(lpContext);

        TextView titleTextView = new TextView(this.mActivity);
        titleTextView.setTextColor(Color.BLACK);
        titleTextView.setText(R.string.system_set);
        titleTextView.setTextSize(20);
        titleLinearLayout.addView(titleTextView);

        this.mDialog.setTitle(titleLinearLayout);
        this.mDialog.setTitleBackImage(R.drawable.noticetab);

        /*内容部分*/
        //WhiffletreeTab
        initWhiffletree();

        // This label order fixes each section index: 0 audio, 1 access point, 2 locate, 3 search
        // area; ItemLayoutList below is filled in the same order.
        WhiffletreeTvList[0].setText(R.string.system_set_music_set);
        WhiffletreeTvList[1].setText(R.string.system_set_ap_set);
        WhiffletreeTvList[2].setText(R.string.system_set_locate_set);
        WhiffletreeTvList[3].setText(R.string.system_set_search_area_set);

        this.initMusicCheckBox(this.mAudioCkb);
        this.mAudioCkb.setText(R.string.system_set_music);
        this.mAudioCkb.setTextColor(Color.WHITE);
        this.mAudioCkb.setOnClickListener(this);

        RadioButton apRadio = null;

        // One radio button per access point in list order, so child index equals list index, which
        // init, onClick and saveButtonEvent all rely on.
        for (NetworkStyleManager.AccessPoint ap : this.mApList) {
            apRadio = new RadioButton(this.mActivity);
            this.initRadioButton(apRadio);

            apRadio.setText(ap.getName());
            apRadio.setTextColor(Color.WHITE);
            this.mApRadioGroup.addView(apRadio,mRadioLayoutParams);
        }

        // Base station is added before GPS so children 0 and 1 line up with BaseStationLocate and
        // GprsLocate.
        this.initRadioButton(mBaseStationLocateRadioButton);
        this.mBaseStationLocateRadioButton.setText(R.string.system_set_locate_base_station);
        this.mBaseStationLocateRadioButton.setTextColor(Color.WHITE);
        this.mLocateRadioGroup.addView(mBaseStationLocateRadioButton,mRadioLayoutParams);

        this.initRadioButton(mGprsLocateRadioButton);
        this.mGprsLocateRadioButton.setText(R.string.system_set_locate_gps);
        this.mGprsLocateRadioButton.setTextColor(Color.WHITE);
        this.mLocateRadioGroup.addView(mGprsLocateRadioButton,mRadioLayoutParams);

        // Child 0 maps to search area type 0 and child 1 to type 1, matching the values init reads
        // and save writes.
        this.initRadioButton(m300MeterRadioButton);
        this.m300MeterRadioButton.setText(R.string.system_set_search_area_600_set);
        this.m300MeterRadioButton.setTextColor(Color.WHITE);
        this.mSearchAreaRadioGroup.addView(m300MeterRadioButton,mRadioLayoutParams);
                
        this.initRadioButton(mFullScreenRadioButton);
        this.mFullScreenRadioButton.setText(R.string.system_set_search_area_full_set);
        this.mFullScreenRadioButton.setTextColor(Color.WHITE);
        this.mSearchAreaRadioGroup.addView(mFullScreenRadioButton,mRadioLayoutParams);

        ItemLayoutList[0].addView(this.mAudioCkb);
        ItemLayoutList[1].addView(this.mApRadioGroup);
        ItemLayoutList[2].addView(this.mLocateRadioGroup);
        ItemLayoutList[3].addView(this.mSearchAreaRadioGroup);

        this.mDialog.setBodyBackImage(R.drawable.columnbackground);

        LinearLayout bodyLinearLayout = new LinearLayout(this.mActivity);
        bodyLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        bodyLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // The body alternates header frame and content, so each header i sits directly above its
        // content i; every content layout starts visible.
        for(int i = 0; i < WhiffletreeCount; i++){
            bodyLinearLayout.addView(WhiffletreeFrmLayoutList[i],mLinearLayoutParams);
            bodyLinearLayout.addView(ItemLayoutList[i],mLinearLayoutParams);
        }
        bodyLinearLayout.setOrientation(LinearLayout.VERTICAL);

        titleLinearLayout.setLayoutParams(lpContext);

        this.mSaveButton.setId(saveButtonId);
        this.mSaveButton.setTextColor(Color.WHITE);
        
        this.mSaveButton.setBackgroundResource(R.drawable.buttonnormal);
        this.mSaveButton.setText(R.string.button_save);
        this.mSaveButton.setOnTouchListener(this);
        // Clicks on Save and Cancel go to these anonymous listeners, not to this.onClick; onTouch
        // only swaps their backgrounds.
        this.mSaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveButtonEvent();
            }
        });

        this.mCancelButton.setId(cancelButtonId);
        this.mCancelButton.setTextColor(Color.WHITE);
        this.mCancelButton.setBackgroundResource(R.drawable.buttonnormal);
        this.mCancelButton.setText(R.string.button_cancel);
        this.mCancelButton.setOnTouchListener(this);
        this.mCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancelButtonEvent();
            }
        });

        LinearLayout llBtCtn = new LinearLayout(this.mSaveButton.getContext());
        // Each button is a third of the dialog width, and equal weight 1 shares any spare width
        // between the two; getWidth here reads the width set on the dialog earlier.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(this.mDialog.getWidth()/3, LayoutParams.WRAP_CONTENT);
        lp.setMargins(5, 0, 5, 0); // setMargins(int left, int top, int right, int bottom)
        lp.weight = 1; // 设置按钮的权值
        this.mSaveButton.setLayoutParams(lp); // 保存按钮加入左布局
        this.mCancelButton.setLayoutParams(lp); // 取消按钮加入右布局
        llBtCtn.addView(this.mSaveButton);
        llBtCtn.addView(this.mCancelButton);

        // The body is added, the height set and the buttons added before show(), which is called
        // last.
        this.mDialog.addView(bodyLinearLayout);
        this.mDialog.setHeight(screen_height * 15/17);
        this.mDialog.addButton(llBtCtn);
        this.mDialog.show();
    }


    /**
     * Checks run in order and stop at the first failure with a tip, writing nothing: the access
     * point index must lie inside its group, the locate index inside its group, and GPS needs GPS
     * enabled. Only then are all four settings stored and the listener notified.
     */
    private void saveButtonEvent() {

        Bl bl = mActivity.getUi().getBl();
        DbInterface db = bl.getDbInterface();

        if (this.mApSelectedId < 0 || this.mApSelectedId >= this.mApRadioGroup.getChildCount()) {
            this.mTip.setText(R.string.system_set_no_choice_ap);
            this.mTip.show();
            return;
        }

        if(this.mLocateSelectedId < 0 || this.mLocateSelectedId >= this.mLocateRadioGroup.getChildCount()){
            this.mTip.setText(R.string.system_set_no_choice_locate);
            this.mTip.show();
            return;
        }else if(this.mLocateSelectedId == 1 && !mActivity.getUi().getBl().isGpsEnable()){
        	this.mTip.setText(R.string.system_set_no_gps);
            this.mTip.show();
            return;
        }

        db.setIsPlayAudio(this.mAudioChecked);
        
        db.setSearchAreaType(mSearchAreaSelectedId);
        
        // Stores the access point by name, e.g. mApSelectedId 2 passes the name of mApList.get(2).
        bl.getNetworkStyleManager().setAccessPoint(this.mApList.get(this.mApSelectedId).getName());

        bl.setLocateType(this.mLocateSelectedId);

        // The listener runs after every value is stored, so it sees the new settings.
        listener.onSaveSysConfig();

        this.mDialog.dismiss();
    }
    private void cancelButtonEvent() {
        this.mDialog.dismiss();
    }

    /**
     * Toggles one section: an open section is hidden and its arrow becomes expand, a hidden one is
     * shown with the indentation arrow; any other visibility is left unchanged.
     */
    private void setVisibility(int index){
        if(ItemLayoutList[index].getVisibility() == View.GONE){
            ItemLayoutList[index].setVisibility(View.VISIBLE);
            WhiffletreeImgList[index].setImageBitmap(bmpMgr.indentation);
        }else if(ItemLayoutList[index].getVisibility() == View.VISIBLE){
            ItemLayoutList[index].setVisibility(View.GONE);
            WhiffletreeImgList[index].setImageBitmap(bmpMgr.expand);
        }

    }

    /**
     * Header IDs are tested first, e.g. a view with ID 7002 toggles section 2 and returns;
     * otherwise the checkbox is checked, then which radio group is the clicked view's parent.
     */
    public void onClick(View v) {
        for(int i = 0; i < WhiffletreeCount; i++){
            if (v.getId() == i+7000) {
                setVisibility(i);
                return;
            }
        }

        if (v == this.mAudioCkb) {
            // Flips the stored flag rather than reading the checkbox, then redraws the checkbox to
            // match.
            this.mAudioChecked = !this.mAudioChecked;
            this.mAudioCkb.setChecked(mAudioChecked);
            if (this.mAudioChecked)
                this.mAudioCkb.setButtonDrawable(R.drawable.checkbox_checked);
            else
                this.mAudioCkb.setButtonDrawable(R.drawable.checkbox_unchecked);
        }
        else if (v.getParent() == this.mApRadioGroup) {
            RadioButton radioButton = null;
            int count = this.mApRadioGroup.getChildCount();

            // Draws only the clicked button as checked, all others as unchecked, and records its
            // index as the selected access point.
            for (int index = 0; index < count; index++) {
                radioButton = (RadioButton)this.mApRadioGroup.getChildAt(index);
                if (v == radioButton) {
                    this.mApSelectedId = index;
                    radioButton.setButtonDrawable(R.drawable.radio_checked);
                }
                else
                    radioButton.setButtonDrawable(R.drawable.radio_unchecked);
            }
        }else if(v.getParent() == this.mLocateRadioGroup){
            RadioButton radioButton = null;
            int count = this.mLocateRadioGroup.getChildCount();

            for (int index = 0; index < count; index++) {
                radioButton = (RadioButton)this.mLocateRadioGroup.getChildAt(index);
                if (v == radioButton)
                    radioButton.setButtonDrawable(R.drawable.radio_checked);
                else
                    radioButton.setButtonDrawable(R.drawable.radio_unchecked);
            }

            // Maps the clicked position to a locate type; picking GPS while it is disabled still
            // records the choice but shows a tip, and save then refuses it.
            if(v == this.mLocateRadioGroup.getChildAt(0))
             this.mLocateSelectedId = BaseStationLocate;

            if(v == this.mLocateRadioGroup.getChildAt(1)){
             this.mLocateSelectedId = GprsLocate;
             if(!mActivity.getUi().getBl().isGpsEnable()){
                 this.mTip.setText(R.string.system_set_no_gps);
                 this.mTip.show();
             }
            }

        }else if(v.getParent() == this.mSearchAreaRadioGroup){
        	RadioButton radioButton = null;
            int count = this.mSearchAreaRadioGroup.getChildCount();

            for (int index = 0; index < count; index++) {
            	radioButton = (RadioButton)this.mSearchAreaRadioGroup.getChildAt(index);
                if (v == radioButton)
                	radioButton.setButtonDrawable(R.drawable.radio_checked);
                else
                	radioButton.setButtonDrawable(R.drawable.radio_unchecked);
            }

            // Maps the clicked position to search area type 0 or 1.
            if(v == this.mSearchAreaRadioGroup.getChildAt(0))
             this.mSearchAreaSelectedId = 0;

            if(v == this.mSearchAreaRadioGroup.getChildAt(1)){
             this.mSearchAreaSelectedId = 1;
            }

        }
    }

    /**
     * Returns false so the click is still delivered to the buttons' click listeners; down shows
     * the focus background and up restores the normal one.
     */
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (id == saveButtonId || id == cancelButtonId) {
                    v.setBackgroundResource(R.drawable.buttonfocus);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (id == saveButtonId || id == cancelButtonId) {
                    v.setBackgroundResource(R.drawable.buttonnormal);
                }
                break;

            default:
                break;
        }

        return false;
    }

    /**
     * Implemented by the caller to react once new settings have been stored.
     */
    public static interface OnSaveSysConfigListener {
        void onSaveSysConfig();
    }
    
}
