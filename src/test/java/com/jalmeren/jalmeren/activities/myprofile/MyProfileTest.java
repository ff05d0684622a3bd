/*
 * Robolectric tests for MyProfileActivity covering loading, editing with pickers, unit conversion,
 * validated save, first-time sign-up, password change and profile picture. A test usually seeds
 * the account with profile() and save() before open(), because the screen fills itself from the
 * server when it starts. open() waits until no CustomProgressDialog shows, and next() drains the
 * started intents until one targets the wanted class. menu() drives the options menu by title.
 * click() and done() idle the main looper so that work the screen posts has run before an
 * assertion. texts() and checked() join many view states into one string, so a single assertEquals
 * compares a whole form.
 */
package com.jalmeren.jalmeren.activities.myprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.ApiTest;
import br.com.rentevia.jalmeren.api.controllers.UserProfileController;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.models.UserProfile;

import com.jalmeren.jalmeren.AppTest;
import com.jalmeren.jalmeren.activities.AccountTest;
import com.jalmeren.jalmeren.activities.EmailSignupActivity;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.widgets.CustomProgressDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My profile (MyProfileActivity) against the stand-in server: load, edit, save with vitals, first time, picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyProfileTest {
	/**
	 * The order of the ids fixes the order of the pipe-joined strings that tests compare;
	 * inserting an id shifts every expected value after it.
	 */
	private static final int[] FORM = { R.id.screenName, R.id.firstName, R.id.lastName, R.id.birthDate, R.id.address, R.id.city, R.id.state,
			R.id.country, R.id.zipCode, R.id.cellPhone, R.id.emailField, R.id.profileEmail, R.id.directEmail, R.id.secretCode, R.id.height,
			R.id.weight, R.id.bloodType, R.id.language };

	@Test
	public void homeHeaderOpensTheProfileFilledFromTheServerAndCancelCloses() throws Exception {
		save(profile(AppTest.signedIn("pia5@test.example"), "1"));
		OemMain home = Robolectric.setupActivity(OemMain.class);
		home.findViewById(R.id.profile_view).performClick();
		MyProfileActivity screen = open(next(home, MyProfileActivity.class));
		// Reading in FORM order, the language code "2" shows as Spanish, height shows as "170.0
		// cm", and the stored direct address shows only its part before the "@".
		assertEquals("Pia|Pia|Lind|Mar 04, 1980|1 Main St|Boston|MA|USA|02115|555-0100|pia5@test.example|pia.l@mail.example|pial|s3cret"
				+ "|170.0 cm|70 kg|AB+|Spanish", texts(screen, FORM));
		// This joins three radio states with the pregnancy row's visibility, so "true true true
		// true" means all four hold.
		assertEquals("true true true true", checked(screen, R.id.gender_female, R.id.pregnant_yes, R.id.unit_metric)
				+ " " + (screen.findViewById(R.id.pregnant1).getVisibility() == View.VISIBLE));
		// The direct email field is expected to be read-only.
		assertTrue(!screen.findViewById(R.id.directEmail).isEnabled());
		menu(screen, "Cancel");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void pickersWheelAndSwitchesEditTheForm() throws Exception {
		AppTest.signedIn("ed5@test.example");
		MyProfileActivity screen = open(new Intent());
		// An account with no saved profile opens in US units at 5' 10" and 150.0 lbs.
		assertEquals("5' 10\"|150.0 lbs", texts(screen, R.id.height, R.id.weight));
		click(screen, R.id.height);
		// The height dialog has two NumberPickers, feet then inches, so 6 and 1 give 6' 1".
		pick(6, 1);
		click(screen, R.id.weight);
		pick(182);
		click(screen, R.id.bloodType);
		((WheelView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.bloodTypeWheel)).setCurrentItem(3, false);
		done();
		click(screen, R.id.birthDate);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so 2 is March and the field reads "Mar 04,
		// 1980".
		date.updateDate(1980, 2, 4);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// The pregnancy row stays hidden until female is chosen below.
		assertEquals(View.GONE, screen.findViewById(R.id.pregnant1).getVisibility());
		click(screen, R.id.gender_female);
		click(screen, R.id.pregnant_yes);
		click(screen, R.id.tableRowLanguage);
		// List item 1 shows Spanish; in the picture test, item 0 is saved as language "1", so item
		// i is stored as i+1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("6' 1\"|182 lbs|B-|Mar 04, 1980|Spanish", texts(screen, R.id.height, R.id.weight, R.id.bloodType, R.id.birthDate, R.id.language));
		assertEquals("true true", checked(screen, R.id.pregnant_yes) + " " + (screen.findViewById(R.id.pregnant1).getVisibility() == View.VISIBLE));
	}

	@Test
	public void unitSwitchConvertsHeightAndWeightBothWaysAndPickersFollowTheUnits() throws Exception {
		save(profile(AppTest.signedIn("uma5@test.example"), "1"));
		MyProfileActivity screen = open(new Intent());
		// The saved metric values 170 and 70 show with ".0" only on height.
		assertEquals("170.0 cm|70 kg", texts(screen, R.id.height, R.id.weight));
		click(screen, R.id.unit_us);
		// 170 cm is 66.9 in, which rounds to 67 in, or 5' 7"; 70 kg times 2.2046 is 154.3, shown
		// as 154 lbs.
		assertEquals("5' 7\"|154 lbs", texts(screen, R.id.height, R.id.weight));
		click(screen, R.id.unit_metric);
		// Converting back, 67 in is 170.18 cm and 154 lbs is 69.85 kg, which round to 170 and 70,
		// so the round trip is lossless here.
		assertEquals("170 cm|70 kg", texts(screen, R.id.height, R.id.weight));
		click(screen, R.id.height);
		// In metric the dialogs hold a single picker, in cm and then in kg.
		pick(181);
		click(screen, R.id.weight);
		pick(80);
		assertEquals("181 cm|80 kg", texts(screen, R.id.height, R.id.weight));
	}

	@Test
	public void saveChecksRequiredFieldsInOrderThenUpdatesRecordsVitalsAndOpensHome() throws Exception {
		User user = AppTest.signedIn("sol5@test.example");
		UserProfile p = profile(user, "0");
		p.setScreenName("");
		p.setFirstName("");
		p.setLastName("");
		p.setZipCode("");
		p.setBirthDate(null);
		save(p);
		MyProfileActivity screen = open(new Intent());
		// An invalid profile email makes the last check fail even once every other field is
		// filled.
		type(screen, R.id.profileEmail, "not-an-email");
		String[] fields = { "Screen Name", "First Name", "Last Name", "Birthdate", "Zip Code", "a valid Email Address" };
		int[] ids = { R.id.screenName, R.id.firstName, R.id.lastName, R.id.birthDate, R.id.zipCode, R.id.profileEmail };
		String[] values = { "Sol", "Sol", "Ruiz", "Mar 04, 1980", "02115", "sol@mail.example" };
		// Each pass saves, checks that the latest alert names the first missing field, dismisses
		// it and fills only that field, so the next Save reports the next field; a change in the
		// screen's check order fails the loop at that step.
		for (int i = 0; i < fields.length; i++) {
			menu(screen, "Save");
			AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Please specifiy " + fields[i] + ".", shadowOf(error).getMessage().toString());
			error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			((TextView) screen.findViewById(ids[i])).setText(values[i]);
		}
		click(screen, R.id.height);
		// 6' 1" is stored as 73 inches; with 180 lbs the BMI is 703 × 180 / 73² = 23.745, sent as
		// "23.7".
		pick(6, 1);
		click(screen, R.id.weight);
		pick(180);
		menu(screen, "Save");
		next(screen, OemMain.class);
		UserProfile saved = new UserProfile();
		saved.setUser(user);
		assertTrue(saved.load());
		// Language stays "2" from profile() because the test never changes it.
		assertEquals("Sol Ruiz 73 180 2 sol@mail.example", saved.getFirstName() + " " + saved.getLastName() + " " + saved.getHeight() + " "
				+ saved.getWeight() + " " + saved.getLanguage() + " " + saved.getProfileEmail());
		// The "\\A" delimiter matches only at the start of input, so next() returns the whole
		// medical summary as one string.
		String summary = new Scanner(new URL(user.medicalSummaryUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(summary, summary.contains("7: {\"height\":\"73\",\"usSystem\":\"1\"}")
				&& summary.contains("6: {\"weight\":\"180\",\"bmi\":\"23.7\",\"unit\":\"lbs\"}"));
	}

	@Test
	public void savingAMetricProfileWithTheWeightClearedOpensHome() throws Exception {
		save(profile(AppTest.signedIn("mo5@test.example"), "1"));
		MyProfileActivity screen = open(new Intent());
		// Clearing the weight of a metric profile must not block the save or the move to home.
		type(screen, R.id.weight, "");
		menu(screen, "Save");
		next(screen, OemMain.class);
	}

	@Test
	public void aUsProfileWithoutAStoredHeightStillFillsTheForm() throws Exception {
		User user = AppTest.signedIn("hal5@test.example");
		save(profile(user, "0"));
		MyProfileActivity screen = open(new Intent());
		UserProfile noHeight = profile(user, "0");
		noHeight.setHeight("null"); // a null height as UserProfile.load reads it
		noHeight.setFirstName("Hal");
		// loaded is called directly to feed a profile that the server would not return, and the
		// idle runs the UI updates it posts.
		screen.loaded(noHeight);
		shadowOf(Looper.getMainLooper()).idle();
		// The height is left empty, and the weight reads "150 lbs", without the ".0" that a new
		// account shows.
		assertEquals("Hal||150 lbs", texts(screen, R.id.firstName, R.id.height, R.id.weight));
	}

	@Test
	public void aFacebookBirthDateIsSavedOnADeviceInAnotherLanguage() throws Exception {
		User user = AppTest.signedIn("flo5@test.example");
		// The "user" preferences hold a Facebook-style birthday; the assertion expects month 2 and
		// day 7, so "03/07/1985" is read month first.
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("birthday", "03/07/1985").commit();
		Locale before = Locale.getDefault();
		// A French default locale checks that the save does not depend on the device language;
		// finally restores it so later tests keep their date formats.
		Locale.setDefault(Locale.FRANCE);
		try {
			MyProfileActivity screen = open(new Intent().putExtra("firstTime", true).putExtra("fbParams", "{}"));
			type(screen, R.id.screenName, "Flo");
			type(screen, R.id.firstName, "Flo");
			type(screen, R.id.lastName, "Roy");
			type(screen, R.id.zipCode, "75001");
			type(screen, R.id.profileEmail, "flo@mail.example");
			menu(screen, "Save");
			next(screen, OemMain.class);
		} finally {
			Locale.setDefault(before);
		}
		UserProfile saved = new UserProfile();
		saved.setUser(user);
		assertTrue(saved.load());
		Calendar born = Calendar.getInstance();
		// The saved birth date is a millisecond count kept as a string.
		born.setTimeInMillis(Long.parseLong(saved.getBirthDate()));
		assertEquals("1985 2 7", born.get(Calendar.YEAR) + " " + born.get(Calendar.MONTH) + " " + born.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void savedBirthDateShowsAsPickedAfterEachSaveAndGivesTheAge() throws Exception {
		User user = AppTest.signedIn("bea5@test.example");
		save(profile(user, "1"));
		Calendar today = Calendar.getInstance();
		MyProfileActivity screen = open(new Intent());
		click(screen, R.id.birthDate);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Picking today's month and day in 1988 makes the birthday fall today, so the age is
		// exactly the current year minus 1988.
		date.updateDate(1988, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String picked = texts(screen, R.id.birthDate);
		// Two save-and-reopen rounds check that the shown date does not drift with each save, for
		// example by a time zone shift.
		for (int save = 0; save < 2; save++) {
			menu(screen, "Save");
			next(screen, OemMain.class);
			screen = open(new Intent());
			assertEquals(picked, texts(screen, R.id.birthDate));
		}
		UserProfile saved = new UserProfile();
		saved.setUser(user);
		assertTrue(saved.load());
		assertEquals(today.get(Calendar.YEAR) - 1988, saved.getAge());
	}

	@Test
	public void aBirthDateThatIsNoNumberShowsAsItCame() throws Exception {
		User user = AppTest.signedIn("ned5@test.example");
		MyProfileActivity screen = open(new Intent());
		UserProfile p = profile(user, "1");
		// A birth date that does not parse as a number is shown unchanged instead of being
		// formatted.
		p.setBirthDate("1980-03-04");
		screen.loaded(p);
		assertEquals("1980-03-04", texts(screen, R.id.birthDate));
	}

	@Test
	public void changePasswordRefusesAWrongCurrentOneThenChangesItForSigningIn() throws Exception {
		User user = AppTest.signedIn("cal5@test.example");
		save(profile(user, "1"));
		MyProfileActivity screen = open(new Intent());
		click(screen, R.id.changePasswordTable);
		// The row starts ChangePasswordActivity for a result; the same intent builds the form and
		// later delivers the result back.
		Intent change = shadowOf(screen).getNextStartedActivityForResult().intent;
		final ChangePasswordActivity form = Robolectric.buildActivity(ChangePasswordActivity.class, change).setup().get();
		type(form, R.id.currentPassword, "Wrong123");
		type(form, R.id.newPassword, "Newer123");
		type(form, R.id.passwordConfirmation, "Newer123");
		click(form, R.id.change);
		AppTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "The current password is incorrect.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertTrue(!form.isFinishing());
		type(form, R.id.currentPassword, "Secret1!");
		// The second try uses the password the account really signs in with, so the form finishes.
		click(form, R.id.change);
		AppTest.waitFor(form::isFinishing);
		// Passing the form's result code back to the profile screen makes it show the success
		// toast.
		shadowOf(screen).receiveResult(change, shadowOf(form).getResultCode(), null);
		assertEquals("Password successfully changed", ShadowToast.getTextOfLatestToast());
		// The new password is not kept.
		assertEquals("[] false true", "[" + form.restorePreferences("password") + "] " + signsIn(user, "Secret1!") + " " + signsIn(user, "Newer123"));
	}

	@Test
	public void firstTimeProfileAfterSignUpHidesTheHealthRowsAndSaveOpensHome() throws Exception {
		ApiTest.server();
		EmailSignupActivity signUp = AccountTest.signUpScreen();
		type(signUp, R.id.username, "fay5@test.example");
		type(signUp, R.id.password, "Secret12");
		type(signUp, R.id.passwordConfirmation, "Secret12");
		signUp.findViewById(R.id.signup).performClick();
		MyProfileActivity screen = open(next(signUp, MyProfileActivity.class));
		// A first-time profile hides the unit, health, direct email, bottom and password rows.
		for (int id : new int[] { R.id.tableRowUnit, R.id.tableRowHeight, R.id.tableRowWidth, R.id.tableRowBloodType, R.id.tableRowLanguage,
				R.id.pregnant1, R.id.graySep1, R.id.graySep2, R.id.layoutDirectEmailLabel, R.id.layoutBottomItems, R.id.changePasswordTable })
			assertEquals(View.GONE, screen.findViewById(id).getVisibility());
		assertEquals("fay5@test.example", texts(screen, R.id.emailField));
		// With a null title, menu only builds the options menu, which holds just Save here.
		RoboMenu menu = menu(screen, null);
		assertEquals("1 Save", menu.size() + " " + menu.getItem(0).getTitle());
		type(screen, R.id.screenName, "Fay");
		type(screen, R.id.firstName, "Fay");
		type(screen, R.id.lastName, "Moss");
		((TextView) screen.findViewById(R.id.birthDate)).setText("Jan 02, 1970");
		type(screen, R.id.zipCode, "10001");
		type(screen, R.id.profileEmail, "fay@mail.example");
		click(screen, R.id.gender_female);
		// On a first-time profile the pregnancy row stays hidden even for a woman.
		assertEquals(View.GONE, screen.findViewById(R.id.pregnant1).getVisibility());
		menu(screen, "Save");
		next(screen, OemMain.class);
		UserProfile saved = new UserProfile();
		saved.setUser(screen.user);
		assertTrue(saved.load());
		// The gender is saved as "1" for female, as profile() stores it.
		assertEquals("Fay Moss 1", saved.getScreenName() + " " + saved.getLastName() + " " + saved.getGender());
	}

	@Test
	public void pictureFromGalleryKeepsTheEditsShowsAfterRelaunchIsUploadedOnSaveAndDownloadedOnNextLoad() throws Exception {
		User user = AppTest.signedIn("ivy5@test.example");
		save(profile(user, "0"));
		MyProfileActivity screen = open(new Intent().putExtra("profileImageUrl", ""));
		type(screen, R.id.city, "Salem");
		click(screen, R.id.tableRowLanguage);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		String edited = texts(screen, FORM);
		click(screen, R.id.userImage);
		// Item 1 of the picture chooser starts an image capture with request code 100; request()
		// takes it off the queue so the gallery request is next.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + " 100", request(screen));
		click(screen, R.id.userImage);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// peek leaves the gallery request queued, so request() can still check and remove it.
		Intent pick = shadowOf(screen).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK + " 200", request(screen));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The bitmap is 200 px wide, and the relaunched screen is expected to show it 100 px wide,
		// so the picture is scaled down.
		Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri chosen = Uri.parse("content://media/external/images/media/7");
		shadowOf(screen.getContentResolver()).registerInputStream(chosen, new ByteArrayInputStream(png.toByteArray()));
		// The picked result makes the screen start a new MyProfileActivity, which next() finds and
		// open() builds, keeping the unsaved edits.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
		MyProfileActivity relaunched = open(next(screen, MyProfileActivity.class));
		assertEquals(100, picture(relaunched));
		assertEquals(edited, texts(relaunched, FORM));
		menu(relaunched, "Save");
		next(relaunched, OemMain.class);
		UserProfile saved = new UserProfile();
		saved.setUser(user);
		assertTrue(saved.load());
		assertEquals("Salem 1", saved.getCity() + " " + saved.getLanguage());
		// The saved URL must point to an uploaded file named picked_image_<number>.jpg.
		assertTrue(saved.getImageURL(), saved.getImageURL().matches("http://.*/api/Uploads/Files/\\d+/picked_image_\\d+\\.jpg"));
		// A later open polls until the downloaded picture is shown at 100 px.
		final MyProfileActivity later = open(new Intent());
		AppTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return picture(later) == 100;
			}
		});
	}

	// Helpers

	private static boolean signsIn(User user, String password) {
		// A fresh User is used so that only the email and the given password decide the sign-in.
		User signingIn = new User();
		signingIn.setEmail(user.getEmail());
		signingIn.setPassword(password);
		return signingIn.signIn();
	}

	/** A complete profile: woman, pregnant, metric ("1") 170 cm 70 kg, or US ("0") 70 in 150 lbs. */
	private static UserProfile profile(User user, String ms) {
		UserProfile p = new UserProfile();
		p.setUser(user);
		p.setScreenName("Pia");
		p.setFirstName("Pia");
		p.setLastName("Lind");
		p.setBirthDate("321019200000"); // Mar 04, 1980 12:00 UTC
		p.setAddress("1 Main St");
		p.setCity("Boston");
		p.setState("MA");
		p.setCountry("USA");
		p.setZipCode("02115");
		p.setCellNumber("555-0100");
		p.setProfileEmail("pia.l@mail.example");
		p.setDirectEmail("pial@direct.jalmeren.info");
		p.setSecretCode("s3cret");
		p.setGender("1");
		p.setPregnant("1");
		p.setMeasurementSystem(ms);
		// Height and weight go in cm and kg for "1" or in inches and lbs for "0".
		p.setHeight(ms.equals("1") ? "170" : "70");
		p.setWeight(ms.equals("1") ? "70" : "150");
		p.setBloodType("AB+");
		p.setLanguage("2");
		p.setImageURL("");
		return p;
	}

	private static void save(UserProfile p) {
		// The controller runs synchronously with UPDATE, so the profile is stored before the
		// screen loads it.
		UserProfileController controller = new UserProfileController();
		controller.setUserProfile(p);
		controller.setAction(UserProfileController.UPDATE);
		controller.run();
	}

	/** Starts the screen with the intent and waits until its profile is shown (no loading overlay). */
	private static MyProfileActivity open(Intent intent) throws Exception {
		// setClass lets callers pass a bare intent or one captured by next().
		intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), MyProfileActivity.class);
		final MyProfileActivity screen = Robolectric.buildActivity(MyProfileActivity.class, intent).setup().get();
		AppTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Any CustomProgressDialog still showing means the profile is still loading.
				for (Dialog d : ShadowDialog.getShownDialogs())
					if (d instanceof CustomProgressDialog && d.isShowing())
						return false;
				return true;
			}
		});
		return screen;
	}

	/** The next screen of that class the activity started. */
	private static Intent next(final Activity screen, final Class<?> screenClass) throws Exception {
		// The one-element array lets the anonymous Callable hand the matched intent back.
		final Intent[] next = new Intent[1];
		AppTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Intents for other classes are dropped while draining; if the target never
				// appears, the wait keeps polling until AppTest.waitFor gives up.
				while ((next[0] = shadowOf(screen).getNextStartedActivity()) != null)
					if (next[0].getComponent() != null && next[0].getComponent().getClassName().equals(screenClass.getName()))
						return true;
				return false;
			}
		});
		return next[0];
	}

	private static String request(Activity screen) {
		// This removes the request from the queue, so each call sees the next one started.
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		return started.intent.getAction() + " " + started.requestCode;
	}

	/** Sets the pickers of the latest picker dialog to the values and presses Done. */
	private static void pick(int... values) {
		// The pickers are direct children of the dialog view, in the same order as the values.
		ViewGroup layout = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		for (int i = 0; i < values.length; i++)
			((NumberPicker) layout.getChildAt(i)).setValue(values[i]);
		done();
	}

	private static void done() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's callbacks update the form before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int picture(MyProfileActivity screen) {
		Object d = ((ImageView) screen.findViewById(R.id.userImage)).getDrawable();
		// The result is -1 when no bitmap is shown, so waits on 100 keep polling.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String texts(Activity screen, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids)
			s.append(s.length() == 0 ? "" : "|").append(((TextView) screen.findViewById(id)).getText());
		return s.toString();
	}

	private static String checked(Activity screen, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids)
			s.append(s.length() == 0 ? "" : " ").append(((android.widget.RadioButton) screen.findViewById(id)).isChecked());
		return s.toString();
	}

	/** Builds the screen's options menu; selects the item with the title, if one is given. */
	private static RoboMenu menu(Activity screen, String title) {
		RoboMenu menu = new RoboMenu(screen);
		// onCreatePanelMenu fills the menu as the screen would, and onMenuItemSelected runs the
		// handler for each item whose title matches.
		screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		for (int i = 0; title != null && i < menu.size(); i++)
			if (menu.getItem(i).getTitle().toString().equals(title))
				screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}
}
