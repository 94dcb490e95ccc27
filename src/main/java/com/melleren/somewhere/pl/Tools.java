/*
 * Static helpers for the UI layer: parsing shop detail text into Properties for each item,
 * measuring fonts, building a day label, scaling drawables and sending SMS. desINI is the only
 * method with shared state. Each call rewrites the static picSB and picCount, so the last parse
 * wins and callers must read them before the next one.
 */
package com.melleren.somewhere.pl;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.melleren.somewhere.R;
import com.melleren.somewhere.WCConst;

import java.util.Calendar;
import java.util.Properties;
import java.util.Vector;

public class Tools
{
	/**
	 * Picture ids of the last shop detail parsed by desINI, in the order ShopDetailTab numbers its
	 * images; picCount is the number of images over all items. ShopDetailTab sends picSB as the
	 * picture request.
	 */
	public static Vector<String> picSB = null;
	public static int picCount = 0;

	/**
	 * Action for the sent-status broadcast; the PendingIntent is limited to this package, and the
	 * receiver listens for this action only.
	 */
	private static final String SMS_SENT_ACTION = "com.melleren.somewhere.SMS_SENT";

	/**
	 * Parses the shop detail text of GetShopInfoRes. The text is INI-like: a "[ItemN]" line opens
	 * item N (1 to itemCount) and each "key=value" line below it sets one of the item's keys;
	 * lines end with "\n" or "\r\n", and blank lines and lines before the first section are
	 * skipped. The result maps "ItemN" to a Properties of that item's keys: Style "1" (Title,
	 * Content), "2" (Title, LinkURL) or "3" (Title, ImgCount, Img_k_ID and Img_k_Dec for k = 1 to
	 * ImgCount). picSB and picCount are refilled from the style-3 items.
	 */
	public static Properties desINI(String ini, int itemCount)
	{
		Properties pro = new Properties();
		Properties item = null;
		String[] lines = ini.split("\r\n|\r|\n");
		for(int i = 0; i < lines.length; i++)
		{
			String line = lines[i].trim();
			if(line.startsWith("[") && line.endsWith("]"))
			{
				item = new Properties();
				// The text between the brackets, trimmed, becomes the key: "[Item2]" gives
				// "Item2". A section that appears twice replaces the Properties of the first.
				pro.put(line.substring(1, line.length() - 1).trim(), item);
			}
			else if(item != null)
			{
				// Only the first '=' separates, so a value (a URL, say) may hold more.
				int index = line.indexOf('=');
				// A line with no '=', or one that starts with '=', is dropped. Example: "Img_1_ID
				// = 7" gives key "Img_1_ID" and value "7".
				if(index > 0)
				{
					item.setProperty(line.substring(0, index).trim(), line.substring(index + 1).trim());
				}
			}
		}

		// A new Vector replaces the old one, so a caller still holding the previous picSB keeps
		// the old ids.
		picSB = new Vector<String>();
		picCount = 0;
		// Items are visited by number from 1 to itemCount, not in file order, and that fixes the
		// order of picSB; items numbered above itemCount are parsed but add no pictures.
		for(int i = 1; i <= itemCount; i++)
		{
			item = (Properties) pro.get("Item" + i);
			if(item == null || !"3".equals(item.getProperty("Style")))
			{
				continue;
			}
			int imgCount = Integer.parseInt(item.getProperty("ImgCount"));
			for(int k = 1; k <= imgCount; k++)
			{
				String id = item.getProperty("Img_" + k + "_ID");
				// A missing id is skipped but still counted, since picCount adds all of ImgCount,
				// so picSB.size() can be less than picCount. Example: ImgCount 3 with only
				// Img_1_ID and Img_3_ID gives two ids and picCount 3.
				if(id != null)
				{
					picSB.add(id);
				}
			}
			picCount += imgCount;
		}
		return pro;
	}

	/**
	 * @param type 0 for a title, anything else for body text
	 */
	public static int getFontSize(int type)
	{
		if(type == 0)
		{
			return 20;
		}
		return 16;
	}

	public static float getFontWidth(String str, int fontSize)
	{
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		return paint.measureText(str);
	}

	public static float getFontHeight(int fontSize)
	{
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.descent - fm.ascent;
	}

