/*
 * Shows a notice screen with a new-activity text, an optional join button and an opened-city list,
 * drawn over a custom background frame. The constructor builds the view tree, raises a progress
 * bar animated by a timer task, and sends the start-notes request. runThread receives the
 * GetNotesRes reply, fills the texts through setData, lowers the bar and, on a first login, shows
 * a ServiceItemAlert. The map button goes through afterCityData to jumpToMap, which may raise the
 * bar again. The static lockFlag is shared by every instance: the touch, click and back handlers
 * act only while it is false, and the cancel runnable acts only while it is true.
 */
package com.melleren.somewhere.gui.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.Bl;
import com.melleren.somewhere.bl.DbInterface;
import com.melleren.somewhere.bl.msg.GetNotesRes;
import com.melleren.somewhere.gui.BaseView;
import com.melleren.somewhere.gui.BitmapManager;
import com.melleren.somewhere.gui.UIInterface;
import com.melleren.somewhere.gui.ViewId;
import com.melleren.somewhere.gui.wap.WapView;
import com.melleren.somewhere.pl.MenuDialog;
import com.melleren.somewhere.pl.MenuItemWl;
import com.melleren.somewhere.pl.ProgressBar;
import com.melleren.somewhere.pl.Tools;
import com.melleren.somewhere.pl.UiSetting;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>文件名称：NoticeView.java</p>
 *
 * <p>文件描述：新的活动和登录成功后的一些信息系提示</p>
 */
public class NoticeView extends BaseView implements View.OnTouchListener, View.OnClickListener {
    /**
     * Delay and period, in milliseconds, of the progress timer task. At one percent per tick, the
     * shown value reaches its 99% cap after about 30 seconds.
     */
    public static final int KProgressBarTime = 300;
    /**
     * 锁定标志
     * 显示进度条时置为true
     */
    public static boolean lockFlag = false;
    /**
     * Stays 0 until a start-notes reply of type 1 reaches runThread, which sets it to 1.
     */
    private int type = 0;// 获取标识
    /**
     * Filled only by setData. linkURL decides whether the join button is shown and what WapView
     * loads.
     */
    private String desc, linkTitle, linkURL, cityNotice;// 获取的文字
    /**
     * Root of the screen: the drawn background view at the bottom, the content layout over it, and
     * the progress bar raised on top.
     */
    private FrameLayout mainView = null;
    private ProgressBar progressBar = null;
    /**
     * One params object is shared by several layouts and by btn2, so the bottom margin set in
     * construct applies to all of them.
     */
    LayoutParams lpWarp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    private TimerTask progressBarTask = null;
    /**
     * Single timer that runs every ProgressBarTask; the constructor creates it once.
     */
    private Timer otherTimer = null;
    /**
     * Counter advanced by the timer task on each tick; jumpToMap resets it to 0 before restarting
     * the task.
     */
    private int progressBarValue = 0;
    private String progressBarInfo = null;
    private Bl bl;
    private DbInterface db;
    private int keyIndex = 0;
    /**
     * 第一次登陆时，显示和服务项相关的按钮的提示
     */
    private ServiceItemAlert serviceItemAlert = null;
    /**
     * Field initializers run after the super constructor and before the constructor body. Indices
     * used here: 0 title, 1 opened-city label, 3 map button, 4 join button, 5 waiting text, 6
     * data-ready text.
     */
    private final String[] strs = {getUi().getContext().getResources().getString(R.string.newactivity),
            getUi().getContext().getResources().getString(R.string.opencity),
            getUi().getContext().getResources().getString(R.string.nexttimedisplay),
            getUi().getContext().getResources().getString(R.string.joinmap),
            getUi().getContext().getResources().getString(R.string.joinnow),
            getUi().getContext().getResources().getString(R.string.getdata_wait),
            getUi().getContext().getResources().getString(R.string.get_data_ok),};
    private TextView tvTitle;
    private LinearLayout llmain,// 主布局
            llchildren,// 各个内容布局
            lnewactivity,// 新活动
            llnotice,// 开通城市
            llbtn,// 新活动按钮布局
            llbotton,// 入住
            llcb;// 下次不提示
    private ScrollView svActivity;
    // ui设置
    int mScreenWidth = this.getUi().getContext().getWindowManager().getDefaultDisplay().getWidth();
    int mScreenHeight = this.getUi().getContext().getWindowManager().getDefaultDisplay().getHeight();
    /**
     * The integer division happens before the float conversion, so 800 by 480 gives 1.0, not 1.67.
     */
    float size = mScreenHeight / mScreenWidth;
    float fontHeight = 0;
    /**
     * These are the objects held in BitmapManager's fields, read by reference, so clearMemory
     * recycles the manager's own bitmaps.
     */
    private Bitmap but1 = BitmapManager.getInstance(getUi().getContext()).shoptype_select;
    private Bitmap but2 = BitmapManager.getInstance(getUi().getContext()).buttonnormal;
    private Bitmap mLoadBmp;
    private NoticeLoadView nlView;
    private Bitmap frame9;// 框9图
    private Bitmap tab9;// 标题框
    private Button btn1, btn2;
    private CheckBox cb1;
    private TextView openNoticeStr, newActivityDetail, openNotice;// 活动名，开通城市名
    /**
     * 构造函数
     *
     * @param ui
     */
    public NoticeView(UIInterface ui, int viewId) {
        // The order matters. nlView must exist before construct adds it to mainView, and mainView
        // must exist before the bar is raised over it. The timer task starts before the request is
        // sent, so the bar animates while the reply is awaited; runThread handles that reply under
        // arg1 158.
        super(ui, viewId);
        bl = this.getUi().getBl();
        db = bl.getDbInterface();
        nlView = new NoticeLoadView(getUi().getContext());
        nlView.setView(this);
        construct();

        progressBar = ProgressBar.createProgressBar(this, 0, 100, 0, "", true);
        progressBar.addCancelButton(nlView.cancelPbRunnable);
        progressBar.raise(mainView);
        if (otherTimer == null) {
            otherTimer = new Timer();
        }
        // The waiting text becomes the prefix that each tick of the timer task appends the
        // percentage to.
        this.progressBarInfo = strs[5];
        this.enableProgressBarTask();
        getUi().getReqMsgSender().sendStartNotesMsg();
        nlView.invalidate();
    }

