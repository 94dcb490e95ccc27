/*
 * Shows web pages inside the app's own screen. The screen has a page title, home, refresh, back
 * and forward buttons, a control to return to the previous screen, and a progress overlay while
 * pages load. layout inflates the screen once and caches it. init then wires up the WebView
 * client, the proxy setting and the download handler, and loadURLAndID records the home URL and
 * the screen to return to. Page-load callbacks start and stop an animated progress bar driven by
 * one Timer, while taps near the bottom raise the four-button bar and a second Timer later posts a
 * message to hide it. Most input is ignored while the progress bar is up, and logout clears the
 * WebView and cancels both timers.
 */
package com.melleren.somewhere.gui.wap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.extlib.WebViewControl;
import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.AudioPlayerManager;
import com.melleren.somewhere.gui.BaseView;
import com.melleren.somewhere.gui.UIInterface;
import com.melleren.somewhere.net.HttpClientFactroy;
import com.melleren.somewhere.pl.MenuDialog;
import com.melleren.somewhere.pl.MenuItemWl;
import com.melleren.somewhere.pl.MessageDialog;
import com.melleren.somewhere.pl.ProgressBar;
import com.melleren.somewhere.pl.UiSetting;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WapView extends BaseView implements View.OnClickListener{
	
	public static int wapReturnType=0;
	public static final int MESSAGE_TIMER = 1;
	public static final int WAP_CHANNEL = 2;
	public static final int CITY_NOTICE_CHANNEL = 3;
	public static final int NEWS_SIMPLE_CHANNEL = 4;
	private static final int		MENU_ID_HELP = Menu.FIRST + 1;

	/** proxy address for cmwap access point */
	private static boolean mIsProxy = false;
	private static String proxyIP = null;
	private static int proxyPort = 0;
	
	/**
	 * The setting is static, so it applies to every WapView that runs init afterwards. init passes
	 * the flag to WebViewControl.setProxy, so the mode must be set before init to take effect. Any
	 * mode other than CMWAP turns the proxy off.
	 */
	public static void setConnectionMode(HttpClientFactroy.ConnectionMode connectionMode)
	{
    	switch(connectionMode)
    	{
	    	case CMWAP :
	    	{
	    		mIsProxy = true;
	    		proxyIP = "10.0.0.172";
	    		proxyPort = 80;
	    		break;
	    	}
			default :
			{
				mIsProxy = false;
	    		break;
			}
		}	
	}
	
	private WapControl mWebView = null;// WebkitWebView
	private TextView mPageTitle = null;// 网页标题
	private WebSettings mWebSet = null;
	private ImageButton mHomeButton = null;// 主页按钮
	private ImageButton mFlushButton = null;// 刷新
	private ImageButton mBackButton = null;// 后退
	private ImageButton mForwardButton = null;// 前进按钮
	private ImageButton mBackUI = null;//返回
	private RelativeLayout fourButton = null;
	private FrameLayout wapLayout = null;
	private String urlStr = null;
	public ProgressBar pb = null;
	private boolean isMainPage = true;
	/**
	 * Id of the screen that backMian activates. 0 means none was recorded, and then the title back
	 * button does nothing.
	 */
	private int preViewID = 0;
	private TextView titleBackTV=null;
	private BaseView preBaseView=null;
	private PolitSystemControl mWapPilot = null;
	/**
	 * While this is true, wapViewBack does not navigate. backMian sets it back to true.
	 */
	public boolean isPiotOn = true;
	
	//只显示4个按钮的时间计时
	private Timer time = new Timer(); 
	
	//等待动画的计时
	private Timer processTime = new Timer(); 
	
	/**
	 * The cached root view, so later calls to layout reuse it instead of inflating the layout
	 * again.
	 */
	private View view =null;
	
	private boolean isFromSpecialSortToWap=false;
	
	public WapView(UIInterface argUI, int argViewId){
		super(argUI, argViewId);
	}

	@Override
	protected void init() {
		
		// fourButton, mWebSet and mWebView are assigned in layout, so layout must run before init.
		// The bar starts hidden until a tap near the bottom raises it.
		fourButton.setVisibility(View.INVISIBLE);
		/** set authentication of proxy of CMWAP if necessary */
		WebViewControl.getWebViewControl().setProxy(mWebSet, getUi().getContext(), mIsProxy);
		mWebView.setWebViewClient(webViewClient);// webView的事件响应类
		
		//不支持android浏览器的下载，暂定如下处理
		mWebView.setDownloadListener(new DownloadListener()
		{
			@Override
			public void onDownloadStart(String arg0, String arg1, String arg2,
					String arg3, long arg4) 
			{
				Resources res = getUi().getContext().getResources();
				MessageDialog.showError(0, getUi().getContext(), 
						res.getString(R.string.no_support_download), 
						res.getString(R.string.button_ok), 
				new MessageDialog.OnClickReturnListener()
				{
					@Override
					public void clickReturn(int dlgID, int buttonIndex) 
					{
						// When the error dialog is dismissed, loading stops and, if there is
						// history, the view steps back from the page that started the download.
						mWebView.stopLoading();
						if(mWebView.canGoBack()){
							mWebView.goBack();
						}							
					}
				});	   
			}
		});
	
	}

	@Override
	protected void layout(){
		
        // Only the first call inflates R.layout.wap and looks up the widgets. Later calls just set
        // the cached view again.
        if(view==null)
        {
        	getUi().getContext().setContentView(R.layout.wap);
			// 获取wapLayout
			wapLayout = (FrameLayout) getUi().getContext().findViewById(R.id.wapLayout);
			// 获取页面title
			mPageTitle = (TextView) getUi().getContext().findViewById(R.id.webtitle);
			// Caps the title at three fifths of the screen width: on a screen 480 wide the limit
			// is 288 pixels.
			mPageTitle.setMaxWidth(UiSetting.screenWidth*3/5);
			mPageTitle.setMaxLines(1);
			
			// 获取主页按钮
			mHomeButton = (ImageButton) getUi().getContext().findViewById(R.id.homeButton);
			// 获取刷新按钮
			mFlushButton = (ImageButton) getUi().getContext().findViewById(R.id.flushButton);
			// 获取后退按钮
			mBackButton = (ImageButton) getUi().getContext().findViewById(R.id.backButton);
			// 获取前进按钮
			mForwardButton = (ImageButton) getUi().getContext().findViewById(R.id.forwardButton);
			
			// 获取back按钮
			mBackUI = (ImageButton) getUi().getContext().findViewById(R.id.backtutu);
			titleBackTV=(TextView) getUi().getContext().findViewById(R.id.back_tv);
			
			mHomeButton.setOnClickListener(this);
			mFlushButton.setOnClickListener(this);
			mBackButton.setOnClickListener(this);
			mForwardButton.setOnClickListener(this);
			mBackUI.setOnClickListener(this);
			titleBackTV.setOnClickListener(this);
					
			fourButton = (RelativeLayout) getUi().getContext().findViewById(R.id.fourButton);
			mWebView = (WapControl) getUi().getContext().findViewById(R.id.webView1);
			mWebSet = mWebView.getSettings();
			mWebSet.setJavaScriptEnabled(true);
			
			// The progress bar runs from 0 to 100 and starts at 0. processStart replaces its text
			// with the loading messages.
			pb = ProgressBar.createProgressBar(this, 0, 100, 0, "Please Wait...", true);
			mWebView.initWapControl(this);
			view = getUi().getContext().findViewById(R.id.wap);
		}
		else
			getUi().getContext().setContentView(view);
	}
	@Override
	protected void runThread(Message msg)
	{
		// The event id is the top byte of what. Id 0 closes the progress bar. Id 2 switches on
		// arg2: MESSAGE_TIMER hides the button bar, and any other value is treated as a view id
		// and activated.
		int eventId = (msg.what >> 24) & 0xff;
		switch(eventId)
		{
			case 0 :
			{
				int commandType = msg.arg1;

				processClose();
				break;
			}
			
			case 2 :
			{
				switch(msg.arg2)
				{
					case MESSAGE_TIMER :
					{
						fourButtonDisapper();//只显示4个按钮的时间
						break;
					}
					default :
					{	
						getUi().activeView(msg.arg2, true);
						break;
					}
				}
				break;
			}
		}
	}	
	
	private WebViewClient webViewClient = new WebViewClient() {
		
	    // Returning true stops the WebView from navigating by itself. The URL is loaded into the
	    // same view after its form data has been cleared.
	    @Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	
	    	Log.d("WCLogTag","url=="+url);
	    	
	    	
	    	if(urlStr.equals(url)){
	    		isMainPage = false;
	    	}
	    	if(url==null){
	    		if(mWebView.canGoBack()){
	    			mWebView.goBack();
	    		}
	    	}
	    	else{

				if(view != null) {
					view.clearFormData();
					view.invalidate();
				}
	    		view.loadUrl(url);
	    	}
	    	
	    	return true;
		}
	   @Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		
		// processStart ignores the call while the bar is already showing, so redirects do not
		// stack extra timer tasks.
		processStart();
	   }
	    @Override
		public void onPageFinished(WebView view, String url) 
	    {
           // Gives focus back to the WebView if it lost it during loading, so key navigation works
           // on the new page.
           if(!view.isFocused()){
        	   mWebView.openFoucus();
           }
			mWebView.clearFormData();
			mWebView.invalidate();
			processClose();
	    }
	    
	    @Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl)
	    {	    	
	    	// Errors also lower the progress bar, so the screen does not stay blocked by the input
	    	// checks.
	    	processClose();
	    }
	};
 
	private int keyCode = -1;
	
	@Override
	public boolean onKeyDownView(int keyCode, KeyEvent event) 
	{
		// Remembered so that onKeyUpView can tell whether a key-up matches the last key-down.
		this.keyCode = keyCode;
		boolean eventHandled = true;
		// While a page is loading, every key is consumed and nothing else happens.
		if(pb.isProcessing())
		{
			eventHandled = true;
		}
		else
		{
			switch (keyCode) 
			{

			case KeyEvent.KEYCODE_BACK: 
			{
				backMian();
				break;
			}
			case KeyEvent.KEYCODE_MENU:
			{	
				// Returning false lets the menu key go on to default handling so the menu can
				// open. Any other key is consumed.
				eventHandled = false;
				break;
			}
			}
		}
		return eventHandled;
	}
	
	
	
	@Override
	public boolean onKeyUpView(int keyCode, KeyEvent event) 
	{
		// DPAD_UP to DPAD_RIGHT covers the four arrow keys. When the key released differs from the
		// last key pressed, the press is handled now: a down on UP followed by an up on LEFT
		// handles LEFT as a press.
		if(keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_RIGHT)
		{
			/* 方向键 */
			if(keyCode != this.keyCode)
			{
				/* 当keyup时keycode != keydown时keycode */
				onKeyDownView(keyCode, event);
			}
		}
		boolean eventHandled = true;
		if(pb.isProcessing())
		{
			eventHandled = true;
		}else
		{
			
			//		 播放按键提示音
			AudioPlayerManager.getInstance(getUi().getContext()).playAudio(event);
			// Returning false lets the key-up continue to default handling.
			eventHandled = false;
		}

			
		return eventHandled;
	}

	@Override
	public boolean onTouchEventView(MotionEvent event) 
	{
		// Touches are consumed even while loading. They only play the click sound and reach the
		// WebView's bottom-band check when no page is loading.
		if(!pb.isProcessing())
		{	
			//		 播放按键提示音
			AudioPlayerManager.getInstance(getUi().getContext()).playAudio(event);
			mWebView.ClickEvent(event);
		}
		return true;
	}

	@Override
	public boolean onTrackballEventView(MotionEvent event) 
	{
		return false;
	}
	
	
	@Override
	public void viewMenuCreate(MenuDialog menu) 
	{
		
	}

	@Override
	public void viewMenuItemCmd(MenuItemWl mi)
	{
	
	}

