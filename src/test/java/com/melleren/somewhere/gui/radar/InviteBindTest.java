/*
 * Checks two menu commands on the map. Menu 9 starts an SMS intent carrying the invitation text.
 * Menu 8, after two OK confirmations, sends a text message holding the user id to the bind-phone
 * port.
 */
package com.melleren.somewhere.gui.radar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;

import com.melleren.somewhere.R;
import com.melleren.somewhere.WCConst;
import com.melleren.somewhere.gui.login.MenuCommandTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;

public class InviteBindTest extends MenuCommandTest {

	@Test
	public void inviteAFriendOpensTheSmsWithTheInvitation() throws Exception {
		startToMap();
		menu(9);
		// Nothing is waited for here, so the intent must have been started by the time menu(9)
		// returns.
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(activity.getString(R.string.invitting_friend_sms_body), sms.getStringExtra("sms_body"));
	}

	@Test
	public void bindPhoneSendsTheBindSmsAfterItsConfirm() throws Exception {
		startToMap();
		menu(8);
		// The first OK confirms the menu command, and the dialog that follows must show the
		// bindphone text; its own OK sends the SMS.
		button(activity.getString(R.string.button_ok)).performClick();
		assertEquals(activity.getString(R.string.bindphone), dialogText(activity.getString(R.string.bindphone)).getText().toString());
		button(activity.getString(R.string.button_ok)).performClick();
		// The shadow SmsManager keeps the last sent message's parameters, which are read back here
		// instead of a real send.
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(WCConst.BindPhonePort, sent.getDestinationAddress());
		assertEquals(ui().getBl().getDbInterface().getUserInfo().getUserId(), sent.getText());
	}
}