    /**
     * Called with the fields of a GetNotesRes of type 1. btn1 is added to the layout only here and
     * only for a non-empty link, so without a link the join button never appears.
     */
    public void setData(String desc, String linkTitle, String linkURL, String cityNotice) {
        this.desc = desc;
        this.linkTitle = linkTitle;
        this.linkURL = linkURL;
        this.cityNotice = cityNotice;
        newActivityDetail.setText(desc);// 设置新活动信息
        openNoticeStr.setText(Tools.replaceStr(cityNotice));// 设置开通城市
        if (!linkURL.equals("")) {
            llbtn.addView(btn1);
        }
    }

    public FrameLayout getMainFrameLayout() {
        return mainView;
    }

    @Override
    protected void init() {
    }

    @Override
    protected void layout() {
        // Reuses the tree built by the constructor; construct runs here only if mainView is null.
        if (mainView != null) {
            getUi().getContext().setContentView(mainView);
        } else {
            construct();
            getUi().getContext().setContentView(mainView);
        }
    }

    /**
     * mainView holds nlView under llmain. llmain stacks a weighted scroll view, which takes the
     * remaining height, above the bottom row with the map button. The scroll view holds the
     * new-activity block (title, detail, button row) and the opened-city block.
     */
    private void construct() {
        // One eighth of the screen width, e.g. 60 px on a 480-wide screen. The top padding starts
        // from the same offset that onDraw uses for the title baseline.
        int startX = mScreenWidth >> 3;
        fontHeight = Tools.getFontHeight(Tools.getFontSize(0));
        lpWarp.setMargins(0, 0, 0, 5);
        // 主布局
        mainView = new FrameLayout(getUi().getContext());
        mainView.addView(nlView);// 背景框
        llmain = new LinearLayout(getUi().getContext());
        llmain.setOrientation(LinearLayout.VERTICAL);
        llmain.setLayoutParams(lpWarp);
        llmain.setPadding(28, startX + 23, 28, startX + 10);
        mainView.addView(llmain);

        // 添加新活动布局
        llchildren = new LinearLayout(getUi().getContext());
        llchildren.setOrientation(LinearLayout.VERTICAL);
        llchildren.setLayoutParams(lpWarp);
        // 新活动
        lnewactivity = new LinearLayout(getUi().getContext());
        lnewactivity.setOrientation(LinearLayout.VERTICAL);
        lnewactivity.setLayoutParams(lpWarp);
        lnewactivity.setPadding(5, 0, 5, 3);
        tvTitle = new TextView(getUi().getContext());
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setPadding(5, 0, 5, 3);
        tvTitle.setText(strs[0]);
        tvTitle.setBackgroundResource(R.drawable.columnbackground);
        lnewactivity.addView(tvTitle);

        newActivityDetail = new TextView(getUi().getContext());
        newActivityDetail.setTextSize(20);
        newActivityDetail.setTextColor(Color.WHITE);
        newActivityDetail.setPadding(5, 0, 5, 3);
        newActivityDetail.setBackgroundResource(R.drawable.columnbackground);
        lnewactivity.addView(newActivityDetail);
        llchildren.addView(lnewactivity);

        //滚动条
        svActivity = new ScrollView(getUi().getContext());
        LayoutParams lp = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp.weight = 1.0f;
        svActivity.setLayoutParams(lp);
        llmain.addView(svActivity);
        svActivity.setScrollContainer(true);
        svActivity.setFocusable(true);

        //新活动按钮
        llbtn = new LinearLayout(getUi().getContext());// 按钮布局
        llbtn.setOrientation(LinearLayout.VERTICAL);
        llbtn.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        llbtn.setBackgroundResource(R.drawable.columnbackground);
        llbtn.setPadding(0, 0, 0, 20);
        // Created here but left out of llbtn; setData adds it. Its id 0 and btn2's id 1 are what
        // onTouch and onClick switch on.
        btn1 = new Button(getUi().getContext());
        btn1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        btn1.setId(0);
        btn1.setText(strs[4]);
        btn1.setTextColor(Color.WHITE);
        btn1.setBackgroundResource(R.drawable.shoptype_select);
        btn1.setOnClickListener(this);
        btn1.setOnTouchListener(this);
        llbtn.setGravity(Gravity.CENTER_HORIZONTAL);
        lnewactivity.addView(llbtn);

        // 开通Notice
        llnotice = new LinearLayout(getUi().getContext());// 添加开通城市布局
        llnotice.setOrientation(LinearLayout.VERTICAL);
        llnotice.setLayoutParams(lpWarp);
        openNotice = new TextView(getUi().getContext());
        openNotice.setTextSize(18);
        openNotice.setTextColor(Color.BLACK);
        openNotice.setPadding(5, 0, 5, 5);
        openNotice.setText(strs[1]);
        llnotice.addView(openNotice);
        openNoticeStr = new TextView(getUi().getContext());
        openNoticeStr.setTextSize(20);
        openNoticeStr.setTextColor(Color.BLACK);
        openNoticeStr.setPadding(5, 0, 5, 25);
        llnotice.addView(openNoticeStr);
        llchildren.addView(llnotice);
        svActivity.addView(llchildren);

        //入住地图按钮
        llbotton = new LinearLayout(getUi().getContext());
        llbotton.setOrientation(LinearLayout.HORIZONTAL);
        llbotton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        btn2 = new Button(getUi().getContext());
        btn2.setLayoutParams(lpWarp);
        btn2.setId(1);
        btn2.setText(strs[3]);
        btn2.setPadding(0, 0, 0, 20);
        btn2.setTextColor(Color.WHITE);
        btn2.setBackgroundResource(R.drawable.buttonnormal);
        btn2.setOnTouchListener(this);
        btn2.setOnClickListener(this);
        // Half the screen width minus 10, e.g. 230 px on a 480-wide screen.
        int buttonWidth = (mScreenWidth >> 1) - 10;
        btn2.setWidth(buttonWidth);
        llbotton.setGravity(Gravity.CENTER_HORIZONTAL);

        llbotton.addView(btn2);
        llmain.addView(llbotton);

    }

