package br.com.rentevia.jalmeren.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.rentevia.jalmeren.api.controllers.CareCircleController;
import br.com.rentevia.jalmeren.api.controllers.CareCircleMemberController;
import br.com.rentevia.jalmeren.api.controllers.FileUploadController;
import br.com.rentevia.jalmeren.api.controllers.ReminderController;
import br.com.rentevia.jalmeren.api.controllers.UserAllergyController;
import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.controllers.UserProfileController;
import br.com.rentevia.jalmeren.api.main.UserHandler;
import br.com.rentevia.jalmeren.api.models.CareCircle;
import br.com.rentevia.jalmeren.api.models.CareCircleMember;
import br.com.rentevia.jalmeren.api.models.FileUpload;
import br.com.rentevia.jalmeren.api.models.Reminder;
import br.com.rentevia.jalmeren.api.models.ReminderAction;
import br.com.rentevia.jalmeren.api.models.ReminderSchedule;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.SpecificDateReminderSchedule;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.models.UserAllergy;
import br.com.rentevia.jalmeren.api.models.UserProfile;
import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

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

	/** Records the outcomes; last holds the last batch. */
	public static class Recorder extends UserHandler {
		final ArrayList<String> events = new ArrayList<String>();
		ArrayList<RestfulResource> last;

		public void signedUp(User u) { events.add("signedUp"); }
		public void signedIn(User u) { events.add("signedIn"); }
		public void error(RestfulResource r) { events.add("error:" + r.getRemoteError()); }
		public void created(RestfulResource r) { events.add("created"); }
		public void updated(RestfulResource r) { events.add("updated"); }
		public void destroyed(RestfulResource r) { events.add("destroyed"); }
		public void loaded(RestfulResource r) { events.add("loaded"); }
		public void batchLoaded(RestfulResource r, ArrayList<RestfulResource> b) { events.add("batchLoaded"); last = b; }
		public void searched(RestfulResource r, ArrayList<RestfulResource> b) { events.add("searched"); last = b; }
	}

	static void run(Thread controller) throws InterruptedException {
		controller.start();
		controller.join(20000);
	}

	public static User account(String email, Recorder recorder) throws Exception {
		server();
		User user = new User();
		user.setEmail(email);
		user.setPassword("Secret1!");
		user.setPasswordConfirmation("Secret1!");
		user.addResourceListener(recorder);
		UserController c = new UserController();
		c.setUser(user);
		c.setAction(UserController.SIGN_UP);
		run(c);
		return user;
	}

	@Test
	public void signUpGivesAnIdAndRefusesATakenEmail() throws Exception {
		Recorder r = new Recorder();
		User user = account("ann@test.example", r);
		assertTrue(user.getUserId().matches("\\d+"));
		account("ANN@test.example", r);
		assertEquals("[signedUp, error:This email address is already registered.]", r.events.toString());
	}

	@Test
	public void signInWithAWrongPasswordGivesTheServerMessage() throws Exception {
		Recorder r = new Recorder();
		User user = account("bob@test.example", r);
		user.setPassword("wrong");
		UserController c = new UserController();
		c.setUser(user);
		c.setAction(UserController.SIGN_IN);
		run(c);
		assertEquals("error:Username or password is incorrect.", r.events.get(1));
	}

	@Test
	public void allergiesAreSearchedCreatedListedAndDestroyed() throws Exception {
		Recorder r = new Recorder();
		User user = account("cid@test.example", r);
		UserAllergy query = new UserAllergy();
		query.setUser(user);
		query.setCategoryId("2");
		query.setSearchTerm("pea");
		query.addResourceListener(r);
		run(allergies(query, UserAllergyController.SEARCH));
		UserAllergy peanuts = (UserAllergy) r.last.get(0);
		peanuts.addResourceListener(r);
		run(allergies(peanuts, UserAllergyController.CREATE));
		run(allergies(query, UserAllergyController.GET_ALL));
		UserAllergy listed = (UserAllergy) r.last.get(0);
		assertEquals("Peanuts 2 " + peanuts.getAllergyId(), listed.getAllergyName() + " " + listed.getCategoryId() + " " + listed.getAllergyId());
		listed.addResourceListener(r);
		run(allergies(listed, UserAllergyController.DESTROY));
		run(allergies(query, UserAllergyController.GET_ALL));
		assertEquals("[signedUp, searched, created, batchLoaded, destroyed, batchLoaded]", r.events.toString());
		assertEquals(0, r.last.size());
	}

	private static Thread allergies(UserAllergy allergy, int action) {
		UserAllergyController c = new UserAllergyController();
		c.setUserAllergy(allergy);
		c.setAction(action);
		return c;
	}

	@Test
	public void careCircleMembersNeedTheirSecretCode() throws Exception {
		Recorder r = new Recorder();
		User owner = account("dan@test.example", r);
		User carl = account("carl@test.example", new Recorder());
		UserProfile profile = new UserProfile();
		profile.setUserId(carl.getUserId());
		profile.setSecretCode("1234");
		UserProfileController pc = new UserProfileController();
		pc.setUserProfile(profile);
		pc.setAction(UserProfileController.UPDATE);
		run(pc);

		CareCircle circle = new CareCircle();
		circle.setUserId(owner.getUserId());
		circle.setName("Care Team");
		circle.setJsonStringMode("create");
		circle.addResourceListener(r);
		CareCircleController cc = new CareCircleController();
		cc.setCareCircle(circle);
		cc.setAction(CareCircleController.CREATE);
		run(cc);
		String id = circle.getJson().get("id").getAsString();
		for (String code : new String[] { "0000", "1234" }) {
			CareCircleMember member = new CareCircleMember();
			member.setUser(owner);
			member.setCareCircleId(id);
			member.setUsername("carl@test.example");
			member.setSecretCode(code);
			member.setRole("1");
			member.setJsonStringMode("create");
			member.addResourceListener(r);
			CareCircleMemberController mc = new CareCircleMemberController();
			mc.setCareCircleMember(member);
			mc.setAction(CareCircleMemberController.CREATE);
			run(mc);
		}
		CareCircle list = new CareCircle();
		list.setUser(owner);
		list.addResourceListener(r);
		cc = new CareCircleController();
		cc.setCareCircle(list);
		cc.setAction(CareCircleController.GET_ALL);
		run(cc);
		CareCircleMember member = (CareCircleMember) ((CareCircle) r.last.get(0)).getMembers().get(0);
		assertEquals(carl.getUserId() + " " + id, member.getUserId() + " " + member.getCareCircleId());
		assertEquals("[signedUp, created, error:Email/Username and Secret Code do not match., created, batchLoaded]", r.events.toString());
	}

	@Test
	public void profileIsUpdatedAndLoaded() throws Exception {
		Recorder r = new Recorder();
		User user = account("eve@test.example", r);
		UserProfile profile = new UserProfile();
		profile.setUser(user);
		profile.setFirstName("Eve");
		profile.setHeight("170");
		profile.setMeasurementSystem("1");
		profile.setBirthDate("315532800000");
		profile.addResourceListener(r);
		UserProfileController pc = new UserProfileController();
		pc.setUserProfile(profile);
		pc.setAction(UserProfileController.UPDATE);
		run(pc);
		final UserProfile[] loaded = new UserProfile[1];
		user.addResourceListener(new UserHandler() {
			public void loaded(RestfulResource resource) { loaded[0] = (UserProfile) resource; }
		});
		UserController c = new UserController();
		c.setUser(user);
		c.setAction(UserController.LOAD_PROFILE);
		run(c);
		UserProfile p = loaded[0];
		assertEquals("Eve 170 1 315532800000 eve@test.example ", p.getFirstName() + " " + p.getHeight() + " " + p.getMeasurementSystem() + " "
				+ p.getBirthDate() + " " + p.getEmail() + " " + p.getLastName());
		assertEquals("[signedUp, updated, loaded]", r.events.toString());
	}

	@Test
	public void remindersComeBackWithScheduleAndActionIds() throws Exception {
		Recorder r = new Recorder();
		User user = account("fay@test.example", r);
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

	@Test
	public void uploadedFileIsServedBack() throws Exception {
		Recorder r = new Recorder();
		User user = account("gus@test.example", r);
		File file = File.createTempFile("photo", ".jpg");
		file.deleteOnExit();
		byte[] bytes = new byte[100000];
		new java.util.Random(1).nextBytes(bytes);
		Files.write(file.toPath(), bytes);
		FileUpload upload = new FileUpload();
		upload.setUser(user);
		upload.setFileUploadPath(file.getPath());
		upload.addResourceListener(r);
		FileUploadController c = new FileUploadController();
		c.setFileUpload(upload);
		c.setAction(FileUploadController.CREATE);
		run(c);
		assertEquals("[signedUp, created]", r.events.toString());
		try (InputStream in = new URL(upload.getUrl()).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
	}
}
