/*
 * Covers keyword and shop-type search. The tests check result lists with paging, the kept keyword
 * history and its suggestions, the refusal of a blank keyword, and the call, SMS, map and back
 * actions of a result row. Each test checks both what the result dialog shows and which commands
 * the server received, mainly command 29 for a keyword search.
 */
package com.melleren.somewhere.gui.radar.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.melleren.somewhere.R;
import com.melleren.somewhere.bl.Ctr;
import com.melleren.somewhere.pl.UiSetting;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class FindShopTest extends ShopTestBase {

	@Test
	public void aKeywordListsTheShopsThatMatchPageByPage() {
		ListMerchantAlert list = search("riverton");
		assertTrue(server.getReceivedCommands().contains(29));
		// The first of two pages shows 1/2, and Previous on it gives only the already_first toast.
		assertNotNull(findText(list.getWindow().getDecorView(), "1/2"));
		tap(list.findViewById(ListMerchantAlert.PreviousId));
		assertEquals(activity.getString(R.string.already_first), ShadowToast.getTextOfLatestToast());

		tap(list.findViewById(ListMerchantAlert.NextPageId));
		waitFor("page 2", () -> findText(list.getWindow().getDecorView(), "2/2") != null);
		assertNotNull(findText(list.getWindow().getDecorView(), "Harbour Grill"));
		assertNull(findText(list.getWindow().getDecorView(), "Golden Trout"));
		// Next on the last page gives the already_last toast.
		tap(list.findViewById(ListMerchantAlert.NextPageId));
		assertEquals(activity.getString(R.string.already_last), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theKeywordIsKeptAndOfferedAgain() {
		ListMerchantAlert list = search("cafe");
		// The tail text closes the list; the same dialog object is expected to show again below.
		tap(list.findViewById(ListMerchantAlert.TailTextViewId));
		assertFalse(list.isShowing());

		Dialog find = findAround();
		((EditText) find.findViewById(KeywordFindTab.InputEditId)).setText("ca");
		assertNotNull(findText(find.findViewById(KeywordFindTab.AssociateOffsetId), "cafe"));
		GridView history = find.findViewById(KeywordFindTab.GridViewId);
		assertNotNull(findText(history, "cafe"));
		// Clicking the history entry runs the search again, so command 29 is then received twice.
		history.performItemClick(history.getChildAt(0), 0, 0);
		waitFor("the list again", () -> list.isShowing());
		assertEquals(2, Collections.frequency(server.getReceivedCommands(), 29));
		assertNotNull(findText(list.getWindow().getDecorView(), "Museum Cafe"));
	}

	@Test
	@Config(qualifiers = "w250dp-h250dp-xhdpi")
	public void theListShowsOnAScreenWiderThan480Pixels() {
		// The qualifiers give a 250dp screen at xhdpi, twice the pixels, so UiSetting.screenWidth
		// is 500, above 480.
		ListMerchantAlert list = search("riverton");
		assertEquals(500, UiSetting.screenWidth);
		draw(list.getWindow().getDecorView());
		assertNotNull(findText(list.getWindow().getDecorView(), "Golden Trout"));
	}

	@Test
	public void aBlankKeywordIsRefused() {
		Dialog find = findAround();
		find.findViewById(3002).performClick();
		((EditText) find.findViewById(KeywordFindTab.InputEditId)).setText("  ");
		find.findViewById(KeywordFindTab.SearchButtonId).performClick();
		idle();
		assertEquals(activity.getString(R.string.null_keyword_1), ShadowToast.getTextOfLatestToast());
		assertFalse(server.getReceivedCommands().contains(29));
	}

	@Test
	public void aShopTypeListsThatTypesShops() {
		Dialog find = findAround();
		GridView food = find.findViewById(1000);
		assertNotNull(findText(food.getChildAt(0), "Restaurant"));
		food.performItemClick(food.getChildAt(0), 0, 0);
		// Waits for the list dialog to exist, then idles so its rows are filled before the names
		// are checked.
		waitFor("the result list", () -> ShadowDialog.getLatestDialog() instanceof ListMerchantAlert);
		idle();
		Dialog list = ShadowDialog.getLatestDialog();
		for (String shop : new String[] {"Golden Trout", "Harbour Grill", "Old Town Bistro"}) {
			assertNotNull(shop, findText(list.getWindow().getDecorView(), shop));
		}
		// The listed shops are restaurants, and no text "Cafe" may show among them.
		assertNull(findText(list.getWindow().getDecorView(), "Cafe"));
	}

	@Test
	public void aRowCallsTheShopAndSendsItBySms() {
		ListMerchantAlert list = search("golden");
		rowAction(list, 0, ListMerchantAlert.CallOffset);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:555-0101", call.getDataString());

		// SMSOffset is tapped on the list itself, and the SMS body must hold the shop's name,
		// address and phone.
		tap(list.findViewById(ListMerchantAlert.SMSOffset));
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		String body = sms.getStringExtra("sms_body");
		assertTrue(body, body.contains("Golden Trout") && body.contains("12 Market Square, Riverton")
				&& body.contains("555-0101"));
	}

	@Test
	public void aShopWithoutPhoneGivesNophone() {
		// The result of "bean" has no phone, so the call action only toasts and starts nothing.
		rowAction(search("bean"), 0, ListMerchantAlert.CallOffset);
		assertEquals(activity.getString(R.string.nophone), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void showOnMapCentresTheShopAndBackReopensTheList() throws Exception {
		ListMerchantAlert list = search("golden");
		rowAction(list, 0, ListMerchantAlert.MapOffset);
		assertFalse(list.isShowing());
		Ctr ctr = ui().getBl().getCtr();
		// The control holds the shop at 21050, 20260 at level 13, shifted right by 13 - level: at
		// level 11 that is 21050 >> 2 = 5262 and 20260 >> 2 = 5065.
		assertEquals(21050 >> (13 - ctr.mapLevel), ctr.offsetX);
		assertEquals(20260 >> (13 - ctr.mapLevel), ctr.offsetY);

		// clickBackShopResult on the map must bring back the same list dialog.
		tapMap("clickBackShopResult");
		assertTrue(list.isShowing());
	}
}