	/**
	 * Label of the day dayOffset days from today, such as "12月15日 星期二": month, month unit, day,
	 * day unit, then the weekday taken from day_str, seven names from Sunday separated by ','. A
	 * date in another year than today's starts with the year and the year unit.
	 */
	public static String currentDate(int dayOffset, Context context)
	{
		Resources res = context.getResources();
		Calendar today = Calendar.getInstance();
		Calendar date = Calendar.getInstance();
		// Calendar.add carries into the month and the year, so an offset past the end of the month
		// lands in the next month; a negative offset goes back.
		date.add(Calendar.DAY_OF_MONTH, dayOffset);
		StringBuilder sb = new StringBuilder();
		// Example: on the last day of a year, dayOffset 1 lands in the next year, so the label
		// starts with that year.
		if(date.get(Calendar.YEAR) != today.get(Calendar.YEAR))
		{
			sb.append(date.get(Calendar.YEAR)).append(res.getString(R.string.year));
		}
		// MONTH counts from 0, hence the + 1.
		sb.append(date.get(Calendar.MONTH) + 1).append(res.getString(R.string.month));
		sb.append(date.get(Calendar.DAY_OF_MONTH)).append(res.getString(R.string.day));
		String[] weekDays = res.getString(R.string.day_str).split(",");
		// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so subtracting SUNDAY gives an index
		// from 0 to 6 into the seven names.
		sb.append(' ').append(weekDays[date.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY]);
		return sb.toString();
	}

	/**
	 * Turns the server's "\r\n" line ends into "\n" for a TextView.
	 */
	public static String replaceStr(String str)
	{
		return str.replaceAll("\r\n", "\n");
	}

	/**
	 * Scales the drawable to w x h pixels; filter smooths the scaled bitmap, as in
	 * Bitmap.createBitmap.
	 */
	public static Drawable zoomDrawable(Drawable drawable, int w, int h, boolean filter)
	{
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Draws the drawable at its own size into an ARGB bitmap first, so any Drawable can be
		// scaled and not only a BitmapDrawable. The drawable must report a positive size, and its
		// bounds are reset to that size.
		Bitmap source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(source);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		Matrix matrix = new Matrix();
		// Example: a 40 x 20 drawable with w 80 and h 10 is scaled by 2.0 across and 0.5 down,
		// giving 80 x 10.
		matrix.postScale((float)w / width, (float)h / height);
		Bitmap zoomed = Bitmap.createBitmap(source, 0, 0, width, height, matrix, filter);
		return new BitmapDrawable(zoomed);
	}

	/**
	 * Sends the bind-phone SMS (isPreferential false: the user id) or the offer SMS (true: user id,
	 * province, shop id and offer id, separated by ',') to WCConst.BindPhonePort, and toasts
	 * sending_message, then message_sent or message_sent_failed.
	 */
	public static void onSendMessage(Context context, String userId, String province, String shopId,
			String preferentialId, boolean isPreferential)
	{
		StringBuilder content = new StringBuilder(String.valueOf(userId));
		if(isPreferential)
		{
			content.append(',').append(province).append(',').append(shopId).append(',').append(preferentialId);
		}

		Context appContext = context.getApplicationContext();
		// Registered before the send so the result cannot come first, on the application context
		// so it outlives the caller's activity; it unregisters itself on its first broadcast.
		appContext.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context ctx, Intent intent)
			{
				ctx.unregisterReceiver(this);
				Toast.makeText(ctx, getResultCode() == Activity.RESULT_OK ? R.string.message_sent
						: R.string.message_sent_failed, Toast.LENGTH_SHORT).show();
			}
		}, new IntentFilter(SMS_SENT_ACTION));
		Intent sent = new Intent(SMS_SENT_ACTION);
		sent.setPackage(appContext.getPackageName());
		PendingIntent sentIntent = PendingIntent.getBroadcast(appContext, 0, sent, PendingIntent.FLAG_IMMUTABLE);

		Toast.makeText(context, R.string.sending_message, Toast.LENGTH_SHORT).show();
		// The sending toast shows at once, and the receiver shows the sent or failed toast later;
		// a null service centre uses the phone's default.
		SmsManager.getDefault().sendTextMessage(WCConst.BindPhonePort, null, content.toString(), sentIntent, null);
	}
}