public void setSpecialChannelAndColumn(int channelId,int columnId,int categoryId,String url,BaseView basePlaceV){
	}

	public void loadURLAndID(String url,int preViewId)
	{
		this.preViewID = preViewId;
		loadURL(url);
	}

	/**
	 * This also replaces urlStr, so the home button returns to the last URL loaded through here.
	 */
	private void loadURL(String url)
	{
		urlStr = url;
		mWebView.loadUrl(urlStr);
	}
	
	/*****************************为了只显示个个按钮***************************************/
	private boolean isAdd = false;
	
	/**
	 * isAdd stays true until the bar is hidden, so repeated taps while it is visible neither
	 * restart the animation nor schedule more hide timers. Returns true only when this call showed
	 * the bar.
	 */
	public boolean fourButtonAdd()
	{
		
		
		if(!isAdd)
		{
			isAdd = true;
			if(fourButton.getVisibility() == View.INVISIBLE)
				fourButton.setVisibility(View.VISIBLE);
			fourButton.setAnimation(AnimationUtils.loadAnimation(fourButton.getContext(), R.anim.progressbar_raise));
			
			fourButtonCancerTime();
			return true;
		}
		return false;
	}
	public Point getRectfourButton()
	{
		Point point = new Point();
		// These are measured sizes, so they read 0 before the bar has been measured.
		point.x = fourButton.getMeasuredWidth();
		point.y = fourButton.getMeasuredHeight();
		
		return point;
	}
	/**
	 * Clears isAdd so the next tap can raise the bar again, then plays the sink animation.
	 */
	private void fourButtonDisapper()
	{
		if(isAdd)
		
			isAdd = false;
		
		if(fourButton.getVisibility() == View.VISIBLE)
			fourButton.setVisibility(View.INVISIBLE);
		fourButton.setAnimation(AnimationUtils.loadAnimation(fourButton.getContext(), R.anim.progressbar_sink));
	}
	
	public void fourButtonCancerTime()
	{
		// Runs once, 4600 ms later, on the Timer's own thread. It only posts a message carrying
		// MESSAGE_TIMER in arg2 to the UI's handler.
		time.schedule(new TimerTask(){

			@Override
			public void run() {
				Message message = new Message();
				message.what=2;
				message.arg1=3;
				message.arg2=MESSAGE_TIMER;
				getUi().sendMessageToHandler(message);
			}
			
		}, 4600);
	}

	@Override
	public void viewMenuCreate(Menu menu)
	{
		menu.add(0, MENU_ID_HELP, 0, R.string.menu_help).setIcon(R.drawable.menu_help);
	}

	@Override
	public void viewMenuItemCmd(MenuItem item) 
	{
		item.getItemId();
	}
		
	private void processStart()
	{
		if( !pb.isProcessing() )
		{
			pb.raise(wapLayout);
			// The task runs at once and then every 1500 ms. The counter goes 1, 2, 3, adding one
			// dot each time; the fourth tick shows no dots and resets it, so the text repeats
			// every 6 seconds. The progress value stays 30.
			processTime.schedule(new TimerTask(){
			int i=0;
			@Override
			public void run() {
				i++;
				switch(i){
				case 1:
					// Each update checks isProcessing because the bar may have been lowered
					// between ticks. The task itself keeps running after that.
					if(pb.isProcessing()){
						pb.update(30, "正在加载.");
					}
					break;
				case 2:
					if(pb.isProcessing()){
						pb.update(30, "正在加载..");
					}
					break;
				case 3:
					if(pb.isProcessing()){
						pb.update(30, "正在加载...");
					}
					break;
				default:
					if(pb.isProcessing()){
						pb.update(30, "正在加载");
					}
					i=0;
					break;
				}				
			}
		}, 0, 1500);
		}
	}
	private void processClose()
	{
		if(pb.isProcessing())
		{			
			// Only lowers the bar. The dot task stays scheduled, and its updates are skipped while
			// the bar is down.
			pb.sink(null);
		}
	}
	public void processStop()
	{
		// Cancels the whole timer, which drops the dot task along with it.
		processTime.cancel();		
	}

	@Override
	public void onClick(View v) 
	{
		// Button presses are ignored while a page is loading.
		if(!pb.isProcessing())
		{
			int id=v.getId();
			switch (id) {
			case R.id.homeButton:
				Log.d("WCLogTag","urlStr=="+urlStr);
				loadURL(urlStr);
				break;
			case R.id.flushButton:
				mWebView.reload();
				break;
			case R.id.backButton:
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				}
				break;
			case R.id.forwardButton:
				if (mWebView.canGoForward()) {
					mWebView.goForward();
				}
				break;
			case R.id.backtutu:
				// Returns to the previous screen only when one was recorded through loadURLAndID.
				if(preViewID != 0)
				{
					backMian();
				}
				break;
			default:
				break;
			}
		}
	}
	private void backMian(){
		
		// Resets the navigation flag and the bar state before leaving, so the screen starts fresh
		// when it is activated again.
		isPiotOn=true;
		if(isAdd){
			isAdd = false;
		}
		getUi().activeView(preViewID,true);
	}
	
	private void openPilote()
	{

	}
	
	public void wapViewBack()
	{
		// History navigation happens only while isPiotOn is false. The special-sort flag is
		// cleared only once the history is exhausted.
		if(!isPiotOn)
		{
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
			else if(isFromSpecialSortToWap)
			{
				isFromSpecialSortToWap=false;
				openPilote();
			}
		}
	}
	
	public Bitmap getIconBitmap(int poiID)
	{
		// Returns null when no bitmap is stored for that id.
		return iconBitmapLst.get(poiID);
	}
	
	private Map<Integer,Bitmap> iconBitmapLst = new LinkedHashMap<Integer,Bitmap>();
	
	@Override
	protected void unInit() 
	{
		
	}
	
	@Override
	protected void onOrientationChanged(int newOrientation) {
		
	}

	@Override
	public void closeAllDialogs() {
		
		
	}

	@Override
	public void showMenu() {
		
	}
	
	@Override
	public void notifyErrMsgResponse(int commandIdOfMsg, int requestId, int errorCode, String errMsg)
	{
		
	}
	
	@Override
	public void logout()
	{
		//call WapControl's unInit();
		mWebView.unInit();
		if(mWapPilot!=null)
		{
			mWapPilot.uninit();
		}
		
		//close timer;
		if(time!=null)
		{
			time.cancel();
			time=null;
		}
		if(processTime!=null)
		{
			processTime.cancel();
			processTime=null;
		}
	}
}
