/*
 * Static helpers for phone features: dialing, MMS and SMS, device identity and screen size. One
 * activity is kept in a static field for these helpers. setMainActivity sets it, while call,
 * getImei and getScreenSize adopt their argument only while that field is still null, so the first
 * activity they receive keeps serving later calls.
 */
package com.melleren.somewhere.pl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.melleren.extlib.PhoneControl;

public class PhoneFunction{
	
	private static Activity mainActivity;
	private static int[] screenSize;
	
	public static void setMainActivity(Activity activity)
	{
		mainActivity = activity;
	}
	
	public static void sendmms(Activity activity,String to,
			String subject, String text, String attachmentUri)
	{
		PhoneControl.sendmms(activity, to, subject, text, attachmentUri);
	}
	
	public static void call(Activity activity,String phoneNum)
	{
		// Falls back to the argument only when no activity was stored before.
		if(mainActivity == null)
		{
			mainActivity = activity;
		}
		if(mainActivity != null)
		{
			Uri uri = Uri.parse("tel:" + phoneNum);
	    	// ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
	    	Intent it = new Intent(Intent.ACTION_DIAL, uri);
	    	mainActivity.startActivity(it);			
		}
	}
	
	public static String getImei(Activity activity)
	{
		if(mainActivity == null)
		{
			mainActivity = activity;
		}
		if(mainActivity != null)
		{
			TelephonyManager telManager = 
				(TelephonyManager)mainActivity.getSystemService(
						Context.TELEPHONY_SERVICE);
			String imei = telManager.getDeviceId();
			// A null or empty device id, or no activity at all, yields "Unknown".
			if( imei != null && imei.length() > 0 )
				return imei;
		}
		return "Unknown";
	}	
	
	public static String getDeviceType(Activity activity)
	{
		// The activity argument is ignored; the value comes from the build properties.
		return Build.MODEL;
	}	
	
	public static String getOSVersion(Activity activity)
	{
		return PhoneControl.getOSVersion(activity);
	}
	
	public static int[] getScreenSize(Activity activity)
	{
		// One array is reused across calls, so every caller holds the same instance, and it stays
		// at zeros when no activity is available.
		if(screenSize == null)
		{
			screenSize = new int[2];
		}
		if(mainActivity == null)
		{
			mainActivity = activity;
		}
		if(mainActivity != null)
		{
			screenSize[0] = mainActivity.getWindowManager().
				getDefaultDisplay().getWidth();
			screenSize[1] = mainActivity.getWindowManager().
				getDefaultDisplay().getHeight();
		}		
		return screenSize;
	}
	
	public static void sendSMSBySystem(String content)
    {
	    Uri smsToUri = Uri.parse("smsto:");
	    Intent it = new Intent(Intent.ACTION_SENDTO, smsToUri); 
        // content must not be null; an empty string opens the composer with no body text.
        if (!content.equals("")){   
               it.putExtra("sms_body", content);
        }
        // No fallback activity here, so setMainActivity or one of the helpers that adopt an
        // activity must have run first.
        mainActivity.startActivity(it);
    }
	
}
