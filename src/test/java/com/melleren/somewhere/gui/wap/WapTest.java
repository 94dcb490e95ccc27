/*
 * Follows the notice's join-now link into the web view, works its four buttons against
 * ShadowWebView's counters and returns to the notice.
 */
package com.melleren.somewhere.gui.wap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import com.melleren.somewhere.AppTest;
import com.melleren.somewhere.R;
import com.melleren.somewhere.gui.ViewId;
import com.melleren.somewhere.pl.UiSetting;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class WapTest extends AppTest {

	@Test
	public void theJoinNowLinkOpensTheWebViewItsButtonsActOnItAndBackReturnsToTheNotice() {
		startApp();
		waitFor("the notes", () -> findText(activity.getString(R.string.joinnow)) != null);
		findText(activity.getString(R.string.joinnow)).performClick();
		waitFor("the web view", () -> activeView().getViewId() == ViewId.ViewID_Wap);
		WapControl web = (WapControl) activity.findViewById(R.id.webView1);
		ShadowWebView shadow = shadowOf(web);
		// The join-now link loads this address; the home button is later checked against the same
		// URL.
		assertEquals("http://app-server.example/join", shadow.getLastLoadedUrl());

		// A link followed loads through the app's WebViewClient (its progress bar up, then down).
		shadow.performSuccessfulPageLoadClientCallbacks();
		// The app's WebViewClient is called directly, as a followed link would call it; the wait
		// below ends once its progress bar stops processing.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://app-server.example/join/form");
		shadow.pushEntryToHistory("http://app-server.example/join");
		shadow.pushEntryToHistory("http://app-server.example/join/form");
		waitFor("the page", () -> !((WapView) activeView()).pb.isProcessing());

		// A touch at the bottom shows the four buttons.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, UiSetting.screenHeight - 40, 0));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fourButton).getVisibility());
		activity.findViewById(R.id.backButton).performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		activity.findViewById(R.id.forwardButton).performClick();
		assertEquals(1, shadow.getGoForwardInvocations());
		activity.findViewById(R.id.flushButton).performClick();
		assertEquals(1, shadow.getReloadInvocations());
		// Home loads the start address again, so the last loaded URL is the join page, not the
		// form page.
		activity.findViewById(R.id.homeButton).performClick();
		assertEquals("http://app-server.example/join", shadow.getLastLoadedUrl());
		waitFor("the home page", () -> !((WapView) activeView()).pb.isProcessing());

		// backtutu leaves the web view for ViewID_Notice, where the join-now text must be found
		// again.
		activity.findViewById(R.id.backtutu).performClick();
		assertEquals(ViewId.ViewID_Notice, activeView().getViewId());
		assertNotNull(findText(activity.getString(R.string.joinnow)));
	}
}
