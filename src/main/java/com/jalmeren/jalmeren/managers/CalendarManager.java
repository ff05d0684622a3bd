/*
 * Queries the calendar provider for local calendars with the legacy name, then deletes each one
 * through an id URI marked as coming from its sync adapter. Any runtime failure is logged and
 * swallowed, so callers can run it at any time without guarding it, and a second run finds nothing
 * left to delete.
 */
package com.jalmeren.jalmeren.managers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

/**
 * Removes the device calendar that the old app created for its reminders (a local calendar named
 * "Genie"); reminders now live in reminders.db.
 */
public class CalendarManager {

	private static final String TAG = "[CalendarManager]";
	static final String LEGACY_CALENDAR_NAME = "Genie";

	/**
	 * Deletes every local calendar with the legacy name, with its events. No calendar, no calendar
	 * provider or no permission leaves the device as it is.
	 */
	public static void truncateGenieCalendar(Context context) {
		try {
			ContentResolver resolver = context.getContentResolver();
			// Filters on both account type and name, so a calendar with the same name under a
			// synced account is left alone; the projection returns column 0 as _ID and column 1 as
			// ACCOUNT_NAME, which the loop reads by index.
			Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
					new String[] { CalendarContract.Calendars._ID, CalendarContract.Calendars.ACCOUNT_NAME },
					CalendarContract.Calendars.ACCOUNT_TYPE + " = ? AND " + CalendarContract.Calendars.NAME + " = ?",
					new String[] { CalendarContract.ACCOUNT_TYPE_LOCAL, LEGACY_CALENDAR_NAME }, null);
			// A null cursor means the provider could not be reached, so there is nothing to
			// delete.
			if (cursor == null)
				return;
			while (cursor.moveToNext()) {
				// Local calendars can only be deleted by their sync adapter.
				Uri uri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, cursor.getLong(0)).buildUpon()
						.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
						.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, cursor.getString(1))
						.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build();
				resolver.delete(uri, null, null);
			}
			cursor.close();
		} catch (RuntimeException e) {
			// A missing calendar permission surfaces as a SecurityException, a RuntimeException,
			// so it ends here too instead of crashing the caller.
			Log.w(TAG, "Legacy calendar not removed", e);
		}
	}
}
