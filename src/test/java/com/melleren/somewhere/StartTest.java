/*
 * Checks that start-up reads its local data even when no server answers: the load reports success,
 * the current city code is 0101 and the load view stays active.
 */
package com.melleren.somewhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melleren.somewhere.gui.ViewId;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void startLoadsLocalDataAndShowsLoadView() {
		server.stop(); // no login reply, so the load view stays
		startApp();
		assertTrue(ui().getBl().getDbInterface().isLoadDataSuccess());
		assertEquals("0101", ui().getBl().getDbInterface().getCurCityData().getmCityCode());
		assertEquals(ViewId.ViewID_Load, activeView().getViewId());
	}
}
