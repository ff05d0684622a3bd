/*
 * Checks two things OemMain does when it starts for a signed-in user. It removes a leftover local
 * calendar through the calendar provider once, remembered by the calendarRemoved preference. It
 * also registers for push messages, after which the server reports the device's registration id. A
 * fake provider registered under the calendar authority logs each query and delete into a static
 * list, which the first test compares whole. The second test captures System.out to see the
 * server's report, and restores it in finally.
 */
package com.jalmeren.jalmeren.banglalink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.google.android.gcm.GCMRegistrar;
import com.jalmeren.jalmeren.AppTest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What home does on its first start after sign-in: drop the old device calendar once, register for pushes. */
@RunWith(RobolectricTestRunner.class)
public class HomeFirstStartTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("user", Context.MODE_PRIVATE);

	/** The device's calendar provider, holding the old app's local "Genie" calendar (id 7). */
	public static class Calendars extends ContentProvider {
		/**
		 * The list is static because Robolectric creates the provider instance itself, so the test
		 * can only reach the log through the class.
		 */
		static final List<String> calls = new ArrayList<String>();

		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// Logging args[1] means the app's query must pass the calendar name as its second
			// selection argument.
			calls.add("query " + args[1]);
			MatrixCursor cursor = new MatrixCursor(columns);
			// Every query answers with id 7 and an account name. The app builds the delete URI in
			// the assertion from these two values.
			cursor.addRow(new Object[] { 7L, "Genie account" });
			return cursor;
		}
		public int delete(Uri uri, String where, String[] args) { calls.add("delete " + uri); return 1; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	@Test
	public void theOldCalendarIsRemovedOnlyOnTheFirstStart() throws Exception {
		Robolectric.setupContentProvider(Calendars.class, "com.android.calendar");
		AppTest.signedIn("home-calendar@test.example");
		// A second start must find the preference set by the first one and skip both steps, so the
		// log holds exactly two entries.
		Robolectric.buildActivity(OemMain.class).setup();
		Robolectric.buildActivity(OemMain.class).setup();
		assertEquals("[query Genie, delete content://com.android.calendar/calendars/7?caller_is_syncadapter=true"
				+ "&account_name=Genie%20account&account_type=LOCAL]", Calendars.calls.toString());
		assertEquals("true", prefs.getString("calendarRemoved", ""));
	}

	@Test
	public void theDeviceRegistersForPushesAndTellsTheServer() throws Exception {
		String email = "home-push@test.example";
		AppTest.signedIn(email);
		// This flag asks home to send the device token. The assertion after startup shows that
		// home clears it.
		prefs.edit().putBoolean("sendDeviceToken", true).commit();
		PrintStream console = System.out;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush pushes each println into the buffer at once, so the polling check below can
		// see it.
		System.setOut(new PrintStream(out, true));
		try {
			Robolectric.buildActivity(OemMain.class).setup();
			assertFalse(prefs.getBoolean("sendDeviceToken", true));
			// The GCM stand-in's registration reaches the receiver, which starts the push service: run it.
			AppTest.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
			Intent registration = shadowOf(app).getNextStartedService();
			// Robolectric does not run IntentService work by itself, so onHandleIntent is called
			// directly with the intent that was recorded.
			Robolectric.buildService(GCMIntentService.class, registration).create().get().onHandleIntent(registration);
			// The id is read only after the service has handled the registration.
			String id = GCMRegistrar.getRegistrationId(app);
			AppTest.waitFor(() -> out.toString().contains("[stand-in push] " + email + " receives pushes at " + id));
		} finally {
			// Restoring the console keeps later tests printing normally, even when an assertion
			// fails.
			System.setOut(console);
		}
	}
}
