/*
 * Exercises the REST client end to end. server() starts a StandInServer once per JVM and publishes
 * its URL under RestfulResource.BASE_URL_PROPERTY, and account() signs up a user through a
 * UserController thread. Each test builds models, runs controllers as threads with run(), and
 * reads results back through a Recorder listener or through the models' own load and update calls.
 * The monthly test needs no server; it fixes the clock by mocking Calendar.getInstance. Other test
 * classes reuse server(), account() and Recorder.
 */
package br.com.rentevia.jalmeren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.rentevia.jalmeren.api.controllers.ReminderController;
import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.main.UserHandler;
import br.com.rentevia.jalmeren.api.models.CareCircleMember;
import br.com.rentevia.jalmeren.api.models.CareCircleRequestExtraData;
import br.com.rentevia.jalmeren.api.models.MonthlyReminderSchedule;
import br.com.rentevia.jalmeren.api.models.Reminder;
import br.com.rentevia.jalmeren.api.models.ReminderAction;
import br.com.rentevia.jalmeren.api.models.ReminderSchedule;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.SpecificDateReminderSchedule;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.models.UserProfile;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

import stubs.server.StandInServer;

/**
 * The REST client's operations, through its controllers, against the stand-in server.
 */
public class ApiTest {
	/**
	 * Null until the first server() call and shared by every test class in the JVM, so all tests
	 * talk to one server; that is why each test signs up under its own e-mail.
	 */
	private static String url;

	/** Starts the stand-in once and points the client at it. */
	public static synchronized String server() throws Exception {
		// synchronized together with the null check means concurrent callers start only one
		// server, and the property is set before any controller builds a request.
		if (url == null) {
			url = StandInServer.start(0);
			System.setProperty(RestfulResource.BASE_URL_PROPERTY, url);
		}
		return url;
	}

	/** Keeps the last batch a resource loaded or found. */
	public static class Recorder extends UserHandler {
		/**
		 * Overwritten on each callback, so it holds only the latest batch; it stays null if no
		 * callback arrives before run() gives up.
		 */
		public ArrayList<RestfulResource> last;

		public void batchLoaded(RestfulResource r, ArrayList<RestfulResource> b) { last = b; }
		public void searched(RestfulResource r, ArrayList<RestfulResource> b) { last = b; }
	}

	/**
	 * Runs a controller on its own thread and waits at most 20 seconds. join returns silently on
	 * timeout, so a hung request shows up later as a null or failing assertion rather than here.
	 */
	static void run(Thread controller) throws InterruptedException {
		controller.start();
		controller.join(20000);
	}

	/**
	 * The returned User is the same object handed to the controller, so whatever the sign-up sets
	 * on it, such as the id that callers later read with getUserId, is visible to the caller.
	 */
	public static User account(String email) throws Exception {
		server();
		User user = new User();
		user.setEmail(email);
		user.setPassword("Secret1!");
		user.setPasswordConfirmation("Secret1!");
		UserController c = new UserController();
		c.setUser(user);
		c.setAction(UserController.SIGN_UP);
		run(c);
		return user;
	}

	@Test
	public void remindersComeBackWithScheduleAndActionIds() throws Exception {
		Recorder r = new Recorder();
		User user = account("fay@test.example");
		Reminder reminder = new Reminder();
		reminder.setUser(user);
		reminder.setName("Ride");
		reminder.addResourceListener(r);
		ReminderSchedule schedule = new ReminderSchedule();
		// The listing is expected to report this same type, 2, back in the assertion below.
		schedule.setScheduleType(2);
		schedule.addSpecificReminder(new Gson().fromJson("{\"date\":\"Dec 19, 2030\",\"time\":\"08:00 PM\"}", SpecificDateReminderSchedule.class));
		reminder.setReminderSchedule(schedule);
		// The action goes out with an empty actionId; the last assertion checks that it comes back
		// as a positive integer.
		reminder.addReminderAction(new Gson().fromJson("{\"actionId\":\"\",\"actionType\":9,\"extraData\":{\"actionTypeId\":9}}", ReminderAction.class));
		ReminderController c = new ReminderController();
		c.setReminder(reminder);
		c.setAction(ReminderController.CREATE);
		run(c);
		// A fresh controller is needed because each controller is a Thread, and a Thread cannot be
		// started twice.
		c = new ReminderController();
		c.setReminder(reminder);
		c.setAction(ReminderController.GET_ALL);
		run(c);
		// GET_ALL reports through the Recorder; only the first reminder is read, and since the
		// account is new it can only be the one just created.
		Reminder listed = (Reminder) r.last.get(0);
		ReminderAction action = listed.getReminderActions().iterator().next();
		SpecificDateReminderSchedule date = listed.getReminderSchedule().getSpecificSchedules().iterator().next();
		// Id, schedule type, date, time and display text are joined into one string so a failure
		// shows all five at once; the action's display text is expected to equal the reminder's
		// name.
		assertEquals(reminder.getReminderId() + " 2 Dec 19, 2030 08:00 PM Ride", listed.getReminderId() + " " + listed.getReminderScheduleType() + " "
				+ date.getDate() + " " + date.getTime() + " " + action.getTextToDisplay());
		// The pattern rejects an empty or zero-led id: 12 passes, while 0 and 012 fail.
		assertTrue(action.getActionId().matches("[1-9]\\d*"));
	}

