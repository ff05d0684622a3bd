package br.com.rentevia.jalmeren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.rentevia.jalmeren.api.controllers.ReminderController;
import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.main.UserHandler;
import br.com.rentevia.jalmeren.api.models.MonthlyReminderSchedule;
import br.com.rentevia.jalmeren.api.models.Reminder;
import br.com.rentevia.jalmeren.api.models.ReminderAction;
import br.com.rentevia.jalmeren.api.models.ReminderSchedule;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.SpecificDateReminderSchedule;
import br.com.rentevia.jalmeren.api.models.User;

import com.google.gson.Gson;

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
	private static String url;

	/** Starts the stand-in once and points the client at it. */
	public static synchronized String server() throws Exception {
		if (url == null) {
			url = StandInServer.start(0);
			System.setProperty(RestfulResource.BASE_URL_PROPERTY, url);
		}
		return url;
	}

	/** Keeps the last batch a resource loaded or found. */
	public static class Recorder extends UserHandler {
		public ArrayList<RestfulResource> last;

		public void batchLoaded(RestfulResource r, ArrayList<RestfulResource> b) { last = b; }
		public void searched(RestfulResource r, ArrayList<RestfulResource> b) { last = b; }
	}

	static void run(Thread controller) throws InterruptedException {
		controller.start();
		controller.join(20000);
	}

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
		schedule.setScheduleType(2);
		schedule.addSpecificReminder(new Gson().fromJson("{\"date\":\"Dec 19, 2030\",\"time\":\"08:00 PM\"}", SpecificDateReminderSchedule.class));
		reminder.setReminderSchedule(schedule);
		reminder.addReminderAction(new Gson().fromJson("{\"actionId\":\"\",\"actionType\":9,\"extraData\":{\"actionTypeId\":9}}", ReminderAction.class));
		ReminderController c = new ReminderController();
		c.setReminder(reminder);
		c.setAction(ReminderController.CREATE);
		run(c);
		c = new ReminderController();
		c.setReminder(reminder);
		c.setAction(ReminderController.GET_ALL);
		run(c);
		Reminder listed = (Reminder) r.last.get(0);
		ReminderAction action = listed.getReminderActions().iterator().next();
		SpecificDateReminderSchedule date = listed.getReminderSchedule().getSpecificSchedules().iterator().next();
		assertEquals(reminder.getReminderId() + " 2 Dec 19, 2030 08:00 PM Ride", listed.getReminderId() + " " + listed.getReminderScheduleType() + " "
				+ date.getDate() + " " + date.getTime() + " " + action.getTextToDisplay());
		assertTrue(action.getActionId().matches("[1-9]\\d*"));
	}

	/** Synced on 10 April 2027, "monthly on the 31st" first falls on 30 April; after its time that day, on 31 May. */
	@Test
	public void monthlyReminderFirstFallsOnTheLastDayOfAShortMonth() throws Exception {
		MonthlyReminderSchedule monthly = new MonthlyReminderSchedule("{\"Monthly\":{\"dayOfMonth\":31,\"dayOfMonthTime\":\"08:00 PM\"}}");
		SimpleDateFormat day = new SimpleDateFormat("d MMM yyyy HH:mm", Locale.US);
		for (String[] nowAndFirst : new String[][] { { "10 Apr 2027 09:00", "30 Apr 2027 20:00" }, { "30 Apr 2027 21:00", "31 May 2027 20:00" } }) {
			final Date now = day.parse(nowAndFirst[0]);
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
}
