/*
 * Static helpers for phone features: sharing an image with text through a send intent, reading the
 * OS release name with a fallback, a fixed phone-model value, and turning on fill-before for an
 * animation.
 */
package com.melleren.extlib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.animation.Animation;

public class PhoneControl
{
    public static final float SDK_VERSION = 1.5f;

    /**
     * Sends an ACTION_SEND intent typed image/png, with body as the sms_body extra and att_id
     * parsed as the stream URI; a null activity does nothing.
     */
    public static void sendmms(Activity activity, String num, String sub,
                               String body, String att_id)
    {
        if (activity != null)
        {
            Intent it = new Intent(Intent.ACTION_SEND);
            it.putExtra("sms_body", body);
            it.putExtra(Intent.EXTRA_STREAM, Uri.parse(att_id));
            it.setType("image/png");
            activity.startActivity(it);
        }
    }

    /**
     * The activity is only checked for null; the version comes from Build.VERSION.RELEASE, with
     * "Unknown" as the fallback.
     */
    public static String getOSVersion(Activity activity)
    {
        if (activity != null)
        {
            String os_version = Build.VERSION.RELEASE;

            if (os_version == null)
            {
                os_version = "Unknown";
            }

            return os_version;
        }
        else
        {
            return "Unknown";
        }
    }

    public static String getPhoneModel()
    {
        return "Unkonwn";
    }
    
    public static void setAnimFillBefore(Animation anim)
    {
        // Fill must be enabled for the fill-before setting to take effect.
        anim.setFillEnabled(true);
        anim.setFillBefore(true);
    }

}
