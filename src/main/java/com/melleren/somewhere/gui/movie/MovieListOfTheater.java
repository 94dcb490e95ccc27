/*
 * Shows a full-screen dialog for one theater: its name, address and phone, two action buttons, a
 * strip of three day tabs, a movie list, a note and a back button. The constructor creates the
 * window and empty widgets. Each show() clears every container and rebuilds the whole view tree
 * through layout(). setData later hides the progress bar and fills the texts and the list adapter.
 * Tapping a day tab stores currentDay, raises a progress bar driven by a java.util.Timer task and
 * asks mBaseView to send a request. lockFlag, progressBarValue and progressBarTask are shared by
 * the dialog, ProgressBarTask and CancelProgressBarRunnable.
 */
package com.melleren.somewhere.gui.movie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.AudioPlayerManager;
import com.melleren.somewhere.bl.msg.BaseInfo;
import com.melleren.somewhere.bl.msg.GetMovieListOfTheaterRes;
import com.melleren.somewhere.bl.msg.ScreenShopFriend;
import com.melleren.somewhere.gui.BitmapManager;
import com.melleren.somewhere.gui.ViewId;
import com.melleren.somewhere.gui.radar.RadarView;
import com.melleren.somewhere.pl.PhoneFunction;
import com.melleren.somewhere.pl.ProgressBar;
import com.melleren.somewhere.pl.Tools;
import com.melleren.somewhere.pl.UiSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MovieListOfTheater extends Dialog implements View.OnFocusChangeListener,View.OnTouchListener,View.OnClickListener, android.view.View.OnKeyListener {
	/**
	 * Delay and period in milliseconds for the progress timer, so the first tick comes after 300
	 * ms and the value rises about three times a second.
	 */
	public static final int KProgressBarTime = 300;
	
	/**
	 * Bottom padding of layout; the tail layout's top padding is this minus 5, which gives -2.
	 */
	private static int TailButtonSpace = 3;
	TextView addressText;
	FrameLayout mainLayout = null;
	LinearLayout bodyView = null; 
	FrameLayout tailLayout = null; 
	TextView tailButton = null;  
	BitmapManager bmpMgr = null;
	/**
	 * Width of each of the three day tabs after a 20 px allowance, e.g. a 480 px screen gives 460
	 * / 3 = 153.
	 */
	private int oneThired = (UiSetting.screenWidth - 20) / 3;
	/**
	 * Width given to the back button, e.g. (480 - 20) >> 1 = 230.
	 */
	private int half = (UiSetting.screenWidth - 20)
			>> 1;
	/**
	 * One sixteenth of the screen height, e.g. 800 >> 4 = 50.
	 */
	private int oneFove = (UiSetting.screenHeight) >> 4;
	/**
	 * Four fifths of the screen height, e.g. 800 * 4 / 5 = 640, so scolllp1 fixes scrollLayout at
	 * 620 px.
	 */
	private int height = UiSetting.screenHeight * 4 / 5;
	/**
	 * Kept apart from the tab ids 0 to 2 and the button ids 10 and 11, so the switch statements in
	 * onTouch and onClick can tell the back button apart.
	 */
	private final int TailTextViewId=2000;
	/**
	 * These three values are at once the view ids of the tabs, their indices in textlist and the
	 * allowed values of currentDay.
	 */
	private final int Today=0;
	private final int Tomorrow=1;
	private final int AfterTomorrow=2;
	private final int CALLMERCHANT=10;
	private final int LOOKMAP =11;
	
	/**
	 * Selected tab. dateContent highlights it, a tab click sets it, and the back button resets it
	 * to 0.
	 */
	private int currentDay=0;
	private TextView[] textlist;
	TextView titleText;
	TextView telText;
	TextView tailText;
	Button callMerchant,lookMap;
	LinearLayout layout;// 主布局
	RelativeLayout btnLayout;// 按钮布局
	LinearLayout headLayout,bodyLayout,scrollLayout;// 头布局
	LinearLayout dateLayout; //影院排期切换布局	
	/**
	 * Set from the reply in setData and may become null; onClick treats null and "" alike as no
	 * phone.
	 */
	private String theaterTel="";//存储电话号码
	
	/**
	 * True from openProgressBar until cancelProgressBar or the cancel runnable clears it.
	 */
	private boolean lockFlag = false;
	private ProgressBar progressBar = null;
	private TimerTask progressBarTask = null; // 进度动画
	private Timer otherTimer = null;
	/**
	 * Raised once per timer tick, reset to 0 when the bar starts and set to -1 when it is
	 * cancelled.
	 */
	public int progressBarValue = 0;
	private String progressBarInfo = null;
	CancelProgressBarRunnable cancelPbRunnable = null;
	private int cancelCommandId = 0;
	
	/**
	 * Coordinates from the reply, later passed to the map as screen x and y.
	 */
	int x,y;
	Window window = null;
	WindowManager.LayoutParams param = null;
	LinearLayout.LayoutParams lpFill = new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams lpWarp = new LinearLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	RelativeLayout.LayoutParams rlWarp = new RelativeLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	LinearLayout scrollView;
	LinearLayout.LayoutParams scolllp = new LinearLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, oneFove); //屏幕高度的1/16
	LinearLayout.LayoutParams scolllp1 = new LinearLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, height - 20);
	private String theaterAddress;
	/**
	 * Indices used elsewhere: 0 address label, 1 phone label, 2 and 3 button texts, 4 text shown
	 * when the phone is null, 5 progress text. getContext() works in a field initializer because
	 * initializers run after super(context).
	 */
	private final String[] bodyStr = {
			getContext().getResources().getString(R.string.shop_info_address), // 0
			getContext().getResources().getString(R.string.shop_info_telphone),
			getContext().getResources().getString(R.string.callmerchanter),
			getContext().getResources().getString(R.string.lookmap),	
			getContext().getResources().getString(R.string.tempno),//4
			getContext().getResources().getString(R.string.getmoviedata) //5
	};
	/**
	 * Static, so these lists are shared by every instance of the dialog.
	 */
	public static List<BaseInfo> todayDatas = new ArrayList<BaseInfo>();
	public static List<BaseInfo> tomorrowDatas = new ArrayList<BaseInfo>();
	public static List<BaseInfo> afterTomorrowDatas = new ArrayList<BaseInfo>();
	private Context context;
	private MovieListView mBaseView;
	private MovieBodyView body;
	TextView mText;
	
	public int getCurrentDay() {
		return currentDay;
	}
	public void setCurrentDay(int currentDay) {
		this.currentDay = currentDay;
	}


	public static boolean isLastTheater = false;

	public MovieBodyView getBody() {
		return body;
	}

	public void setBody(MovieBodyView body) {
		this.body = body;
	}



	/**
	 * requestWindowFeature must run before setContentView, which happens later in layout(). init
	 * only creates the widgets; nothing is attached until show().
	 */
	public MovieListOfTheater(Context context,  MovieListView baseView) {
		super(context);
		this.context = context;
		this.mBaseView=baseView;
		bmpMgr = BitmapManager.getInstance(context);
		window = this.getWindow(); // 得到对话框的窗口．
		param = window.getAttributes();
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.window.getDecorView().setBackgroundColor(0x00FFFFFF);
		this.window.getDecorView().setPadding(0, 0, 0, 0);
		mainLayout = new FrameLayout(getContext());
		mainLayout.setBackgroundResource(R.drawable.movie_body_bg);
		mainLayout.setLayoutParams(lpFill);
		init();
		initProgressBar();
		
	}
	
	/**
	 * The bar spans 0 to 100 on mBaseView. The cancel runnable starts with id 0, which makes its
	 * run skip cancelMsgByCmdId. The timer is created once and reused for every task.
	 */
	private void initProgressBar() {
		progressBarInfo = bodyStr[5];
		progressBar = ProgressBar.createProgressBar(mBaseView,
				0, 100, 0, "", true);
		cancelPbRunnable = new CancelProgressBarRunnable(0);
		if (otherTimer == null) {
			otherTimer = new Timer();
		}
	}
	
	/**
	 * body is created in loadBodyContent, so show() must have run before this call. The progress
	 * bar is cancelled first. If the address is null, addressText receives an empty string.
	 * titleText ends up showing theaterName. A null phone shows the label followed by bodyStr[4].
	 */
	public void setData(String theaterName,GetMovieListOfTheaterRes res, List list) {
		/**解析回复的影院信息，并设置到相应的text*/
		cancelProgressBar();
		String temp="";
		theaterAddress=res.getTheaterAddress();
		if(theaterAddress !=null){
			temp=bodyStr[0] + theaterAddress;
			titleText.setText(temp);
		}
		x=res.getX();
		y=res.getY();
		theaterTel=res.getTheaterTel();
		addressText.setText(temp);
		titleText.setSingleLine();
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		titleText.setText(theaterName);
		if(theaterTel !=null){
			temp=bodyStr[1] + theaterTel;
			telText.setText(temp);
		}else{
			temp=bodyStr[1] +bodyStr[4];
			telText.setText(temp);
		}
		
		body.getAdapter().setDatas(list);
		body.getAdapter().notifyDataSetChanged();
	}

	/**
	 * textlist gets three empty slots here; dateContent fills them with new tabs on every layout.
	 */
	private void init() {
		titleText = new TextView(getContext());
		mText = new TextView(getContext());
		addressText = new TextView(getContext());
		telText = new TextView(getContext());
		callMerchant = new Button(getContext());
		lookMap = new Button(getContext());
		layout = new LinearLayout(getContext());
		btnLayout = new RelativeLayout(getContext());//按钮布局
		headLayout = new LinearLayout(getContext());
		bodyLayout = new LinearLayout(getContext());
		scrollLayout = new LinearLayout(getContext());
		dateLayout=new LinearLayout(getContext());
		bodyView = new LinearLayout(getContext()); 
		tailLayout = new FrameLayout(getContext());
		scrollView = new LinearLayout(getContext());
		tailText = new TextView(getContext());
		tailButton = new TextView(getContext());	
		textlist=new TextView[3];
	}
	/**
	 * Every call empties all containers before layout() adds the same widgets again. Without this,
	 * a second show (e.g. from ReturnRunnable) would add views that already have a parent. The
	 * alert sound plays on each call.
	 */
	public  void show(){
		if(!isShowing()){
			super.show();
		}
		AudioPlayerManager.getInstance(getContext()).playAudio(R.raw.alertload);
		layout.removeAllViews();// 清空主布局
		btnLayout.removeAllViews();
		headLayout.removeAllViews();// 清空头布局
		mainLayout.removeAllViews();
		bodyView.removeAllViews();
		bodyLayout.removeAllViews();
		scrollLayout.removeAllViews();
		scrollView.removeAllViews();
		dateLayout.removeAllViews();
		tailLayout.removeAllViews();

		boolean tmp = this.isShowing();
		layout();
	}

	/**
	 * Builds mainLayout > bodyView > layout > scrollView > scrollLayout. scrollLayout holds
	 * headLayout (title, address, phone, buttons), then the day strip, the empty-text view and the
	 * list. layout then adds the tail note and the back button; the order of the addView calls
	 * sets the vertical order.
	 */
	private void layout() {	
		bodyView.setLayoutParams(lpWarp);
		scrollView.setLayoutParams(lpWarp);
		
		scrollLayout.setOrientation(LinearLayout.VERTICAL);
		scrollLayout.setLayoutParams(scolllp1);

		scrollView.addView(scrollLayout);

		headLayout.setOrientation(LinearLayout.VERTICAL);// 垂直布局
		headLayout.setLayoutParams(lpWarp);
		headLayout.setBackgroundResource(R.drawable.moviebg);
		scrollLayout.addView(headLayout);
		
		layout.setPadding(0, 0, 0, TailButtonSpace);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(lpWarp);

		layout.addView(scrollView);
		
		bodyView.addView(layout);
		//影院标题（名称...）
		titleText.setTextSize(20);
		titleText.setLayoutParams(lpWarp);
		titleText.setTextColor(Color.BLACK);
		headLayout.addView(titleText);
		addressText.setTextSize(17);
		addressText.setLayoutParams(lpWarp);
		addressText.setTextColor(0xff6e716a);
		headLayout.addView(addressText);
		telText.setTextSize(17);
		telText.setLayoutParams(lpWarp);
		telText.setTextColor(0xff6e716a);
		headLayout.addView(telText);
		
		btnLayout.setLayoutParams(rlWarp);
		callMerchant.setBackgroundResource(R.drawable.round_btn);
		callMerchant.setText(bodyStr[2]);
		callMerchant.setTextColor(Color.WHITE);
		// The id must be set before lp6 and lp7 refer to callMerchant.getId(), because
		// RelativeLayout rules match on ids.
		callMerchant.setId(CALLMERCHANT);
		callMerchant.setOnClickListener(this);
		RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp5.topMargin=8;
		lp5.leftMargin=6;
		// Each button takes 40% of the screen width, e.g. 480 * 0.4 = 192 px.
		lp5.width=(int)(UiSetting.screenWidth*0.4);
		callMerchant.setLayoutParams(lp5);
		
		lookMap.setBackgroundResource(R.drawable.round_btn);
		lookMap.setText(bodyStr[3]);
		lookMap.setTextColor(Color.WHITE);
		lookMap.setOnClickListener(this);
		RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp6.addRule(RelativeLayout.ALIGN_TOP, callMerchant.getId());
		lp6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, callMerchant.getId());
		lp6.rightMargin=7;
		lp6.width=(int)(UiSetting.screenWidth*0.4);
		lookMap.setLayoutParams(lp6);
		lookMap.setId(LOOKMAP);
		
		//底部的分割线
		View spacingView = new View(context);
		// Gap height is one sixty-fourth of the screen, e.g. 800 >> 6 = 12 px.
		RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, UiSetting.screenHeight >> 6);
		lp7.addRule(RelativeLayout.BELOW, callMerchant.getId());//放在callMerchant的下面，相当于margin_bottom
		spacingView.setLayoutParams(lp7);
		btnLayout.addView(callMerchant);
		btnLayout.addView(lookMap);
		btnLayout.addView(spacingView);
		
		headLayout.addView(btnLayout);
		mainLayout.addView(bodyView);
		this.setContentView(mainLayout);
		
		//加载滚动切换（今天、明天、后天）布局
		dateContent();
		//加载列表布局
		loadBodyContent();
		//加载底部说明文字和返回按钮布局
		fontContent();
		setDialog();

		// Measuring with 0 specs gives the button's natural width. The padding then centres it,
		// e.g. (480 - 20 - 230) >> 1 = 115.
		tailButton.measure(0, 0);
		int mwidth = (UiSetting.screenWidth - 20 - tailButton.getMeasuredWidth()) >> 1;
		tailLayout.setPadding(mwidth, TailButtonSpace-5, 0, 0);
		// mainLayout's params come from the constructor; the width becomes 99% of the screen, e.g.
		// 480 * 0.99 = 475.
		ViewGroup.LayoutParams f2 = mainLayout.getLayoutParams();
		f2.width = (int) (UiSetting.screenWidth * 0.99);
		
	}
	
	/**
	 * The margin on each side depends on the screen width: 8 up to 240, 12 up to 320, 16 up to
	 * 480, and 0 above that. Example: 320 wide gives 316 - 24 = 292. Before layout() has run, the
	 * width is still FILL_PARENT.
	 */
	public  int getWidth(){
		int marginleft=0;
		if (UiSetting.screenWidth<=240){
			marginleft=8;
		}else if(UiSetting.screenWidth<=320){
			marginleft=12;
		}else if(UiSetting.screenWidth<=480){
			marginleft=16;
		}
		ViewGroup.LayoutParams fl = mainLayout.getLayoutParams();
		return fl.width - marginleft * 2;
	}
	/**
	 * The height in mainLayout's params is never changed in this class, so this returns the
	 * WRAP_CONTENT constant rather than pixels.
	 */
	public  int getHeight(){
		ViewGroup.LayoutParams fl = mainLayout.getLayoutParams();
		return fl.height;
	}

	/**
	 * The strip's height follows the page_bg bitmap, so a highlighted tab's background fits it.
	 * Tab ids equal their indices, which the touch and click switches depend on.
	 */
	private void dateContent() {
		dateLayout.setOrientation(LinearLayout.HORIZONTAL);
		dateLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, bmpMgr.page_bg.getHeight()));
		dateLayout.setBackgroundResource(R.drawable.change_city_background);
		
		for(int i=0;i<3;i++){
			textlist[i]=new TextView(getContext());
			textlist[i].setText(Tools.currentDate(i,getContext()));
			textlist[i].setId(i);
			textlist[i].setWidth(oneThired);
			textlist[i].setGravity(Gravity.CENTER);
			textlist[i].setOnTouchListener(this);
			textlist[i].setOnClickListener(this);
			if(i==currentDay){
				textlist[i].setBackgroundResource(R.drawable.page_bg);
				textlist[i].setTextColor(Color.WHITE);	
			}else{
				textlist[i].setTextColor(Color.BLACK);						
			}
			textlist[i].setLayoutParams(lpWarp);
			dateLayout.addView(textlist[i]);
		}
		scrollLayout.addView(dateLayout);
	}

	/**
	 * Sizes the window attributes to the full screen at the origin.
	 */
	private void setDialog() {
		param.width = UiSetting.screenWidth;
		param.height = UiSetting.screenHeight;
		param.x = 0; // 窗口位置
		param.y = 0;
	}

	// 正文内容加载
	private void loadBodyContent() {
		body = new MovieBodyView(getContext(),
				mBaseView, 2);
		
			//没有数据的时候，显示
		mText.setText(R.string.query_no_data);
		mText.setGravity(Gravity.CENTER);
		mText.setTextColor(Color.BLACK);
		mText.setTextSize(20);
		LinearLayout.LayoutParams emptyParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		scrollLayout.addView(mText,emptyParam);
		
		body.setEmptyView(mText);
		scrollLayout.addView(body);
	}

	/**
	 * Adds the note and the back button below the scroll area, inside layout.
	 */
	private void fontContent() {
		tailText.setTextColor(0xff6e716a);
		tailText.setText(R.string.moviedesc);
		tailText.setPadding(8, 0, 0, 0);
		layout.addView(tailText);
		tailLayout.setLayoutParams(lpFill);
		tailButton.setTextSize(18);
		tailButton.setGravity(Gravity.CENTER_HORIZONTAL);
		tailButton.setLayoutParams(lpWarp);
		tailButton.setTextColor(Color.WHITE);
		tailButton.setText(R.string.back);
		tailButton.setBackgroundResource(R.drawable.buttonnormal);
		tailButton.setOnTouchListener(this);
		tailButton.setOnClickListener(this);
		tailButton.setId(TailTextViewId);
		tailButton.setWidth(half);
		tailLayout.addView(tailButton);
		layout.addView(tailLayout);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * Runs for any touch action, so the tab highlight moves as soon as the finger lands. Resource
	 * 0 clears the other tabs' backgrounds. Returning false lets onClick still fire.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		int viewId = v.getId();
		switch (viewId) {
		case Today:
			setDayStyle(Today,R.drawable.page_bg,Color.WHITE);
			setDayStyle(Tomorrow,0,Color.BLACK);
			setDayStyle(AfterTomorrow,0,Color.BLACK);
			
			break;
		case Tomorrow:
			setDayStyle(Today,0,Color.BLACK);
			setDayStyle(Tomorrow,R.drawable.page_bg,Color.WHITE);
			setDayStyle(AfterTomorrow,0,Color.BLACK);
			
			break;
		case AfterTomorrow:
			setDayStyle(Today,0,Color.BLACK);
			setDayStyle(Tomorrow,0,Color.BLACK);
			setDayStyle(AfterTomorrow,R.drawable.page_bg,Color.WHITE);
			
			break;
		
		case TailTextViewId:
			v.setBackgroundResource(R.drawable.buttonfocus);
			break;
			
		default:
			break;
			
		}
		return false;
	}
	
	/**
	 * id indexes textlist and must be 0, 1 or 2.
	 */
	public void setDayStyle(int id,int backGround,int color){
		textlist[id].setBackgroundResource(backGround);
		textlist[id].setTextColor(color);
	}

	/**
	 * A tab click stores currentDay before raising the bar and asking mBaseView to send the
	 * request.
	 */
	public void onClick(View v) {	
		int viewId = v.getId();
		switch (viewId) {
		case Today:
			currentDay=0;
			startScheduleBar();
			mBaseView.TheatherMovieListSendMsg();
			break;
		case Tomorrow:
			currentDay=1;
			startScheduleBar();
			mBaseView.TheatherMovieListSendMsg();
			break;
		case AfterTomorrow:
			currentDay=2;
			startScheduleBar();
			mBaseView.TheatherMovieListSendMsg();
			break;
		case TailTextViewId:
			currentDay=0;
			dismiss();
			break;
		case CALLMERCHANT:
			
			if(theaterTel != null){
				if(theaterTel.equals("")){
					Toast.makeText(getContext(), R.string.nophone, Toast.LENGTH_SHORT).show();;
				}else{
					// context is cast to Activity here, so the dialog must be built with an
					// Activity.
					PhoneFunction.call((Activity)context, theaterTel);
				}
			}else{
				Toast.makeText(getContext(), R.string.nophone, Toast.LENGTH_SHORT).show();;
			}
			break; 
		case LOOKMAP:
			// The dialog is closed before the map opens. ReturnRunnable is passed along so leaving
			// the map can reopen it.
			this.dismiss();
			ScreenShopFriend sMovieInfo= new ScreenShopFriend();
			sMovieInfo.setType((byte)0);
			sMovieInfo.setId(mBaseView.getTheaterInfo().getId());
			sMovieInfo.setName(mBaseView.getTheaterInfo().getName());
			sMovieInfo.setAddress(theaterAddress);
			sMovieInfo.setPhone(theaterTel);
			sMovieInfo.setScreenX(x);
			sMovieInfo.setScreenY(y);
			Runnable cancelRunnable = new ReturnRunnable();
			((RadarView) mBaseView.getUi().activeView(
					2, true))
					.getMapControl().viewDesInMap(sMovieInfo, mBaseView.getMapLevel(),cancelRunnable);
			break;	
		default:
			break;
			
		}
	}
	private void startScheduleBar() {
		openProgressBar(mainLayout,152);
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
	
	/**
	 * Raises the bar over the given layout, starts the timer task, then sets lockFlag.
	 */
	public void openProgressBar(FrameLayout body, int cancelCmdId) {
		progressBar.raise(body);
		enableProgressBarTask(cancelCmdId);
		this.setLockFlag(true);
	}
	
	/**
	 * Hides the bar and stops the current task; otherTimer stays alive so the next openProgressBar
	 * can schedule on it.
	 */
	public void cancelProgressBar() {
		progressBar.sink(null, true);
		this.setLockFlag(false);
		progressBarValue = -1;
		if (progressBarTask != null)
			progressBarTask.cancel();
	}
	
	public boolean isLockFlag() {
		return lockFlag;
	}

	public void setLockFlag(boolean lockFlag) {
		this.lockFlag = lockFlag;
	}

	/**
	 * java.util.Timer runs this on its own background thread.
	 */
	private class ProgressBarTask extends TimerTask {
		public void run() {
			onProgressBarTask();
		}

		// progressbar timer 任务，定时更新界面上的进度条
		/**
		 * 在进度信息后显示progressBarValue的百分比（最大显示99%），
		 * 并附加1~3个“.”作为动画效果
		 */
		private void onProgressBarTask() {
			
			// Example: info "L" and value 4 give "L4%" and 4 % 3 = 1 dot. Value 3 gives 3 dots. At
			// 99 and above the text and bar stay at 99 while the value keeps rising, which takes
			// about 99 * 300 ms = 29.7 s.
			if (progressBarInfo != null) {
				StringBuffer buffer = new StringBuffer(progressBarInfo
						.length());
				buffer.append(progressBarInfo);
				if (progressBarValue >= 99)
					buffer.append("99%");
				else
					buffer.append(progressBarValue+"%");
				int dot = (progressBarValue % 3);
				if (dot == 0)
					dot = 3;
				for (int i = 0; i < dot; i++)
					buffer.append(".");

				if (progressBarValue >= 99)
					progressBar.update(99, buffer.toString());
				else
					progressBar.update(progressBarValue, buffer.toString());
				progressBarValue++;
			}
		}
	}
	
	/**
	 * Given to the bar's cancel button. Only while locked does it cancel the pending message (if
	 * its id is above 0), stop the task and clear the lock.
	 */
	private class CancelProgressBarRunnable implements Runnable {
		private int cancelCmdId = 0;

		public CancelProgressBarRunnable(int id) {
			cancelCmdId = id;
		}

		public void run() {
			if (lockFlag) {
				if (cancelCmdId > 0) {
					mBaseView.getBl().cancelMsgByCmdId(
							cancelCmdId, 0);
				}
				progressBarTask.cancel();
				lockFlag = false;
			}
		}

		public void setCancelCmdId(int cmdId) {
			cancelCmdId = cmdId;
		}

		public int getCancelCmdId() {
			return cancelCmdId;
		}

	}
	
	/**
	 * A fresh task is needed each time because java.util.Timer refuses to schedule a TimerTask
	 * that was cancelled or already scheduled. The old one is cancelled first so only one task
	 * raises the value.
	 */
	public void enableProgressBarTask(int cancelCmdId) {
		progressBarValue = 0;
		progressBar.update(progressBarValue, progressBarInfo);
		if (progressBarTask != null)
			progressBarTask.cancel();
		progressBarTask = new ProgressBarTask();
		cancelCommandId = cancelPbRunnable.getCancelCmdId();
		cancelPbRunnable.setCancelCmdId(cancelCmdId);
		progressBar.addCancelButton(cancelPbRunnable);
		otherTimer.schedule(progressBarTask, KProgressBarTime,
				KProgressBarTime);
	}


/**
 * Runs when leaving the map. It activates the movie view, rebuilds this dialog, and requests the list
 * again for currentDay.
 */
private class ReturnRunnable implements Runnable {
	 
	@Override
	public void run() {		
		mBaseView.getUi().activeView(ViewId.ViewID_Movie, true);
		// show() reopens the dialog closed before the map and makes a fresh, empty list, so the
		// request that follows refills it.
		show();
		mBaseView.TheatherMovieListSendMsg();
	}
}

}
