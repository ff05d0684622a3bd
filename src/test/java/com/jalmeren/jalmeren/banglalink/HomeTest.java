/*
 * Drives the OemMain home screen and its two menu activities, HealthInformation and
 * PersonalHealthRecords, for a signed-in user. Each test taps menu rows through ListView shadows
 * and reads the outcome as the next started activity, the latest dialog or the latest toast. The
 * click and answer helpers idle the main looper so posted work and dialogs settle before anything
 * is checked. Sign-out and switch-back are checked through the "user" preferences home rewrites
 * and the screen it starts next.
 */
package com.jalmeren.jalmeren.banglalink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.ApiTest;
import br.com.rentevia.jalmeren.api.controllers.UserProfileController;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.models.UserProfile;

import com.jalmeren.harvardoem.FindProvidersActivity;
import com.jalmeren.jalmeren.AppTest;
import com.jalmeren.jalmeren.OemMainAcitivity;
import com.jalmeren.jalmeren.SpeechToText;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.activities.allergies.AllergiesActivity;
import com.jalmeren.jalmeren.activities.calculations.CalculationsActivity;
import com.jalmeren.jalmeren.activities.conditions.ConditionsActivity;
import com.jalmeren.jalmeren.activities.healthhistory.exercises.ExerciseActivity;
import com.jalmeren.jalmeren.activities.healthhistory.familyhistory.FamilyHistoryActivity;
import com.jalmeren.jalmeren.activities.healthhistory.immunizations.ImmunizationsActivity;
import com.jalmeren.jalmeren.activities.healthhistory.medicalsummary.MedicalSummaryActivity;
import com.jalmeren.jalmeren.activities.healthhistory.procedures.ProceduresActivity;
import com.jalmeren.jalmeren.activities.healthhistory.vitals.VitalsActivity;
import com.jalmeren.jalmeren.activities.loggedoff.conditions.LoggedOffConditionsActivity;
import com.jalmeren.jalmeren.activities.loggedoff.drugsearch.DrugSearchActivity;
import com.jalmeren.jalmeren.activities.loggedoff.healthyliving.HealthyLivingActivity;
import com.jalmeren.jalmeren.activities.loggedoff.interactions.InteractionCheckerActivity;
import com.jalmeren.jalmeren.activities.loggedoff.procedures.LoggedOffProceduresActivity;
import com.jalmeren.jalmeren.activities.loggedoff.procedures.LoggedOffProceduresDischargeActivity;
import com.jalmeren.jalmeren.activities.medications.MedicationsActivity;
import com.jalmeren.jalmeren.activities.myprofile.DevicesAndAppsActivity;
import com.jalmeren.jalmeren.activities.myprofile.MyProfileActivity;
import com.jalmeren.jalmeren.activities.news.NewsActivity;
import com.jalmeren.jalmeren.activities.symptoms.SymptomsActivity;
import com.jalmeren.jalmeren.activities.videos.VideoCategoriesActivity;
import com.jalmeren.jalmeren.harvard.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen (OemMain) and its two menus, for a signed-in user of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

	@Test
	public void homeShowsTheProfileNameAndPicture() throws Exception {
		User user = AppTest.signedIn("hal@i4.example");
		UserProfile profile = new UserProfile();
		profile.setUser(user);
		profile.setScreenName("Hal");
		// The image is served by the server at ApiTest.server(), so home must fetch it.
		profile.setImageURL(ApiTest.server() + "Images/RequestType/3.png");
		UserProfileController controller = new UserProfileController();
		controller.setUserProfile(profile);
		controller.setAction(UserProfileController.UPDATE);
		// The profile is updated before home starts, so home finds the screen name and image URL
		// when it loads.
		controller.run();
		final OemMain home = Robolectric.setupActivity(OemMain.class);
		// The picture loads in the background. The poll ends only when the view holds a bitmap 100
		// pixels wide, meaning it has been decoded and scaled.
		AppTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ImageView picture = (ImageView) home.findViewById(R.id.profile_image);
				return picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 100;
			}
		});
		assertEquals("Hal", ((TextView) home.findViewById(R.id.profile_name)).getText().toString());
		// Home also keeps the image URL in its preferences.
		assertEquals(profile.getImageURL(), home.restorePreferences("profileImageUrl"));
		home.findViewById(R.id.profile_view).performClick();
		assertEquals(MyProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void everyHomeEntryOpensItsScreen() throws Exception {
		AppTest.signedIn("hugo@i4.example");
		OemMain home = Robolectric.setupActivity(OemMain.class);
		// A plain user sees three rows here. The fourth, switch-back row appears only when parent
		// preferences exist, as in switchBackReturnsToTheParentAccount.
		assertEquals(3, list(home, R.id.third_group).getCount());
		assertOpens(home, R.id.main_page, SpeechToText.class);
		assertOpens(home, R.id.left_drawer, SymptomsActivity.class, PersonalHealthRecords.class, HealthInformation.class, FindProvidersActivity.class);
		// The two null rows start nothing themselves. Each opens a confirmation dialog, and both
		// are checked below.
		assertOpens(home, R.id.second_group, WebViewActivity.class, FindProvidersActivity.class, null, null, DevicesAndAppsActivity.class);
		// Row 0 is sign-out, which asks first and so starts nothing on the tap.
		assertOpens(home, R.id.third_group, null, WebViewActivity.class, WebViewActivity.class);

		click(home, R.id.second_group, 2);
		assertEquals("Anthem Health Online", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Confirming this dialog shows a toast rather than starting a screen.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Please launch Health Online App.", ShadowToast.getTextOfLatestToast());
		click(home, R.id.second_group, 3);
		answer(AlertDialog.BUTTON_POSITIVE);
		Intent call = shadowOf(home).getNextStartedActivity();
		// Confirming row 3's dialog starts an ACTION_CALL intent with a tel: URI.
		assertEquals(Intent.ACTION_CALL + " tel:18005550100", call.getAction() + " " + call.getDataString());
	}

	@Test
	public void signOutAfterConfirmingClearsTheUser() throws Exception {
		AppTest.signedIn("sol@i4.example");
		OemMain home = Robolectric.setupActivity(OemMain.class);
		click(home, R.id.third_group, 0);
		// Declining leaves the user signed in.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(home.isLoggedIn());
		click(home, R.id.third_group, 0);
		answer(AlertDialog.BUTTON_POSITIVE);
		// Both userId and email must be empty, because a null would print as "null" in the
		// concatenation.
		assertEquals("", home.restorePreferences("userId") + home.restorePreferences("email"));
		assertEquals(OemMainAcitivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Home finishes itself, so it is not left on the back stack.
		assertTrue(home.isFinishing());
	}

	@Test
	public void switchBackReturnsToTheParentAccount() throws Exception {
		User parent = AppTest.signedIn("pam@i4.example");
		// The second sign-in replaces the first. The kid account becomes current, and the parent's
		// id and email are stored only as parent preferences.
		AppTest.signedIn("kid@i4.example");
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("parentCareReceiverUserId", parent.getUserId())
				.putString("parentCareReceiverEmail", parent.getEmail()).commit();
		OemMain home = Robolectric.setupActivity(OemMain.class);
		// Because the parent preference is set, a fourth row appears at position 3.
		assertEquals("Switch back to logged in user", list(home, R.id.third_group).getItemAtPosition(3));
		click(home, R.id.third_group, 3);
		Intent again = shadowOf(home).getNextStartedActivity();
		assertEquals(OemMain.class.getName(), again.getComponent().getClassName());
		// After switching back, userId and email are the parent's and parentCareReceiverUserId is
		// empty. That is why the expected string ends in a space. Home also restarts itself.
		assertEquals(parent.getUserId() + " pam@i4.example ", home.restorePreferences("userId") + " " + home.restorePreferences("email") + " "
				+ home.restorePreferences("parentCareReceiverUserId"));
	}

	@Test
	public void healthInformationRowsOpenTheirScreens() throws Exception {
		// No sign-in happens here, so this menu opens its screens without a user.
		HealthInformation menu = Robolectric.setupActivity(HealthInformation.class);
		ListView rows = (ListView) menu.findViewById(R.id.list_view);
		Class<?>[] screens = { LoggedOffConditionsActivity.class, LoggedOffProceduresActivity.class, LoggedOffProceduresDischargeActivity.class,
				HealthyLivingActivity.class, DrugSearchActivity.class, InteractionCheckerActivity.class, CalculationsActivity.class, NewsActivity.class,
				VideoCategoriesActivity.class };
		// The row count must equal the array length, so no row goes untested.
		assertEquals(screens.length, rows.getCount());
		for (int i = 0; i < screens.length; i++) {
			shadowOf(rows).performItemClick(i);
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void healthRecordRowsOpenTheirScreensAndTheSummaryShowsItsPage() throws Exception {
		User user = AppTest.signedIn("pat@i4.example");
		PersonalHealthRecords menu = Robolectric.setupActivity(PersonalHealthRecords.class);
		ListView rows = (ListView) menu.findViewById(R.id.list_view);
		Class<?>[] screens = { MedicationsActivity.class, AllergiesActivity.class, ConditionsActivity.class, VitalsActivity.class,
				ExerciseActivity.class, ImmunizationsActivity.class, ProceduresActivity.class, FamilyHistoryActivity.class,
				MedicalSummaryActivity.class };
		assertEquals(screens.length, rows.getCount());
		Intent started = null;
		for (int i = 0; i < screens.length; i++) {
			shadowOf(rows).performItemClick(i);
			// getNextStartedActivity consumes the intent, so each pass sees only its own tap. The
			// last pass keeps the summary's intent.
			started = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		// The summary's intent carries a URL built from the server base and the user's id.
		assertEquals(ApiTest.server() + "MedicalSummary/" + user.getUserId(), started.getStringExtra("medicalSummary"));
		// Starting MedicalSummaryActivity with that same intent checks that its WebView loads
		// exactly that URL.
		MedicalSummaryActivity summary = Robolectric.buildActivity(MedicalSummaryActivity.class, started).setup().get();
		assertEquals(started.getStringExtra("medicalSummary"), shadowOf((android.webkit.WebView) summary.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	// helpers

	private static ListView list(OemMain home, int id) {
		return (ListView) home.findViewById(id);
	}

	private static void click(OemMain home, int id, int position) {
		// Idling the main looper after the tap runs posted work, such as showing a dialog, before
		// the caller looks for it.
		shadowOf(list(home, id)).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void answer(int button) {
		// The button belongs to the most recently shown dialog, so this must follow the click that
		// opened it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps every row of the list: each opens the given screen (null: none). */
	private static void assertOpens(OemMain home, int id, Class<?>... screens) {
		// Comparing class names as strings, with null on both sides, lets a null entry assert that
		// nothing was started.
		assertEquals(screens.length, list(home, id).getCount());
		for (int i = 0; i < screens.length; i++) {
			click(home, id, i);
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i] == null ? null : screens[i].getName(), started == null ? null : started.getComponent().getClassName());
		}
	}
}
