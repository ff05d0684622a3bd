/*
 * Covers the reminder pipeline. Reminders created on the server through ReminderController are
 * synced into reminders.db at sign-in: one ReminderSchema row per reminder and one ScheduledSchema
 * row per occurrence. Sign-in also arms a one-minute repeating alarm that starts CalendarService.
 * Firing that alarm and running the service posts a notification whose tap intent carries
 * schedule_id; opening the target screen marks that row dismissed and cancels the notification.
 * Before each test, ReminderDBHelper's static database field is reset so reminders.db is reopened
 * as in a new process. waitForRows polls until the sync thread has written its rows and armed the
 * alarm.
 */
package com.jalmeren.jalmeren.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import br.com.rentevia.jalmeren.api.ApiTest;
import br.com.rentevia.jalmeren.api.controllers.ReminderController;
import br.com.rentevia.jalmeren.api.models.Reminder;
import br.com.rentevia.jalmeren.api.models.ReminderAction;
import br.com.rentevia.jalmeren.api.models.ReminderSchedule;
import br.com.rentevia.jalmeren.api.models.User;

import com.google.gson.JsonParser;
import com.jalmeren.jalmeren.AppTest;
import com.jalmeren.jalmeren.activities.EmailSigninActivity;
import com.jalmeren.jalmeren.activities.MainActivity;
import com.jalmeren.jalmeren.activities.todolist.ToDoListActivity;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.db.reminders.ReminderDBHelper;
import com.jalmeren.jalmeren.db.reminders.ReminderSchema;
import com.jalmeren.jalmeren.db.reminders.ScheduledSchema;
import com.jalmeren.jalmeren.harvard.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/** Reminders: synced into reminders.db at sign-in, notified when due by the alarm's service, re-armed at boot. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	/** Each test starts as a fresh process: no reminders.db opened yet. */
	@Before
	public void freshProcess() throws Exception {
		// The field is static, so reflection sets it with a null target. This forces the next user
		// to open the database again.
		java.lang.reflect.Field database = ReminderDBHelper.class.getDeclaredField("database");
		database.setAccessible(true);
		database.set(null, null);
	}

	@Test
	public void signInLoadsDailyMonthlyAndDatedRemindersAndArmsTheAlarm() throws Exception {
		User user = ApiTest.account("rem-sync@test.example");
		// Two times give two daily rows, each on a weekday the assertion below accepts.
		onServer(user, "Pills", "{scheduleType:0,daily:{selectedDays:5,times:['08:00 AM','08:00 PM']}}");
		onServer(user, "Rent", "{scheduleType:1,monthly:[{Monthly:{dayOfMonth:15,dayOfMonthTime:'09:30 AM'}}]}");
		onServer(user, "Visit", "{scheduleType:2,specific:[{date:'Mar 05, 2099',time:'10:00 AM'}]}");
		EmailSigninActivity signin = Robolectric.buildActivity(EmailSigninActivity.class).setup().get();
		((EditText) signin.findViewById(R.id.username)).setText(user.getEmail());
		((EditText) signin.findViewById(R.id.password)).setText("Secret1!");
		signin.findViewById(R.id.signin).performClick();
		// Four rows: two daily, one monthly and one dated, from three reminders.
		waitForRows(4);

		List<String> rows = new ArrayList<String>();
		for (ScheduledSchema s : new ScheduledSchema().getAll())
			rows.add(s.title + " " + new SimpleDateFormat("EEE d MMM yyyy HH:mm", Locale.US).format(new Date(Long.parseLong(s.scheduledDate))));
		Collections.sort(rows);
		assertTrue(rows.toString(), rows.get(0).matches("Pills (Mon|Wed) .* 08:00") && rows.get(1).matches("Pills (Mon|Wed) .* 20:00"));
		assertTrue(rows.toString(), rows.get(2).matches("Rent \\w+ 15 .* 09:30"));
		// A dated reminder yields exactly its date and time, with 10:00 AM printed as 10:00.
		assertEquals("Visit Thu 5 Mar 2099 10:00", rows.get(3));
		assertEquals(3, new ReminderSchema().getAll().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The interval is 60000 ms, so the service runs every minute.
		assertEquals(60000, alarm.interval);
		assertEquals(CalendarService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// One created on the server later (as an accepted care request does) arrives at the next sign-in.
		onServer(user, "Blood test", "{scheduleType:2,specific:[{date:'Apr 01, 2099',time:'07:15 AM'}]}");
		// Signing in again syncs again. Rows grow to 5 and reminders to 4, so existing reminders
		// are not duplicated.
		signin.findViewById(R.id.signin).performClick();
		waitForRows(5);
		assertEquals(4, new ReminderSchema().getAll().size());
	}

	@Test
	public void datesSyncOnAGermanDeviceAndDailyRowsNeedAWeekdayButNoStoredReminder() throws Exception {
		Locale locale = Locale.getDefault();
		// A German default locale checks that the English-style dates and AM/PM times from the
		// server still parse.
		Locale.setDefault(Locale.GERMANY);
		try {
			User user = AppTest.signedIn("rem-de@test.example");
			onServer(user, "Visit", "{scheduleType:2,specific:[{date:'Mar 05, 2099',time:'10:00 AM'}]}");
			Robolectric.buildActivity(EmailSigninActivity.class).setup().get().syncReminders(user);
			waitForRows(1);
		} finally {
			// The locale is restored in finally, so later tests do not inherit it.
			Locale.setDefault(locale);
		}
		// No weekday picked: no row, at once. A reminder not stored yet: its daily row all the same. An unsaved row prints.
		ReminderSchedule none = ReminderSchedule.fromJson(JsonParser.parseString("{scheduleId:1,daily:{selectedDays:0}}").getAsJsonObject());
		final ScheduledSchema[] made = { new ScheduledSchema() };
		// The call runs on a daemon thread with a 10-second join, so a call that never returns
		// cannot hang the test. The slot starts non-null, so a null afterwards proves the call
		// returned null.
		Thread noWeekday = new Thread(() -> made[0] = ScheduledSchema.findOrCreateBySchedule(none, "1", none.getDailySchedule(), "08:00 AM",
				new ReminderSchema(), "Pills", ""));
		noWeekday.setDaemon(true);
		noWeekday.start();
		noWeekday.join(10000);
		assertNull(made[0]);
		ReminderSchedule daily = ReminderSchedule.fromJson(JsonParser.parseString("{scheduleId:1,daily:{selectedDays:127}}").getAsJsonObject());
		// The same call with a non-zero weekday selection creates a row even though the reminder
		// is unsaved. That gives 2 rows, counting the synced Visit row.
		ScheduledSchema.findOrCreateBySchedule(daily, "1", daily.getDailySchedule(), "08:00 AM", new ReminderSchema(), "Pills", "");
		assertEquals(2, new ScheduledSchema().getAll().size());
		// A new, unsaved row prints null for both its id and reminder_id.
		assertTrue(new ScheduledSchema().toString().startsWith("id: null, reminder_id: null"));
	}

	@Test
	public void dueReminderNotifiesAndItsTapOpensTheToDoListDismissingIt() throws Exception {
		Notification notification = dueNotification("rem-due@test.example", true);
		assertEquals(app.getString(R.string.oem_name), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your Pills is due", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The daily schedule's next occurrence, tomorrow at midnight, waits undismissed.
		List<ScheduledSchema> next = new ScheduledSchema().getAll("dismissed = 0", null);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// Tomorrow at local midnight with milliseconds zeroed, matching the reminder's 12:00 AM
		// time.
		tomorrow.set(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE), 0, 0, 0);
		tomorrow.set(Calendar.MILLISECOND, 0);
		assertEquals(1, next.size());
		assertEquals(Long.toString(tomorrow.getTimeInMillis()), next.get(0).scheduledDate);

		tap(notification, ToDoListActivity.class);
	}

	@Test
	public void signedOutTheTapOpensTheMainScreenWhichDismissesIt() throws Exception {
		tap(dueNotification("rem-out@test.example", false), MainActivity.class);
	}

	@Test
	public void signingOutLeavesNoRemindersOrNotifications() throws Exception {
		dueNotification("rem-gone@test.example", true);
		OemMain home = Robolectric.setupActivity(OemMain.class);
		shadowOf((ListView) home.findViewById(R.id.third_group)).performItemClick(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0 0 0", new ReminderSchema().getAll().size() + " " + new ScheduledSchema().getAll().size() + " "
				+ shadowOf(notifications).size());
	}

	/** The sign-in's sync thread and the home screen open a new reminders.db at the same moment. */
	@Test
	public void aNewRemindersDbOpenedFromTwoThreadsAtOnceIsCreatedOnce() throws Exception {
		// Ten rounds give the race more chances to occur. Deleting the file each round makes both
		// threads find a new database.
		for (int i = 0; i < 10; i++) {
			app.deleteDatabase("reminders.db");
			final CyclicBarrier together = new CyclicBarrier(2);
			// The one-slot array lets the lambda hand a failure back to the test thread.
			final Throwable[] failed = new Throwable[1];
			Thread sync = new Thread(() -> {
				try {
					helper(together);
				} catch (Throwable t) {
					failed[0] = t;
				}
			});
			sync.start();
			helper(together);
			sync.join();
			assertNull(failed[0]);
		}
	}

	/** A helper that, once its database is open, waits a moment for the other one to be open too. */
	private ReminderDBHelper helper(final CyclicBarrier together) {
		return new ReminderDBHelper(app) {
			@Override
			public void onConfigure(SQLiteDatabase db) {
				try {
					// Waits up to 200 ms for the other thread to open its database as well. A
					// timeout or a broken barrier is ignored, so a lone helper still goes on.
					together.await(200, TimeUnit.MILLISECONDS);
				} catch (Exception alone) {
				}
			}
		};
	}

	@Test
	public void bootArmsTheAlarmAgain() {
		// The boot broadcast alone, with no sign-in, must make the receiver arm the alarm again.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(CalendarService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	/** A daily reminder at midnight, synced, then the alarm fired and its service run: the one notification. */
	private Notification dueNotification(String email, boolean signedIn) throws Exception {
		User user = AppTest.signedIn(email);
		// Every weekday at 12:00 AM, so today's occurrence has already passed and is due when the
		// alarm fires.
		onServer(user, "Pills", "{scheduleType:0,daily:{selectedDays:127,times:['12:00 AM']}}");
		Robolectric.buildActivity(EmailSigninActivity.class).setup().get().syncReminders(user);
		waitForRows(1);
		if (!signedIn)
			app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		Intent fired = shadowOf(app).getNextStartedService();
		// The fired alarm records a service start but does not run it, so onHandleIntent is called
		// directly.
		Robolectric.buildService(CalendarService.class, fired).create().get().onHandleIntent(fired);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		return shadowOf(notifications).getAllNotifications().get(0);
	}

	/** Taps the notification in a fresh process: the screen opens with schedule_id, which is then dismissed and cleared. */
	private void tap(Notification notification, Class<?> screen) throws Exception {
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		// schedule_id doubles as the notification id, as the next assertions show.
		int id = tap.getIntExtra("schedule_id", 0);
		assertEquals(screen.getName(), tap.getComponent().getClassName());
		assertEquals(notification, shadowOf(notifications).getNotification(id));
		// Resetting the helper makes the opened screen reopen reminders.db itself, as it would
		// after the process had died.
		freshProcess();
		Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), tap).setup();
		assertNull(shadowOf(notifications).getNotification(id));
		// Exactly the notified row is now marked dismissed.
		assertEquals(1, new ScheduledSchema().getAll("_id = ? AND dismissed = 1", new String[] { "" + id }).size());
	}

	private void waitForRows(final int count) throws Exception {
		// Requiring the helper instance first keeps ScheduledSchema queries from running before
		// the sync has opened the database.
		AppTest.waitFor(() -> ReminderDBHelper.getInstance() != null && new ScheduledSchema().getAll().size() == count
				&& alarms.peekNextScheduledAlarm() != null);
	}

	/** Creates a reminder with one action on the stand-in server, as the app's request list does. */
	static void onServer(User user, String name, String schedule) throws Exception {
		Reminder reminder = new Reminder();
		reminder.setUser(user);
		reminder.setName(name);
		reminder.setReminderSchedule(ReminderSchedule.fromJson(JsonParser.parseString(schedule).getAsJsonObject()));
		reminder.addReminderAction(new ReminderAction());
		ReminderController controller = new ReminderController();
		controller.setReminder(reminder);
		controller.setAction(ReminderController.CREATE);
		// The controller runs as a thread, and the join waits up to 20 seconds for the create to
		// finish before the test goes on.
		controller.start();
		controller.join(20000);
	}
}
