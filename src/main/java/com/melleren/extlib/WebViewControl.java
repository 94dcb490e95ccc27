/*
 * Keeps one shared instance, made on the first getWebViewControl call and returned unchanged on
 * every later call.
 */
package com.melleren.extlib;

import android.content.Context;
import android.webkit.WebSettings;

public class WebViewControl
{
	private static WebViewControl mWebViewControl = null;
	
	public static WebViewControl getWebViewControl()
	{
		if(mWebViewControl == null)
		{
			mWebViewControl = new WebViewControl();
		}
		return mWebViewControl;
	}
	public void setProxy(WebSettings webSet,Context context,boolean mIsProxy)
	{
	}
}
