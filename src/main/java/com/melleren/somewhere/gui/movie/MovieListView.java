/*
 * Drives a cinema-guide screen that switches between a paged movie list (type 1) and a paged
 * cinema list (type 4), and opens sub-views for a theater's movies, a movie's cinemas and show
 * times. User actions call the send methods, which lock the screen, raise a timed progress bar and
 * post a request; runThread later receives each response, fills the matching adapter page, updates
 * the "more" footer and then releases the progress bar and lock. construct must run before init,
 * layout or any send call, because those read the title, header, body and tail views it builds.
 * Per-day theater movie caches live in static lists on MovieListOfTheater and are shared with that
 * class.
 */
package com.melleren.somewhere.gui.movie;

import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.msg.AutoUpdateRes;
import com.melleren.somewhere.bl.msg.BaseInfo;
import com.melleren.somewhere.bl.msg.CinemaInfo;
import com.melleren.somewhere.bl.msg.GetCinemaListByMovieRes;
import com.melleren.somewhere.bl.msg.GetCinemaListRes;
import com.melleren.somewhere.bl.msg.GetFeedbackRes;
import com.melleren.somewhere.bl.msg.GetMovieListOfTheaterRes;
import com.melleren.somewhere.bl.msg.GetMovieListRes;
import com.melleren.somewhere.bl.msg.GetMoviePlayTimeListRes;
import com.melleren.somewhere.bl.msg.LoginRes;
import com.melleren.somewhere.bl.msg.MovieInfo;
import com.melleren.somewhere.gui.BaseView;
import com.melleren.somewhere.gui.UIInterface;
import com.melleren.somewhere.gui.login.HelpAlert;
import com.melleren.somewhere.gui.login.UpdateAlert;
import com.melleren.somewhere.gui.radar.FastJump;
import com.melleren.somewhere.gui.radar.MovieCityChangeListener;
import com.melleren.somewhere.pl.MenuDialog;
import com.melleren.somewhere.pl.MenuItemWl;
import com.melleren.somewhere.pl.MessageDialog;
import com.melleren.somewhere.pl.ProgressBar;
import com.melleren.somewhere.pl.WCLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MovieListView extends BaseView implements MovieCityChangeListener {
    private static final String TAG = "MovieListView";
    /**
     * Delay and period in milliseconds of the progress timer: the first tick comes after 300 ms
     * and then one every 300 ms.
     */
    public static final int KProgressBarTime = 300;
    private FrameLayout mainFrameLayout = null;
    /**
     * Static, so the city chosen here is shared by every instance and can be read through
     * getCityCode without holding a view.
     */
    private static String cityCode;
    private RelativeLayout movieLayout;
    private LinearLayout layout;
    private boolean isLockScreen = false;
    private boolean isMovieList = false; //点击第一部电影列列表
    /**
     * Day of the last movie whose cinema list was requested; it starts at -1 so it cannot match a
     * real first selection in theaterMovieList section 3.
     */
    private byte preSelectedDay = -1;
    
    // 布局中各视图的ID
    private static final int TITLE_ID   = 0;
    /**
     * These ids are used as RelativeLayout anchors: the body is placed below LAYOUT_ID and above
     * TAIL_ID, so they must stay distinct.
     */
    private static final int HEADER_ID  = 1;
    private static final int BODY_ID    = 2;
    private static final int TAIL_ID    = 3;
    private static final int LAYOUT_ID  = 4;
    
    private MovieTitleView title;
    private MovieHeaderView header;
    private MovieBodyView body;
    private MovieTailView tail;
    private MovieControl movieControl = null;
    private TheaterListOfMovie mTheaterListOfMovie;
    private MovieListOfTheater mTheaterMovieList;
    
    private LoginRes.CityInfo cityInfo;
    private HelpAlert hlepDialog;
    private boolean isFirstRun = true;
    
    /**
     * Copied from the business layer in construct and sent with theater and show-time requests.
     */
    private int mapLevel;     //地图难度系数
    
    /**
     * Last theater-movie response; chekcTheaterMsg passes it back to setData when it shows cached
     * day lists.
     */
    GetMovieListOfTheaterRes res1;
    private MovieInfo currentMovieInfo;
    private CinemaInfo theaterInfo;
    private String currentTheaterID;
    private String currentTheaterAddress;
    private String currentTheaterTel;
    FastJump fastJump;
    
    /**
     * Day of the data last loaded; runThread sets it from either the header or the theater list,
     * so it does not always hold the header's day.
     */
    private byte day = 0;
    private int page = 0;
    private boolean checkIsLastTheater = false;
    private boolean updateVerctor = false;

    /**
     * 实现的内容界面
     * @param ui
     * @param viewId
     */
    public MovieListView(UIInterface ui, int viewId) {
        // The three sub-views are created before construct, so they exist before any response can
        // reach runThread.
        super(ui, viewId);
        mTheaterMovieList = new MovieListOfTheater(ui.getContext(),this);
        mTheaterListOfMovie = new TheaterListOfMovie(ui.getContext(), this); 
        moviePlayTimeView = new MoviePlayTimeView(ui.getContext(), this);
        construct();
    }

    public int getMapLevel() {
        return mapLevel;
    }

   
    public void setMapLevel(int mapLevel) {
        this.mapLevel = mapLevel;
    }
  
    /**
     * Built when the instance is initialised, before the constructor body runs.
     */
    private UpdateAlert ua = new UpdateAlert(this,false);
    
    public UpdateAlert getUpdateAlert() {
        return ua;
    }
  
    public MovieInfo getCurrentMovieInfo() {
        return currentMovieInfo;
    }

  
    public void setCurrentMovieInfo(MovieInfo currentMovieInfo) {
        this.currentMovieInfo = currentMovieInfo;
    }

  
    public boolean isFirstRun() {
        return isFirstRun;
    }

  
    public MovieTailView getTail() {
        return tail;
    }

   
    public boolean isMovieList() {
        return isMovieList;
    }

   
    public void setMovieList(boolean isMovieList) {
        this.isMovieList = isMovieList;
    }

    
    public TheaterListOfMovie getmTheaterListOfMovie() {
        return mTheaterListOfMovie;
    }

   
    public void setmTheaterListOfMovie(TheaterListOfMovie mTheaterListOfMovie) {
        this.mTheaterListOfMovie = mTheaterListOfMovie;
    }

   
    public MovieListOfTheater getmTheaterMovieList() {
        return mTheaterMovieList;
    }

   
    public void setmTheaterMovieList(MovieListOfTheater mTheaterMovieList) {
        this.mTheaterMovieList = mTheaterMovieList;
    }

   
    public CinemaInfo getTheaterInfo() {
        return theaterInfo;
    }

   
    public void setTheaterInfo(CinemaInfo theaterInfo) {
        this.theaterInfo = theaterInfo;
    }

   
    public boolean isLockScreen() {
        return isLockScreen;
    }

   
    public void setLockScreen(boolean isLockScreen) {
        // Each child is checked for null so the flag can be set before construct has built the
        // views; the same flag goes to all four parts so none of them takes input while a request
        // is pending.
        this.isLockScreen = isLockScreen;
        if(title != null)
            title.setLockScreen(isLockScreen);
           
        if(header != null)
            header.setLockScreen(isLockScreen);
            
        if(body != null)
            body.setLockScreen(isLockScreen);
            
        if(tail != null)
            tail.setLockScreen(isLockScreen);
        
    }

    /**
     * 构造
     */
    public void construct() {
        // The progress bar and timer are set up first because the send methods below may open them
        // as soon as the view is used.
        initProgressBar();
        mapLevel = this.getBl().getMapLevel();
        mainFrameLayout = new FrameLayout(getUi().getContext());
        // 相对布局,主view
        movieLayout = new RelativeLayout(getUi().getContext());
        movieLayout.setBackgroundResource(R.drawable.movie_bg);
        layout = new LinearLayout(getUi().getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // 标题布局
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
        title = new MovieTitleView(getUi().getContext(), this);
        title.setId(TITLE_ID);
        title.setLayoutParams(titleParams);
        layout.addView(title);
        // 头布局
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
        header = new MovieHeaderView(getUi().getContext(), this);
        header.setId(HEADER_ID);
        header.setLayoutParams(headerParams);
        layout.addView(header);
        
        RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
        // -1 is RelativeLayout.TRUE, so this pins the title-and-header column to the top; the tail
        // rule below pins to the bottom the same way.
        layParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
        layout.setLayoutParams(layParams);
        layout.setId(LAYOUT_ID);
        movieLayout.addView(layout);
        // 尾布局
        RelativeLayout.LayoutParams tailParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);            
        tailParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        tail = new MovieTailView(getUi().getContext(),this);
        tail.setId(TAIL_ID);
        tail.setLayoutParams(tailParams);
        //添加尾布局     
        movieLayout.addView(tail);
        // 中间布局
        RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT); 
        bodyParams.addRule(RelativeLayout.BELOW, LAYOUT_ID);
        bodyParams.addRule(RelativeLayout.ABOVE, TAIL_ID);    
        // Body fills the space between the top column and the tail; both anchors must already be
        // added to movieLayout with their ids set.
        body = new MovieBodyView(getUi().getContext(), this, 1);
        body.setLayoutParams(bodyParams);
     
        //加载一个控件来显示为空,必须在设置ListView之前        
        TextView emptyView = new TextView(getUi().getContext());        
        emptyView.setText(R.string.query_no_data);  
        emptyView.setGravity(Gravity.CENTER);   
        emptyView.setTextSize(25);        
        LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);           
        // The empty-text view goes into the same RelativeLayout before the body and is handed to
        // body.setEmptyView, so it shows while the current page list has no rows.
        movieLayout.addView(emptyView, emptyParams);        
        body.setEmptyView(emptyView);
        
        movieLayout.addView(body);
        mainFrameLayout.addView(movieLayout);//添加主view
        
        // MovieControl receives this view so that menu, key and update handling can call back into
        // it.
        movieControl = new MovieControl(getUi().getContext());
        movieControl.setMovieView(this);
    }

    @Override
    protected void init() {
        // On the first run, only the header's current day and its stored page are requested; on
        // later runs the cached type is shown again, and a request is sent only if its list is
        // empty.
        if (isFirstRun) {
            isFirstRun = false;
            byte day = header.getCurrentDay();
            int pageNo = body.getAdapter().getCurrentPage(day);
            sendMovieListMsg(day, pageNo);
        } else {
            toMovieOrCinemaView(body.getType());
        }
    }

    @Override
    protected void layout() {
        // If the root was dropped, construct rebuilds all views before they are shown; otherwise
        // the existing tree is reused with its data.
        if(mainFrameLayout != null) {
            this.getUi().getContext().setContentView(mainFrameLayout);
        }else {
            construct();
            this.getUi().getContext().setContentView(mainFrameLayout);
        }
    }

    @Override
    protected void unInit() {
        //去掉菜单管理相关
        movieControl.unInit();
    }

    public void toCinemaListView() {
        // Day key -1 is the slot the adapter uses for cinema data, separate from the per-day movie
        // slots.
        List<?> datas = body.getAdapter().getDatas((byte) -1);
        // With no cached cinemas, only page 1 is requested; the header removal and the switch to
        // type 4 then happen when the response reaches runThread.
        if (datas.size() == 0) {
            progressBarInfo = this.getUi().getContext().getString(
                        R.string.get_cinema_data);
            openProgressBar(tail, 155);
            this.getUi().getReqMsgSender().sendCinemaListMsg(1);
        } else {
            // Removing the header ties it to the list type: it is present only while type 1 is
            // shown, and toMovieListView adds it back.
            if (4 != body.getType()) {
                layout.removeView(header);
                body.setType(4);
            }
            isAddFooterView((byte) -1);
            notifyDataChanged((byte) -1);
        }
    }

    public void toMovieListView() {
        // Adds the header back only when leaving type 4, so it is never added twice.
        if (1 !=body.getType()) {
            layout.addView(header);
            body.setType(1);
        }
        byte day = header.getCurrentDay();
        List<?> list = (List<?>) body.getAdapter().getDatas(day);
        // An empty day slot triggers a request for page 1 without the progress bar; otherwise
        // cached rows for that day are shown and the footer matches that day's paging.
        if (list.size() == 0) {
            this.getUi().getReqMsgSender().sendGetMovieListMsg(day, 1);
        } else {
            header.changeBackground();
            isAddFooterView(day);
            notifyDataChanged(day);
        }
    }

    // 1：电影列表，4：影院列表
    public void toMovieOrCinemaView(int type) {
        // Types other than 1 and 4 do nothing.
        if (1 == type) {
            toMovieListView();
        } else if (4 == type) {
            toCinemaListView();
        }
    }
    
    /**
     * 跳转到切换城市界面
     */
    public void changeCity() {
        // FastJump is created once and reused; the listener is set again on each call, so
        // setNewCityInfo is called back when a city is picked.
        if (null == fastJump) {
            fastJump = new FastJump(this.getUi().getContext(), this,null);
        }
        fastJump.setMovieCityChangeListener(this);
        fastJump.getChangeCity().show();
    }

    @Override
    protected void runThread(Message msg) {
        // 消息类别存放在what的最高字节
        int order = msg.what >> 24 & 0xff;
        if (order == 0) {
            switch (msg.arg1) {
            //电影列表
            case 148:
                header.changeBackground();
                GetMovieListRes res = (GetMovieListRes) msg.obj;
                // The page's rows are both set as current data and appended to the current day's
                // slot, then the page numbers are stored under that day so hasNextPage and the
                // footer follow the newest page.
                List<MovieInfo> list = loadMovieData(res);
                day = header.getCurrentDay();
                WCLog.Log(TAG + "->runThread:cinema list" + ", currPage=" + res.getPageNum() 
                      + ", totalPage = " + res.getTotalPage() + ", day = " + day);
                body.getAdapter().setDatas((List) list);
                body.getAdapter().setCurrentPage(day, res.getPageNum());
                body.getAdapter().setTotalPage(day, res.getTotalPage());
                isAddFooterView(day);
                body.getAdapter().appendDatas(header.getCurrentDay(), (List) list);
                body.getAdapter().notifyDataSetChanged();
                // Releases the progress bar and lock taken by sendMovieListMsg.
                cancelProgressBar();
                setLockScreen(false);
                break;
            case 128:
                //更新应用Res
                movieControl.afterSendUpdate((AutoUpdateRes) msg.obj);
                break;

            case 150:
                GetCinemaListByMovieRes cinemaListByMovieRes = (GetCinemaListByMovieRes) msg.obj;
                // When the cinemas-of-movie view is already open, the response is a further page
                // and is appended; otherwise it is the first page and opens the view for
                // currentMovieInfo.
                if(mTheaterListOfMovie.isShowing()){
                    List cinemaListByMovie = cinemaListByMovieRes.getCinemaList();
                    mTheaterListOfMovie.getBody().getFullHeight();
                    mTheaterListOfMovie.getBody().getAdapter().appendDatas(cinemaListByMovie);
                    mTheaterListOfMovie.getBody().getAdapter().setCurrentPage((byte)-1, cinemaListByMovieRes.getCurrPage());
                    mTheaterListOfMovie.getBody().getAdapter().setTotalPage((byte)-1, cinemaListByMovieRes.getCountPage());                     
                    // The footer is added only if another page remains and none is shown yet, and
                    // removed after the last page, so the footer always matches the paging.
                    if (mTheaterListOfMovie.getBody().getAdapter().hasNextPage((byte)-1)) {    
                        if (!mTheaterListOfMovie.getBody().isHasFooterView()) {
                            mTheaterListOfMovie.getBody().addFooter();              
                        }    
                    } else {       
                        mTheaterListOfMovie.getBody().removeFooter();
                    }   
                    mTheaterListOfMovie.getBody().getAdapter().notifyDataSetInvalidated();  
                    mTheaterListOfMovie.getBody().getAdapter().notifyDataSetChanged();
                }else {
                    mTheaterListOfMovie.show(cinemaListByMovieRes,currentMovieInfo);
                }
                break;
            // 影院下的影片返回
            case 152:               
                res1 = (GetMovieListOfTheaterRes) msg.obj;               
                List<MovieInfo> list3 = loadTheaterMovieList(res1);                
                if (!mTheaterMovieList.isShowing()) {
                    mTheaterMovieList.show();                    
                }    
                // Overwrites the shared day field with the theater list's day.
                day = ((byte)mTheaterMovieList.getCurrentDay());
                // Pages for the theater's movie list are kept under key -1 in that list's adapter,
                // separate from the day slots of the main body.
                mTheaterMovieList.getBody().getAdapter().appendDatas((List) list3);
                mTheaterMovieList.getBody().getAdapter().setCurrentPage((byte)-1, res1.getPageNum());
                mTheaterMovieList.getBody().getAdapter().setTotalPage((byte)-1, res1.getTotalPage());
                mTheaterMovieList.setData(theaterInfo.getName(),res1,list3);             
                if (mTheaterMovieList.getBody().getAdapter().hasNextPage((byte)-1)) {  
                    if (!mTheaterMovieList.getBody().isHasFooterView()) {
                        mTheaterMovieList.getBody().addFooter();            
                    }   
                } else {       
                    mTheaterMovieList.getBody().removeFooter();
                }
                // The page is also added to the static cache for its day, so chekcTheaterMsg can
                // show it again without a request; days outside 0 to 2 are not cached.
                if(day == 0){
                    MovieListOfTheater.todayDatas.addAll(list3);
                }else if(day == 1){
                    MovieListOfTheater.tomorrowDatas.addAll(list3);
                }else if(day == 2){
                    MovieListOfTheater.afterTomorrowDatas.addAll(list3);
                }  
                mTheaterMovieList.getBody().getAdapter().notifyDataSetInvalidated();  // 通知界面数据更新
                mTheaterMovieList.getBody().getAdapter().notifyDataSetChanged();
                break;
            //影院列表
            case 156:
                // The header is removed on the first cinema page, so the cinema list takes the
                // space below the title.
                if (4 != body.getType()) {
                    layout.removeView(header);
                    body.setType(4);
                }
                GetCinemaListRes cinemaRes = (GetCinemaListRes) msg.obj;
                List<CinemaInfo> cinemaList = loadCinemaData(cinemaRes);
                cinemaRes.getCinemaList().size();
                WCLog.Log(TAG + "->runThread:movie list" + "currPage=" 
                      + cinemaRes.getCurrPage() + "totalPage = " + cinemaRes.getCountPage());
                // Cinema pages are appended under key -1; page 2 adds to the rows from page 1, and
                // the stored current and total pages drive the footer check below.
                body.getAdapter().appendDatas((byte) -1, (List) cinemaList);
                body.getAdapter().setCurrentPage((byte) -1, cinemaRes.getCurrPage());
                body.getAdapter().setTotalPage((byte) -1, cinemaRes.getCountPage());         
                body.getAdapter().notifyDataSetChanged();
                isAddFooterView((byte) -1);
                cancelProgressBar();
                setLockScreen(false);
                break;
            case 142:
                movieControl.afterSendFeedBack((GetFeedbackRes) msg.obj);
                cancelProgressBar();
                break;
            //影片播放时间，或剧院播放时间
            case 154:
                // The request id in the response decides which show-time path is taken, as set out
                // in setMoviePlayTimeDataAndShow.
                GetMoviePlayTimeListRes moviePlayTimeListRes = (GetMoviePlayTimeListRes) msg.obj;
                //true 首次显示请求排期，false 首次显示请求影片，按下按钮显示排期时导致的登录请求
                setMoviePlayTimeDataAndShow(moviePlayTimeListRes);
                break;              
            default:
                break;               
            }
        }
    }
    
    //true 首次显示请求排期，false 首次显示请求影片，按下按钮显示排期时导致的登录请求
    public void setMoviePlayTimeDataAndShow(GetMoviePlayTimeListRes moviePlayTimeListRes){     
        // Request id 0 marks the first display and fills and opens the show-time view; any other
        // id goes to afterMoviePlayTimeList on the already shown view.
        if(moviePlayTimeListRes.getRequestId() == 0){
            moviePlayTimeView.setMoviePlayTimeDataAndShow(moviePlayTimeListRes);
        }else {
            moviePlayTimeView.afterMoviePlayTimeList(moviePlayTimeListRes);
        }        
    }
    
    public void createMenu() {
        movieControl.clickBarButtonEvent();
    }
    private MoviePlayTimeView moviePlayTimeView;

  
    /**
     * 初始化菜单
     */
    @Override
    public void viewMenuCreate(MenuDialog menu) {
       //添加邀请好友
        menu.add(9, R.string.menu_invite_friend,
                R.drawable.menu_invitefriend);
       //跳转到地图界面
        menu.add(14,R.string.back ,
                R.drawable.menu_map);
        //跳转到系统设置界面
        menu.add(7,R.string.menu_systemsetting ,
                R.drawable.menu_systemsetting);
        //跳转到帮助对话框
        menu.add(10,R.string.menu_help,
                R.drawable.menu_help);
        //跳转到意见反馈界面
        menu.add(13,R.string.menu_feedback ,
                R.drawable.menu_feedback);
        //在电影片页面添加退出菜单
        menu.add(5, R.string.menu_exit,
                R.drawable.menu_exit);
        menu.add(12,R.string.menu_about,
                R.drawable.menu_about);
        menu.add(11,R.string.menu_autoupdate,
                R.drawable.menu_autoupdate);
    }
   
    /**
     * 按钮监听
     */
    @Override
    public void viewMenuItemCmd(MenuItemWl item) {
       // All menu commands are handled by MovieControl; this view only forwards them.
       movieControl.viewMenuItemCmd(item);
    }
    
    /**
     * 显示菜单
     */
    @Override
    public void showMenu() {
        movieControl.showMenu();
    }
    
    /**
     * 帮助
     */
    public void loadHelp(int resId) {
        // A new HelpAlert is built on each call, for the given resource id.
        hlepDialog = new HelpAlert(this,resId);
        hlepDialog.show();
    }
 
    @Override
    public void viewMenuCreate(Menu menu) {}
    
    @Override
    public void viewMenuItemCmd(MenuItem item) {}
  
    @Override
    public boolean onKeyDownView(int keyCode, KeyEvent event) {
        // Key presses are handed to MovieControl, and its return value is passed back unchanged.
        return movieControl.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUpView(int keyCode, KeyEvent event) {
        return false;
    }
    
    @Override
    public boolean onTrackballEventView(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEventView(MotionEvent event) {
        return false;
    }

    @Override
    public void closeAllDialogs() {
        if(movieLayout != null)
            movieLayout.clearDisappearingChildren();
        // Null check covers a call made before construct has created the controller.
        if(movieControl != null)
            movieControl.closeAllDialogs();
    }

    @Override
    protected void onOrientationChanged(int orientation) {}
  
    public List<MovieInfo> loadMovieData(GetMovieListRes res) {
        res.getRequestId();      
        // Returns the response's list as-is, with no copy or filtering.
        List<MovieInfo> list = res.getMyMovieList();
        return list;
    }
    private List<MovieInfo> loadTheaterMovieList(GetMovieListOfTheaterRes res) {
        List<MovieInfo> list = res.getMyMovieList();
        return list;
    }
    public List<CinemaInfo> loadCinemaData(GetCinemaListRes res) {
        res.getRequestId();
        List<CinemaInfo> list = res.getCinemaList();
        return list;
    }
  
    /**
     * 发送获取电影列表信息
     * @param day
     * @param pageNum
     */
    public void sendMovieListMsg(byte day,int pageNum) {
        // Locks the screen only if it is not locked yet; the lock is released in runThread or
        // notifyErrMsgResponse.
        if (!isLockScreen) {
            setLockScreen(true);
        }
       
        progressBarInfo = this.getUi().getContext().getString(R.string.getmoviedata);
        // The id given here goes to the progress bar's cancel button, which cancels the pending
        // message with that command id.
        openProgressBar(tail, 147);
        this.getUi().getReqMsgSender().sendGetMovieListMsg(day, pageNum);
    }
   
    /**
     * 发送获取电影列表信息
     * @param pageNum
     */
    public void sendMovieListMsg(int pageNum) {
        // Convenience overload that uses the header's selected day.
        byte day = header.getCurrentDay();
        sendMovieListMsg(day,pageNum);
    }
  
    /**
     * 发送获取电影院列表信息
     * @param pageNo
     */
    public void sendCinemaListMsg(int pageNo) {
        //设置进度条显示
        progressBarInfo = this.getUi().getContext().getString(R.string.get_cinema_data);
        openProgressBar(tail, 155);
        //发送电影院信息
        this.getUi().getReqMsgSender().sendCinemaListMsg(pageNo + 1);
    }
  
    /**
     * 发送获取电影列表影片　或者 影片列表消息
     */
    public void sendRequestMsg() {
        int type = body.getType(); 
        // For the cinema list, the next page is requested only while hasNextPage reports more
        // pages under key -1; for the movie list, page current+1 of the header's day is requested.
        body.getAdapter().getCount();  
        byte day = header.getCurrentDay();
        int pageNo = body.getAdapter().getCurrentPage(day);
        if (4 == type) {
            if (body.getAdapter().hasNextPage((byte) -1)) {
                pageNo = body.getAdapter().getCurrentPage((byte) -1);
                sendCinemaListMsg(pageNo);
            }
        } else if (1 == type) {
            sendMovieListMsg(day,pageNo+1);
        }
    }
    
    /**
     * 判断数据是否存在
     */
    public void isSendMsg() {
        //判断数据有没有
        byte day = header.getCurrentDay();
        // Same check as toMovieListView but without switching type: page 1 is requested for an
        // empty day, otherwise the cached day is shown.
        List<?> list = (List<?>) body.getAdapter().getDatas(day);
        if (list.size() == 0) {
            sendMovieListMsg(day, 1);
        }else {
            header.changeBackground();
            isAddFooterView(day);
            notifyDataChanged(day);
        }
    }
    /**
     * 判断是否加载底部显示
     * @param day
     */
    public void isAddFooterView(byte day) {
       
        // The isHasFooterView check keeps the footer from being added twice when several pages
        // load in a row.
        if (body.getAdapter().hasNextPage(day)) {
            if (!body.isHasFooterView()) {
                body.addFooter();
            }
        } else {
            body.removeFooter();
        }
    }
   
    public void notifyDataChanged(byte day) {
        // Makes the given day's stored slot the data the body shows.
        body.getAdapter().setDatas(day);
    }
  
    public void sendTomorrowMsg(int pageNum) {
        // Unlike sendMovieListMsg, these day-specific requests raise no progress bar and do not
        // lock the screen.
        this.getUi().getReqMsgSender().sendGetMovieListMsg((byte)1,pageNum);
    }
   
    public void sendAfterTomorrowMsg(int pageNum) {
        this.getUi().getReqMsgSender().sendGetMovieListMsg((byte)2,pageNum);
    }
   
    /*
    * 更新body的数组信息
    */
    @Override
    public void setNewCityInfo(LoginRes.CityInfo cityInfo) {
       // City state is stored first and the adapter's city change is applied before the current
       // type is shown again, so toMovieOrCinemaView reads the adapter after the switch and
       // requests data when the slot is empty.
       setCityInfo(cityInfo);
       setCityCode(cityInfo.getCityCode());
       title.setCityName(cityInfo.getCityName());
       body.getAdapter().changeCity();
       int type = body.getType();    
       body.getAdapter().notifyDataSetChanged();
       toMovieOrCinemaView(type);
    }
   
    public LoginRes.CityInfo  getCityInfo() {
       return cityInfo;
    }
    public void setCityInfo(LoginRes.CityInfo cityInfo) {
        this.cityInfo = cityInfo;
    }

    public static String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        MovieListView.cityCode = cityCode;
    }
    //首页切换页面显示
    public void theaterMovieList(int sectionId,BaseInfo baseInfo,int page){
        switch (sectionId) {
        //影片列表切换
        case 1:          
            break;
        //影院下的影片切换
        case 2:
            // Same theater as last time: the cached per-day lists are reused through
            // chekcTheaterMsg; a different theater clears all three static caches before
            // requesting its movies.
            setMovieList(true);           
            if(baseInfo != null){
                theaterInfo = ((CinemaInfo)baseInfo);
                theaterInfo.setName(theaterInfo.getName());
                if(currentTheaterID != null && !"".equals(currentTheaterID) && currentTheaterID.equals(theaterInfo.getId())){
                    chekcTheaterMsg();
                }else {
                    MovieListOfTheater.todayDatas.clear();
                    MovieListOfTheater.tomorrowDatas.clear();
                    MovieListOfTheater.afterTomorrowDatas.clear();                  
                    sendGetTheaterMovieList(page);
                }
                // Stored after the check, so the comparison above always sees the previous
                // theater.
                currentTheaterID = theaterInfo.getId();
            }else if(theaterInfo != null){
                sendGetTheaterMovieList(page);
            }
            break;
        //观看影片切换
        case 3:
            setMovieList(false);          
            if(baseInfo != null){
                // Same day and same movie reopens the cinema list with animation and sends no
                // request; anything else records the day and movie, then requests that movie's
                // cinemas for the header's day.
                if(preSelectedDay == header.getCurrentDay() && baseInfo.getId().equals(currentMovieInfo.getId())){
                     mTheaterListOfMovie.showWithAnimation();
                 }else{
                     preSelectedDay = header.getCurrentDay();
                     currentMovieInfo = (MovieInfo)baseInfo;
                     this.getUi().getReqMsgSender().sendCinemaListByMovieMsg(currentMovieInfo.getId(), header.getCurrentDay(), page);
                     
                 }                
            }else if(currentMovieInfo != null){
                this.getUi().getReqMsgSender().sendCinemaListByMovieMsg(currentMovieInfo.getId(), header.getCurrentDay(), page);
            }
            break;
        case 4:
            //影院列表切换        
            break;
        case 5:
            if(baseInfo != null){
                // A MovieInfo sets the movie and a CinemaInfo sets the theater; the request below
                // needs both set, because sendGetMoviePlayTimeMsg reads the ids of both.
                if(baseInfo instanceof MovieInfo){
                    currentMovieInfo = (MovieInfo)baseInfo;                    
                }else if(baseInfo instanceof CinemaInfo){
                    if(theaterInfo != null && theaterInfo.getId() == baseInfo.getId()){
                        // Picking the same theater again shows the show-time view with null data
                        // and returns without sending a request.
                        moviePlayTimeView.setMoviePlayTimeDataAndShow(null);
                        return;
                    }else{
                        theaterInfo = (CinemaInfo)baseInfo;
                    }
                  
                }
                // Request id 0 makes the response take the first-display path in
                // setMoviePlayTimeDataAndShow, which opens on Today and keeps it as today's data.
                this.sendGetMoviePlayTimeMsg((byte) 0, 0);
            }
          
            break;    
        default:            
            break;
        }
    }
    //发送获取排期信息
    public void sendGetMoviePlayTimeMsg(byte day,int requestId) {      
        // Precondition: theaterInfo and currentMovieInfo must both be non-null, or reading their
        // ids throws.
        this.getUi().getReqMsgSender().sendGetMoviePlayTimeMsg(mapLevel,day, theaterInfo.getId(), currentMovieInfo.getId(),requestId);
    }
    public void TheatherMovieListSendMsg(){
        mTheaterMovieList.getCurrentDay();
        // Shows the theater's current day again from cache, or requests page 1 when that day has
        // nothing cached.
        chekcTheaterMsg();
    }
    
    /*进度条相关的代码-begin*/
    /** 进度条 */
    private ProgressBar progressBar;

    /** 进度判断 */
    private TimerTask progressBarTask;

    /** 进度判断 */
    private Timer otherTimer;

    /** 进度条行的进度 */
    public int progressBarValue;

    /** 进度条描述符 */
    private String progressBarInfo;

    /** 取消网络请求. */
    CancelProgressBarRunnable cancelPbRunnable;
    /**
     * Set from the cancel runnable in enableProgressBarTask before the new id replaces it.
     */
    private int cancelCommandId = 0;
    
    /**
     * 取消进度条并清屏
     */
    private class CancelProgressBarRunnable implements Runnable {
        // 如果是异步消息,则在消息处理完后,需要修改cancelCmdId的值
        private int cancelCmdId = 0;

        public CancelProgressBarRunnable(int cancelCmdId) {
            this.cancelCmdId = cancelCmdId;
        }

        @Override
        public void run() {
            // Acts only while a request is in progress; once lockFlag is cleared, a late tap on
            // cancel does nothing.
            if (lockFlag) {
                // Ids of 0 or less skip cancelling the pending message, but the progress task is
                // still stopped and the screen unlocked.
                if (cancelCmdId > 0) {
                    getBl()
                            .cancelMsgByCmdId(cancelCmdId,
                                    0);
                }
                // 停止进度条任务
                progressBarTask.cancel();
                lockFlag = false;
                setLockScreen(false);
            }
        }

        public void setCancelCmdId(int cancelCmdId) {
            this.cancelCmdId = cancelCmdId;
        }

        public int getCancelCmdId() {
            return cancelCmdId;
        }
    }

    /**
     * 初始化进度条
     */
    private void initProgressBar() {
        progressBar = ProgressBar.createProgressBar(
                this, 0, 100, 0, "",
                true);
        cancelPbRunnable = new CancelProgressBarRunnable(0);
        // One Timer is created and kept for the life of the view; each request schedules a new
        // task on it.
        if (null == otherTimer) {
            otherTimer = new Timer();
        }
    }
   
    public void enableProgressBarTask(int cancelCmdId) { 
        // Counting restarts at 0 for each request, so the shown percentage measures time since
        // this request, not real progress.
        progressBarValue = 0;
        //更新信息
        progressBar.update(progressBarValue, progressBarInfo);
        // A cancelled TimerTask cannot be scheduled again, so each request gets a new task; the
        // shared runnable is reused with its command id replaced.
        progressBarTask = new ProgressBarTask();
        this.cancelCommandId = cancelPbRunnable.getCancelCmdId();
        cancelPbRunnable.setCancelCmdId(cancelCmdId);
        progressBar.addCancelButton(cancelPbRunnable);
        // 进度条频率及初值
        otherTimer.schedule(progressBarTask, KProgressBarTime, KProgressBarTime);
    }
    
    public void openProgressBar(FrameLayout bodyLayout, int cancelCmdId) {
        // The bar is raised over the given layout, and lockFlag is set last so the cancel runnable
        // can act on this request.
        progressBar.raise(bodyLayout);
        enableProgressBarTask(cancelCmdId);
        setLockFlag(true);
    }
    /**
     * 取消进度条
     */
    public void cancelProgressBar() {
        progressBar.sink(null, true);
        setLockFlag(false);
        // -1 marks the bar as idle; enableProgressBarTask resets it to 0 for the next request.
        progressBarValue = -1;
        // Null check covers a cancel that comes before any task was scheduled.
        if (null != progressBarTask) {
            progressBarTask.cancel();
        }
    }

    private class ProgressBarTask extends TimerTask {

        @Override
        public void run() {
            onProgressBarTask();
        }

        private void onProgressBarTask() {
            // Builds the label as info text, percent and one to three dots: value 5 gives "5%.."
            // (5 % 3 = 2), value 6 gives "6%..." because a remainder of 0 becomes 3, and any value
            // from 99 on shows "99%".
            StringBuffer strBuf = new StringBuffer(progressBarInfo.length());          
            //显示信息
            strBuf.append(progressBarInfo);
            if (progressBarValue >= 99) {
                strBuf.append("99%");
            } else {          
                strBuf.append(progressBarValue).append("%");
            }
            //信息后的点
            int nSpotNum = progressBarValue % 3;
            if (nSpotNum == 0) {
                nSpotNum = 3;
            }
            for (int i = 0; i < nSpotNum; i++) {
                strBuf.append(".");
            }
            // The bar is capped at 99 until the response arrives, even as the counter keeps rising
            // on each tick.
            if (progressBarValue >= 99) {
                progressBar.update(99, strBuf.toString());
            } else {
                progressBar.update(progressBarValue,
                        strBuf.toString());
            }
            progressBarValue++;
        }
    }
    /**
     * True from openProgressBar until cancelProgressBar or the cancel button clears it.
     */
    private boolean lockFlag = false;

    /**
     * 获得进度条锁定标志
     */
    public boolean isLockFlag() {
        return lockFlag;
    }

    /**
     * 设置进度条锁定标志
     * @param lockFlag
     */
    public void setLockFlag(boolean lockFlag) {
        this.lockFlag = lockFlag;
    }
    /*进度条相关的代码-end*/
    
    /**
     * 提示信息
     */
    @Override
    public void notifyErrMsgResponse(int commandIdoFMsg, int requestId,
            int errorCode, String errMsg) {
        // Both the progress bar and the screen lock are released on any error, so the view accepts
        // input again; a dialog is shown only when a message text was given.
        cancelProgressBar();
        setLockScreen(false);
        if (errMsg != null) {
            MessageDialog.showError(0, this.getUi().getContext(), errMsg,
                    this.getUi().getContext().getResources().getString(R.string.button_ok), null);
        }
    }
    
    private void sendGetTheaterMovieList(int page) {
        // Requests the page for the theater list's selected day, not the header's day; needs
        // theaterInfo to be set.
        this.getUi().getReqMsgSender().sendGetTheaterMsg(mapLevel,(byte)mTheaterMovieList.getCurrentDay(), theaterInfo.getId(),page);
    }
    private void chekcTheaterMsg(){
        // The theater list is opened before filling it, so both cached data and a later response
        // have somewhere to show.
        if (!mTheaterMovieList.isShowing()) {
            mTheaterMovieList.show();                    
        }        
        // For days 0 to 2, cached rows are shown with the last response res1, or page 1 is
        // requested when the cache is empty; other days neither show nor request anything.
        if(mTheaterMovieList.getCurrentDay() == 0){
            if(MovieListOfTheater.todayDatas.size() > 0){
                mTheaterMovieList.setData(theaterInfo.getName(),res1,MovieListOfTheater.todayDatas);
            }else{
                sendGetTheaterMovieList(1);
            }
        }else if(mTheaterMovieList.getCurrentDay() == 1){
            if(MovieListOfTheater.tomorrowDatas.size() > 0){
                mTheaterMovieList.setData(theaterInfo.getName(),res1,MovieListOfTheater.tomorrowDatas);
            }else{
                sendGetTheaterMovieList(1);
            }
        }else if(mTheaterMovieList.getCurrentDay() == 2){
            if(MovieListOfTheater.afterTomorrowDatas.size() > 0){
                mTheaterMovieList.setData(theaterInfo.getName(),res1,MovieListOfTheater.afterTomorrowDatas);
            }else{
                sendGetTheaterMovieList(1);
            }
        }        
        // The theater list keeps its pages under key -1, where its "more" footer reads them.
        if (mTheaterMovieList.getBody().getAdapter().hasNextPage((byte)-1)) {  
            if (!mTheaterMovieList.getBody().isHasFooterView()) {
                mTheaterMovieList.getBody().addFooter();            
            }   
        } else {       
            mTheaterMovieList.getBody().removeFooter();
        }
    }
  
   
}
