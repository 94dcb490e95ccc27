/*
 * Checks the shop info dialog, opened from a search or from a callout on the map. It covers the
 * address tab's actions, the round trip to a web page in WapView, and the details, recommendation,
 * offer and comment tabs. Each tab is opened through openTab with the command it should send. Each
 * server round trip is awaited through the received commands and the dialog's lock flag before the
 * dialog is read. webThenBack, getOffer and leaveComment bundle the steps several tests share.
 */
package com.melleren.somewhere.gui.radar.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.melleren.somewhere.R;
import com.melleren.somewhere.WCConst;
import com.melleren.somewhere.bl.Ctr;
import com.melleren.somewhere.gui.ViewId;
import com.melleren.somewhere.gui.wap.WapView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ShopInfoTest extends ShopTestBase {

	/** WapView shows the URL; its back-to-app button returns to the map. */
	private void webThenBack(String url) {
		// The active view and the URL the WebView last loaded are checked before back is clicked;
		// idling then lets the switch to the map finish.
		assertTrue(activeView() instanceof WapView);
		assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl());
		activity.findViewById(R.id.backtutu).performClick();
		idle();
		assertEquals(ViewId.ViewID_Map, activeView().getViewId());
	}

	@Test
	public void theAddressTabCallsShowsOnTheMapAndSendsBySms() throws Exception {
		ShopInfoDialog shop = openShop("golden");
		// Opening the shop sends command 35, and the address tab then shows the address and the
		// description.
		assertTrue(server.getReceivedCommands().contains(35));
		assertNotNull(inTab(shop, "12 Market Square, Riverton"));
		assertNotNull(inTab(shop, "River fish and local wine since 1985."));
		// Call and SMS each start an activity, taken one at a time from the shadow's queue.
		tap(inTab(shop, "Call"));
		assertEquals("tel:555-0101", shadowOf(activity).getNextStartedActivity().getDataString());
		tap(inTab(shop, "Send by SMS"));
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertTrue(sms.getStringExtra("sms_body").contains("Golden Trout"));

		// Show on map hides the dialog and centres the control on 21050 shifted by 13 - level, and
		// clickBackShopResult on the map shows the dialog again.
		tap(inTab(shop, "Show on map"));
		assertFalse(shop.isShowing());
		Ctr ctr = ui().getBl().getCtr();
		assertEquals(21050 >> (13 - ctr.mapLevel), ctr.offsetX);
		tapMap("clickBackShopResult");
		assertTrue(shop.isShowing());
	}

	@Test
	public void theWebAddressOpensWapViewAndBackReturnsToTheShop() {
		ShopInfoDialog shop = openShop("golden");
		tap(inTab(shop, "Open the web page"));
		// Opening the page hides the shop, and after back it shows again on its address tab.
		assertFalse(shop.isShowing());
		webThenBack("http://golden-trout.example/");
		assertTrue(shop.isShowing());
		assertNotNull(inTab(shop, "12 Market Square, Riverton"));
	}

	@Test
	public void aCalloutOnTheMapOpensTheShopAndTheWebReturnsToIt() throws Exception {
		ListMerchantAlert list = search("grill");
		// Tile files are counted before the jump, so the wait below can ask for at least 12 more.
		int tiles = files(new File("/data/data/com.melleren.somewhere/map"));
		rowAction(list, 0, ListMerchantAlert.MapOffset);
		// the shop's answer comes after the tiles around the shop
		waitFor("the tiles there", () -> files(new File("/data/data/com.melleren.somewhere/map")) >= tiles + 12);
		// clickShopRecent opens a shop dialog from the map, which must be a different object from
		// the list's getShopInfoDialog.
		tapMap("clickShopRecent");
		waitFor("the map's shop dialog", () -> ShadowDialog.getLatestDialog() instanceof ShopInfoDialog);
		ShopInfoDialog shop = shown((ShopInfoDialog) ShadowDialog.getLatestDialog());
		assertTrue(shop != ListMerchantAlert.getShopInfoDialog());
		assertNotNull(inTab(shop, "3 Pier Road, Riverton"));

		tap(inTab(shop, "Open the web page"));
		webThenBack("http://harbour-grill.example/");
		assertTrue(shop.isShowing());
		// After the web page the map's dialog must show again and still be the latest dialog, not
		// one made anew.
		assertSame(shop, ShadowDialog.getLatestDialog());
	}

	@Test
	public void theDetailsTabShowsTextLinksAndPictures() {
		ShopInfoDialog shop = openShop("golden");
		// The details tab is opened with command 161 expected.
		openTab(shop, ShopInfoDialog.TitleTabDetailId, 161);
		assertNotNull(inTab(shop, "Tuesday to Sunday, 11:30 to 23:00"));
		// Pictures arrive after the text: the wait is for the ImageView at child 2 of River
		// terrace's row, and Dining room's picture sits at child 0 of its row.
		waitFor("the pictures", () -> ((ImageView) ((ViewGroup) inTab(shop, "River terrace").getParent()).getChildAt(2))
				.getDrawable() != null);
		assertNotNull(((ImageView) ((ViewGroup) inTab(shop, "Dining room").getParent()).getChildAt(0)).getDrawable());
		assertTrue(server.getReceivedCommands().contains(165));

		// A link in the details text opens its URL in WapView, and back returns to the shop.
		tap(inTab(shop, "Click here"));
		webThenBack("http://golden-trout.example/menu");
		assertTrue(shop.isShowing());
	}

	@Test
	public void recommendationsComePageByPage() {
		ShopInfoDialog shop = openShop("golden");
		// Recommendations page like the search list: Previous on page 1 toasts already_first, and
		// Next loads page 2 and shows 2/2.
		openTab(shop, ShopInfoDialog.TitleTabRecommendId, 31);
		assertNotNull(inTab(shop, "Grilled trout with herbs"));
		tap(inTab(shop, "Previous"));
		assertEquals(activity.getString(R.string.already_first), ShadowToast.getTextOfLatestToast());
		tap(inTab(shop, "Next"));
		waitFor("page 2", () -> inTab(shop, "Apple tart with cream") != null);
		assertNotNull(inTab(shop, "2/2"));
	}

	/**
	 * Both offer answers in one test: MessageDialog keeps its dialog, made for the first activity,
	 * in a static field.
	 */
	@Test
	public void anOfferIsShownOrForAnUnboundPhoneTheBindSmsIsSent() {
		ListMerchantAlert list = search("grill");
		// The grill's offer goes through the list's own shop dialog; the OK closes the offer, and
		// the tail closes the list before the second shop opens.
		rowAction(list, 0, ListMerchantAlert.DetailOffset);
		ShopInfoDialog shop = shown(ListMerchantAlert.getShopInfoDialog());
		Dialog offer = getOffer(shop);
		assertNotNull(findText(offer.getWindow().getDecorView(), "Show code HG-MON at the counter."));
		findText(offer.getWindow().getDecorView(), activity.getString(R.string.button_ok)).performClick();
		tap(list.findViewById(ListMerchantAlert.TailTextViewId));

		shop = openShop("golden");
		// For the golden shop the answer is the getpreferentialerror1 prompt, whose OK leads to
		// the bindphone dialog, whose OK sends the SMS to BindPhonePort.
		Dialog prompt = getOffer(shop);
		assertNotNull(findText(prompt.getWindow().getDecorView(), activity.getString(R.string.getpreferentialerror1)));
		findText(prompt.getWindow().getDecorView(), activity.getString(R.string.button_ok)).performClick();
		idle();
		Dialog send = ShadowDialog.getLatestDialog();
		assertNotNull(findText(send.getWindow().getDecorView(), activity.getString(R.string.bindphone)));
		findText(send.getWindow().getDecorView(), activity.getString(R.string.button_ok)).performClick();
		idle();
		assertEquals(WCConst.BindPhonePort,
				shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
	}

	/** The offers tab, then the first offer's "get" button: 163 -> 164. */
	private Dialog getOffer(ShopInfoDialog shop) {
		// The tab is opened with command 33 expected; n marks the command count, so only requests
		// after it are searched.
		openTab(shop, ShopInfoDialog.TitleTabPreferentialId, 33);
		int n = server.getReceivedCommands().size();
		tap(inTab(shop, "Get this offer"));
		waitFor("the offer", () -> server.getReceivedCommands().subList(n, server.getReceivedCommands().size())
				.contains(163) && !shop.isLockFlag());
		idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void commentsComePageByPageAndALeftCommentShowsInTheList() {
		ShopInfoDialog shop = openShop("golden");
		// The comment tab is opened with command 41 expected, and its first page shows before Next
		// loads the second.
		openTab(shop, ShopInfoDialog.TitleTabCommentId, 41);
		assertNotNull(inTab(shop, "The trout was perfect."));
		tap(inTab(shop, "Next"));
		waitFor("page 2", () -> inTab(shop, "Too loud on Fridays.") != null);

		leaveComment(shop, "42", "Nice view from the terrace");
		// Sending the comment is awaited by command 47 and the cleared lock flag, then the
		// server's stored comment and the tab's text and amount are all checked.
		waitFor("the comment", () -> server.getReceivedCommands().contains(47) && !shop.isLockFlag());
		idle();
		assertEquals("Nice view from the terrace", server.getComments().get(0).content());
		assertNotNull(inTab(shop, "Nice view from the terrace"));
		assertNotNull(inTab(shop, "42"));
	}

	@Test
	public void aCommentWithoutAmountOrTextIsRefused() {
		ShopInfoDialog shop = openShop("golden");
		openTab(shop, ShopInfoDialog.TitleTabCommentId, 41);
		leaveComment(shop, "", "Nice");
		// A missing amount gives the consumemoney toast, and a blank text gives
		// opinioncontentnull; neither sends command 47.
		assertEquals(activity.getString(R.string.consumemoney), ShadowToast.getTextOfLatestToast());
		leaveComment(shop, "42", " ");
		assertEquals(activity.getString(R.string.opinioncontentnull), ShadowToast.getTextOfLatestToast());
		assertFalse(server.getReceivedCommands().contains(47));
	}

	/** "Leave a comment" (when the list shows), the amount and text, then OK. */
	private void leaveComment(ShopInfoDialog shop, String amount, String text) {
		// On a second call the form can still be open after a refusal, so the button is tapped
		// only when it shows.
		if (inTab(shop, "Leave a comment") != null) {
			tap(inTab(shop, "Leave a comment"));
		}
		((EditText) ((ViewGroup) inTab(shop, "Amount spent:").getParent()).getChildAt(1)).setText(amount);
		((EditText) ((ViewGroup) inTab(shop, "Comment:").getParent()).getChildAt(1)).setText(text);
		tap(shop.findViewById(ShopInfoDialog.sureImageId));
	}
}