    @Override
    public boolean onKeyDownView(int keyCode, KeyEvent event) {
        // Back only lowers a running progress bar, and only while unlocked. The method returns
        // false in every case.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (lockFlag == false && keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                    if (progressBar.isProcessing()) {
                        progressBar.sink(null, true);
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onOrientationChanged(int orientation) {

    }

    @Override
    public boolean onKeyUpView(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEventView(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTrackballEventView(MotionEvent event) {
        return false;
    }

    @Override
    protected void runThread(Message msg) {
        // The top byte of what selects the message kind, and only kind 0 is handled. For example,
        // what 0x01000000 gives 1 and is ignored apart from the redraw.
        int msgType = (msg.what >> 24) & 0xFF;
        switch (msgType) {
            case 0:// 发消息响应或者出错
                switch (msg.arg1) {
                    case 138:// 记录城市id响应
                        // afterCityData updates the bar and moves toward the map first; the bar is
                        // lowered and the lock cleared only after it returns.
                        nlView.afterCityData();
                        progressBar.sink(null, true);
                        this.lockFlag = false;
                        break;
                    case 158:// 启动消息响应
                        GetNotesRes res = (GetNotesRes) msg.obj;
                        // Only type 1 carries content. Otherwise the texts stay empty and btn1
                        // stays hidden.
                        if (res.getType() == 1) {
                            type = 1;// 表示有新活动或开通城市的信息
                            setData(res.getStr1(), res.getLinkAddress(), res.getLinkAddURL(),
                                    res.getOpenNotes());
                        }
                        progressBar.sink(null, true);
                        this.lockFlag = false;
                        // Stops the percentage animation; it restarts only when jumpToMap
                        // schedules a new task.
                        progressBarTask.cancel();
                        // The service-item alert is shown only on a first login, after the notice
                        // content is in place.
                        if (getUi().getBl().getDbInterface().IsFirstLogin()) {
                            serviceItemAlert = new ServiceItemAlert(bl);
                            serviceItemAlert.show();
                        }
                        break;
                }
                break;
            default:
                break;
        }
        // Redraws only the background view, after every message.
        invalidate();
    }

    @Override
    protected void unInit() {

    }

    @Override
    public void viewMenuCreate(MenuDialog menu) {
    }

    @Override
    public void viewMenuCreate(Menu menu) {
    }

    @Override
    public void viewMenuItemCmd(MenuItemWl item) {
    }

    @Override
    public void viewMenuItemCmd(MenuItem item) {
    }

    /**
     * 通知View页面关于消息的错误响应
     *
     * @param commandIdoFMsg msgId or commandId
     * @param requestId
     * @param errorCode
     * @param errMsg
     */
    public void notifyErrMsgResponse(int commandIdoFMsg, int requestId, int errorCode, String errMsg) {
        // Delegates to nlView, which lowers the bar and may show a toast or open the map.
        nlView.notifyErrMsgResponse(commandIdoFMsg, requestId, errorCode, errMsg);
    }

    public void invalidate() {
        // Only the drawn background is redrawn; the child views refresh themselves.
        nlView.invalidate();
    }

    /**
     * Swaps the pressed and normal backgrounds of btn1 (id 0) and btn2 (id 1), and changes nothing
     * while locked. Returning false lets the click listener still receive the tap.
     */
    public boolean onTouch(View view, MotionEvent event) {
        if (lockFlag == false) {
            int id = view.getId();
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    switch (id) {
                        case 0:
                            view.setBackgroundResource(R.drawable.shoptype_select);
                            break;
                        case 1:
                            view.setBackgroundResource(R.drawable.buttonnormal);
                            break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    switch (id) {
                        case 0:
                            view.setBackgroundResource(R.drawable.shoptype_select);
                            break;
                        case 1:
                            view.setBackgroundResource(R.drawable.buttonnormal);
                            break;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    switch (id) {
                        case 0:
                            view.setBackgroundResource(R.drawable.shoptype_select);
                            break;
                        case 1:
                            view.setBackgroundResource(R.drawable.buttonnormal);
                            break;
                    }
                    break;
                // Down falls through to the default case, which does nothing more.
                case MotionEvent.ACTION_DOWN:
                    switch (id) {
                        case 0:
                            view.setBackgroundResource(R.drawable.shoptype_select_focus);
                            break;
                        case 1:
                            view.setBackgroundResource(R.drawable.buttonfocus);
                            break;
                    }

                default:
                    break;
            }

        }
        return false;
    }

    /**
     * 去地图页面
     */
    private void jumpToMap() {
        // Only a return value of 2 raises the bar again; other results leave the screen as it is.
        int ret = getUi().startRadar(0);
        if (2 == ret) {
            progressBar.raise(mainView);
            // Resetting the counter and label first makes the restarted animation begin at 0% with
            // the waiting text.
            this.progressBarValue = 0;
            this.progressBarInfo = strs[5];
            progressBar.update(progressBarValue, progressBarInfo);
            progressBar.addCancelButton(nlView.cancelPbRunnable);
            this.enableProgressBarTask();
        }
    }

    /**
     * Call only when nothing will draw these bitmaps again. onDraw uses mLoadBmp, frame9 and tab9,
     * and all of them are the manager's shared instances.
     */
    public void clearMemory() {
        if (but1 != null) {
            but1.recycle();
        }
        if (but2 != null) {
            but2.recycle();
        }
        if (mLoadBmp != null) {
            mLoadBmp.recycle();
        }
        if (frame9 != null) {
            frame9.recycle();
        }
        if (tab9 != null) {
            tab9.recycle();
        }
    }


    /**
     * Custom background view that draws the stretched load image, the nine-patch frame and the
     * centered title. It also owns the progress bar's cancel runnable and the error handling.
     */
    public class NoticeLoadView extends View {
        NoticeView nv;
        /**
         * Integer ratio of height to width, e.g. 1 for 480 by 800. onDraw multiplies it by tempx
         * for the frame's top and bottom insets.
         */
        int size = mScreenHeight / mScreenWidth;
        /**
         * Shadows the outer counter. Code in this class reads and writes this field, which starts
         * at -1, not the value the timer task advances.
         */
        private int progressBarValue = -1;

        public NoticeLoadView(Context context) {
            super(context);
            // These assignments fill the outer view's bitmap fields, so they are set as soon as
            // the constructor creates nlView.
            mLoadBmp = BitmapManager.getInstance(getContext()).load;
            frame9 = BitmapManager.getInstance(getContext()).framepng;
            tab9 = BitmapManager.getInstance(getContext()).tabpng;
            pt = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        public void setView(NoticeView view) {
            nv = view;
        }

        /**
         * 记录城市ID后
         */
        private void afterCityData() {
            // Shows the data-ready text, lowers the bar and reattaches the cancel runnable. It
            // then calls jumpToMap, which raises the bar again if startRadar returns 2.
            String str = strs[6];
            progressBar.update(progressBarValue, str);
            progressBar.sink(null, true);
            progressBar.addCancelButton(nlView.cancelPbRunnable);
            jumpToMap();
        }

        /**
         * 通知View页面与消息有关的错误事件
         *
         * @param commandIdoFMsg msgId or commandId
         * @param requestId
         * @param errorCode
         * @param errMsg
         */
        public void notifyErrMsgResponse(int commandIdoFMsg, int requestId, int errorCode, String errMsg) {
            // && binds tighter than ||, so the bar is finished when both ids are 0, or for command
            // 137 or 157 with any request id. The value is shown as 100 and then reset to -1.
            if (commandIdoFMsg == 0 && requestId == 0 || 137 == commandIdoFMsg || 157 == commandIdoFMsg) {
                this.progressBarValue = 100;
                String str = strs[6];
                progressBar.update(progressBarValue, str);
                progressBarValue = -1;
                progressBar.sink(null);
                lockFlag = false;
            }
            // A toast appears only for commands 157 and 137, and only when errMsg is non-null.
            if (errMsg != null && commandIdoFMsg != 0) {
                if (157 == commandIdoFMsg) {
                    Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                } else if (137 == commandIdoFMsg) {
                    Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                }
            }
            // Command 137 still continues to the map after its error.
            if (137 == commandIdoFMsg) {
                jumpToMap();
            }
        }

        private Paint pt;

        @Override
        protected void onDraw(Canvas canvas) {
            // Stretches the top-left three quarters of the load image, in each direction, over the
            // whole screen. For example, 360 by 600 is drawn onto 480 by 800.
            canvas.drawBitmap(mLoadBmp, new Rect(0, 0, mScreenWidth - (mScreenWidth >> 2),
                    mScreenHeight - (mScreenHeight >> 2)),
                    new Rect(0, 0, mScreenWidth, mScreenHeight), pt);
            // One sixteenth and one eighth of the width: tempx sets the frame insets, tempx1 the
            // title baseline.
            int tempx = mScreenWidth >> 4;
            int tempx1 = mScreenWidth >> 3;
            Rect src = null;//外框
            Rect tabrec = null;//标题框
            // The branch uses UiSetting.screenWidth, not mScreenWidth. Above 480, the rectangles
            // are those of the 480 frame.
            if (UiSetting.screenWidth <= 240) {//小尺寸框 9
                src = new Rect(tempx + 6, size * tempx, mScreenWidth - tempx - 3, mScreenHeight
                        - (size * tempx));
                tabrec = new Rect(tempx + 11, tempx - 8, mScreenWidth - tempx - 8, tab9.getHeight()
                        + 6 + (tempx >> 1));
            } else if (UiSetting.screenWidth <= 320) {
                src = new Rect(tempx + 3, size * tempx, mScreenWidth - tempx, mScreenHeight
                        - (size * tempx));
                tabrec = new Rect(tempx + 9, tempx - 8, mScreenWidth - tempx - 7, tab9.getHeight()
                        + 6 + (tempx >> 1));
            } else {// 中尺寸框
                // Worked for a 480 by 800 screen with UiSetting.screenWidth above 320: tempx 30
                // and size 1 give a frame from 21, 30 to 460, 770, and a title box from 30, 22 to
                // 450, tab height plus 25.
                int tempwidth = 10;
                src = new Rect(tempx - tempwidth + 1, size * tempx, mScreenWidth - tempx
                        + tempwidth, mScreenHeight - (size * tempx));
                tabrec = new Rect(tempx, tempx - 8, mScreenWidth - tempx, tab9.getHeight()
                        + tempwidth + (tempx >> 1));
            }
            // Each draw wraps the bitmaps in new NinePatch objects using their embedded chunks, so
            // the frame and the title box stretch to any rectangle.
            NinePatch framenp = new NinePatch(frame9, frame9.getNinePatchChunk(), null);
            framenp.draw(canvas, src);
            NinePatch tabnp = new NinePatch(tab9, tab9.getNinePatchChunk(), null);
            tabnp.draw(canvas, tabrec);
            String str = getUi().getContext().getResources().getString(R.string.notice);
            float textWidth = Tools.getFontWidth(str, Tools.getFontSize(0));
            pt.setTextSize(Tools.getFontSize(0));
            // x centers the text, e.g. (480 - textWidth) / 2. y sits at fontHeight plus width/8
            // minus 5.
            canvas.drawText(str, (int) (mScreenWidth - textWidth) >> 1,
                    fontHeight + tempx1 - 5, pt);
        }

        /**
         * 开启进度框
         */
        public void enableProgressBar() {
            // Locks input and resets this view's own counter before the bar is raised.
            lockFlag = true;
            progressBarValue = 0;
            // The same runnable object is passed twice, so after both calls its cancel id is 138;
            // the 158 id is overwritten.
            this.cancelPbRunnable.setCancelCmdId(158);
            progressBar.addCancelButton(this.cancelPbRunnable);
            progressBar.raise(nv.getMainFrameLayout());
            cancelPbRunnable.setCancelCmdId(138);
            progressBar.addCancelButton(this.cancelPbRunnable);
            progressBar.raise(nv.getMainFrameLayout());
        }

        /**
         * Starts with id 0, so run only clears the lock unless an id has been set. The outer view
         * attaches this runnable as the bar's cancel button.
         */
        private CancelProgressBarRunnable cancelPbRunnable = new CancelProgressBarRunnable(0);//当前控件的取消按钮

        /**
         * 取消操作
         *
         */
        private class CancelProgressBarRunnable implements Runnable {

            private int cancelCmdId = 0;//取消事件id

            public CancelProgressBarRunnable(int cmdId) {
                this.cancelCmdId = cmdId;
            }

            /**
             * Acts only while locked. A positive id is passed to cancelMsgByCmdId, then the lock
             * is cleared, so repeated runs do nothing until something locks again.
             */
            public void run() {
                if (lockFlag) {
                    if (this.cancelCmdId > 0) {
                        nv.getBl().cancelMsgByCmdId(this.cancelCmdId, 0);
                    }
                    lockFlag = false;
                }
            }

            public void setCancelCmdId(int cmdId) {
                this.cancelCmdId = cmdId;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while a progress bar holds the lock.
        if (lockFlag == false) {
            int id = v.getId();
            switch (id) {
                case 0:
                    // An empty link shows a failure toast instead of switching to WapView.
                    if (linkURL.equals("")) {
                        Toast.makeText(getUi().getContext(), R.string.fail_data,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Posted to the handler so the view switch runs there. The cast assumes
                        // the view of ViewID_Wap is a WapView.
                        getUi().postRunnableToHandler(new Runnable() {
                            public void run() {
                                getUi().activeView(ViewId.ViewID_Wap, true);
                                ((WapView) getUi().getActiveView()).loadURLAndID(linkURL,
                                        getViewId());
                            }
                        });
                    }
                    break;
                case 1:
                    // Locks before afterCityData, so further clicks and touches are ignored while
                    // the bar is up.
                    NoticeView.lockFlag = true;
                    this.nlView.afterCityData();
                    break;
                default:
                break;
            }
        }
    }

    /*
        * 创建进度条相关
        */
    private class ProgressBarTask extends java.util.TimerTask {

        public void run() {
            this.onProgressBarTask();
        }

        private void onProgressBarTask() {
            // The text is the label, the percent capped at 99, then one to three dots. For
            // example, value 4 gives 4% with one dot, and value 6 gives 6% with three dots. The
            // counter keeps rising past 99 while the shown value stays at 99.
            StringBuffer text = new StringBuffer(progressBarInfo.length());
            text.append(progressBarInfo);
            if (progressBarValue >= 99) {
                text.append("99%");
            } else {
                text.append(progressBarValue + "%");
            }

            int dotNum = progressBarValue % 3;
            if (dotNum == 0) {
                dotNum = 3;
            }
            for (int i = 0; i < dotNum; ++i) {
                text.append(".");
            }
            if (progressBarValue >= 99) {
                progressBar.update(99, text.toString());
            } else {
                progressBar.update(progressBarValue, text.toString());
            }
            progressBarValue++;
        }
    }

    /**
     * Locks input and schedules a new task on the shared timer after one period and every period
     * after. The counter is not reset here, so callers set progressBarValue first when needed.
     */
    public void enableProgressBarTask() {
        lockFlag = true;
        this.progressBarTask = new ProgressBarTask();
        this.otherTimer.schedule(this.progressBarTask, KProgressBarTime, KProgressBarTime);
    }

    /**
     * Dismisses only the service-item alert, which exists only after a first-login notice reply.
     */
    public void closeAllDialogs() {
        if (serviceItemAlert != null) {
            serviceItemAlert.dismiss();
        }
    }

    @Override
    public void showMenu() {

    }

}