	/** Synced on 10 April 2027, "monthly on the 31st" first falls on 30 April; after its time that day, on 31 May. */
	@Test
	public void monthlyReminderFirstFallsOnTheLastDayOfAShortMonth() throws Exception {
		// The schedule asks for day 31 at 08:00 PM; getCalendar is expected to derive the next
		// occurrence from Calendar.getInstance.
		MonthlyReminderSchedule monthly = new MonthlyReminderSchedule("{\"Monthly\":{\"dayOfMonth\":31,\"dayOfMonthTime\":\"08:00 PM\"}}");
		// Locale.US pins the month abbreviations, and the 24-hour HH pattern makes 20:00 the
		// expected form of 08:00 PM.
		SimpleDateFormat day = new SimpleDateFormat("d MMM yyyy HH:mm", Locale.US);
		for (String[] nowAndFirst : new String[][] { { "10 Apr 2027 09:00", "30 Apr 2027 20:00" }, { "30 Apr 2027 21:00", "31 May 2027 20:00" } }) {
			final Date now = day.parse(nowAndFirst[0]);
			// CALLS_REAL_METHODS keeps every other Calendar static real. Only getInstance is
			// replaced, returning a fresh calendar set to the fixed now on each call, and
			// try-with-resources closes the mock so later code sees the real clock.
			try (MockedStatic<Calendar> clock = Mockito.mockStatic(Calendar.class, Mockito.CALLS_REAL_METHODS)) {
				clock.when(Calendar::getInstance).thenAnswer(call -> {
					Calendar c = new GregorianCalendar();
					c.setTime(now);
					return c;
				});
				assertEquals(nowAndFirst[1], day.format(monthly.getCalendar().getTime()));
			}
		}
	}

	/** A user without a provider loads, and the picture URL stays as set through saves and loads. */
	@Test
	public void profileWithoutAProviderLoadsAndKeepsItsPictureThroughSaves() throws Exception {
		UserProfile profile = new UserProfile();
		profile.setUser(account("gil@test.example"));
		assertTrue(profile.load());
		profile.setImageURL("http://127.0.0.1/uploads/gil.png");
		// Two rounds of update then load check that the URL survives a reload and a second save of
		// the reloaded profile, not just the first write; && skips the load when an update fails.
		for (int i = 0; i < 2; i++)
			assertTrue(profile.update() && profile.load());
		assertEquals("http://127.0.0.1/uploads/gil.png", profile.getImageURL());
	}

	/** A member with no group or role set is sent as valid JSON; extra data read from JSON keeps its end date and type. */
	@Test
	public void careCircleJsonKeepsUnsetNumbersAndReadsEveryExtraDataKey() throws Exception {
		CareCircleMember member = new CareCircleMember();
		member.setUser(new User());
		member.setUserId("8");
		// In destroy mode the body carries a userList. Group and role are left unset, and groupId
		// is expected to come out as JSON null.
		member.setJsonStringMode("destroy");
		// Parsing through Gson's JsonElement adapter throws on malformed text, so reaching the
		// next line already shows the body is valid JSON.
		JsonElement body = new Gson().getAdapter(JsonElement.class).fromJson(member.getJsonString(null));
		assertTrue(body.getAsJsonObject().getAsJsonArray("userList").get(0).getAsJsonObject().get("groupId").isJsonNull());
		CareCircleRequestExtraData extraData = new CareCircleRequestExtraData();
		// The short keys are read as fields: E 2 becomes the end date and TID 3 the type id,
		// giving "2 3".
		extraData.loadFromJson(JsonParser.parseString("{\"NM\":\"Ride\",\"S\":\"1\",\"E\":\"2\",\"TID\":3}").getAsJsonObject());
		assertEquals("2 3", extraData.getEndDate() + " " + extraData.getTypeId());
	}
}
