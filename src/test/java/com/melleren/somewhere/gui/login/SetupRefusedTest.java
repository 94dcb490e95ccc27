package com.melleren.somewhere.gui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.LocationManager;
import android.net.Uri;

import com.melleren.somewhere.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SetupRefusedTest extends MenuCommandTest {

	@Test
	public void gpsIsRefusedWhileItIsOff() throws Exception {
		startToMap();
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		menu(7);
		click(R.string.system_set_locate_gps);
		click(R.string.button_save);
		assertEquals(activity.getString(R.string.system_set_no_gps), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ui().getBl().getLocateType());
	}

	@Test
	public void withNoAccessPointToChooseSavingIsRefused() throws Exception {
		Robolectric.setupContentProvider(NoCarriers.class, "telephony");
		startToMap();
		menu(7);
		click(R.string.button_save);
		assertEquals(activity.getString(R.string.system_set_no_choice_ap), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A phone with no APN. */
	public static class NoCarriers extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return new MatrixCursor(new String[] {"_id", "name", "apn", "type", "current"});
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
	}
}
