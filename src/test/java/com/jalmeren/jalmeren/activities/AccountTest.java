/*
 * Robolectric tests of the account screens against the server that ApiTest.server() starts:
 * sign-in, sign-up, the forgotten-password screen and MainActivity's landing panels. Accounts are
 * created directly through ApiTest.account, each test using its own e-mail, and the screens are
 * then driven by clicks. A started activity is only queued on the shadow, so next() waits for it
 * and the test builds the following screen from that intent itself. select() fires options-menu
 * items, and dialogText() reads the latest alert.
 */
package com.jalmeren.jalmeren.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import br.com.rentevia.jalmeren.api.ApiTest;

import com.jalmeren.jalmeren.AppTest;
import com.jalmeren.jalmeren.OemMainAcitivity;
import com.jalmeren.jalmeren.activities.myprofile.MyProfileActivity;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.harvard.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in, signing up, resetting a password and the generic landing screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void signInRefusesEmptyFieldsAndAWrongPassword() throws Exception {
		ApiTest.account("sid@i4.example");
		final EmailSigninActivity screen = Robolectric.setupActivity(EmailSigninActivity.class);
		// With both fields empty, the screen refuses in an alert straight away, so no waiting is
		// needed.
		screen.findViewById(R.id.signin).performClick();
		assertEquals("Please provide valid credentials.", dialogText());
		type(screen, R.id.username, "sid@i4.example");
		type(screen, R.id.password, "Wrong1234");
		screen.findViewById(R.id.signin).performClick();
		// The refusal of a wrong password arrives from the server on another thread, so the alert
		// text is polled rather than read at once.
		AppTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Username or password is incorrect.".equals(dialogText());
			}
		});
		// A refused sign-in starts no screen.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void signInStoresTheUserAndOpensHome() throws Exception {
		// The id assigned at sign-up is later compared with the one sign-in stores.
		String id = ApiTest.account("sal@i4.example").getUserId();
		final EmailSigninActivity screen = Robolectric.setupActivity(EmailSigninActivity.class);
		type(screen, R.id.username, "sal@i4.example");
		type(screen, R.id.password, "Secret1!");
		screen.findViewById(R.id.signin).performClick();
		// next waits because home is started only once the server has answered.
		Intent home = next(screen);
		assertEquals(OemMain.class.getName(), home.getComponent().getClassName());
		// The password is not kept.
		assertEquals("sal@i4.example [] " + id + " true", screen.restorePreferences("email") + " [" + screen.restorePreferences("password")
				+ "] " + screen.restorePreferences("userId") + " " + screen.restorePreferences("logged"));
	}

	@Test
	public void signUpChecksItsFieldsAndRefusesATakenEmail() throws Exception {
		ApiTest.account("sue@i4.example");
		final EmailSignupActivity screen = signUpScreen();
		// Each link is found by its visible text and must open WebViewActivity titled with that
		// same text.
		for (String link : new String[] { "Terms of Use", "Privacy Policy" }) {
			ArrayList<View> found = new ArrayList<View>();
			screen.getWindow().getDecorView().findViewsWithText(found, link, View.FIND_VIEWS_WITH_TEXT);
			found.get(0).performClick();
			Intent page = shadowOf(screen).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName() + " " + link, page.getComponent().getClassName() + " " + page.getStringExtra("title"));
		}
		// The checks run in order, one message per click: the e-mail first (toast), then password
		// length (alert), then the confirmation match (toast). Each later check is reached by
		// satisfying the earlier ones.
		screen.findViewById(R.id.signup).performClick();
		assertEquals("Please provide a valid email.", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.username, "sue@i4.example");
		type(screen, R.id.password, "short");
		screen.findViewById(R.id.signup).performClick();
		// Only the start of the message is compared, so the rest of the length rule's wording may
		// change.
		assertTrue(dialogText().startsWith("Password must be at least 8 characters"));
		type(screen, R.id.password, "Secret12");
		type(screen, R.id.passwordConfirmation, "Secret13");
		screen.findViewById(R.id.signup).performClick();
		assertEquals("Password and password confirmation should match.", ShadowToast.getTextOfLatestToast());
		// None of the failed checks started a screen.
		assertNull(shadowOf(screen).getNextStartedActivity());
		type(screen, R.id.passwordConfirmation, "Secret12");
		screen.findViewById(R.id.signup).performClick();
		// A taken e-mail still leads to OemMainAcitivity, with the refusal shown as a toast and no
		// user id stored.
		assertEquals(OemMainAcitivity.class.getName(), next(screen).getComponent().getClassName());
		assertEquals("This email address is already registered.", ShadowToast.getTextOfLatestToast());
		assertEquals("", screen.restorePreferences("userId"));
	}

	@Test
	public void signUpStoresTheUserAndOpensTheFirstTimeProfile() throws Exception {
		// Only the server is started; this e-mail must not have been signed up beforehand.
		ApiTest.server();
		final EmailSignupActivity screen = signUpScreen();
		type(screen, R.id.username, "sam@i4.example");
		type(screen, R.id.password, "Secret12");
		type(screen, R.id.passwordConfirmation, "Secret12");
		screen.findViewById(R.id.signup).performClick();
		Intent profile = next(screen);
		assertEquals(MyProfileActivity.class.getName(), profile.getComponent().getClassName());
		// The default of false means the check proves firstTime was sent as true.
		assertTrue(profile.getBooleanExtra("firstTime", false));
		// \d+ needs a non-empty all-digit id, so an empty value left by a failed sign-up fails
		// here.
		assertTrue(screen.restorePreferences("userId").matches("\\d+"));
		assertEquals("sam@i4.example [] true", screen.restorePreferences("email") + " [" + screen.restorePreferences("password") + "] "
				+ screen.restorePreferences("logged"));
	}

	@Test
	public void forgotPasswordChecksTheEmailThenResetsAndCloses() throws Exception {
		ApiTest.account("fox@i4.example");
		// The screen is reached as a user reaches it: launcher, then sign-in, then its
		// forgot-password link, each built from the intent the previous screen queued.
		OemMainAcitivity launcher = Robolectric.setupActivity(OemMainAcitivity.class);
		launcher.findViewById(R.id.sign_in).performClick();
		Intent signinIntent = next(launcher);
		EmailSigninActivity signin = Robolectric.buildActivity(EmailSigninActivity.class, signinIntent).setup().get();
		signin.findViewById(R.id.forgot_password).performClick();
		final ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class, next(signin)).setup().get();
		// A malformed address is refused with an alert before any request is made.
		type(screen, R.id.email, "fox@test");
		select(screen, "Request");
		assertEquals("Please make sure email address is valid", dialogText());
		type(screen, R.id.email, "fox@i4.example");
		select(screen, "Request");
		AppTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialogText().startsWith("A temporary password has been sent");
			}
		});
		// Confirming the alert about the sent password closes the screen once the looper runs the
		// click's work.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void landingFlipsPanelsAndLeadsToSignInAndThroughTheTermsToSignUp() throws Exception {
		MainActivity landing = Robolectric.setupActivity(MainActivity.class);
		ViewFlipper panels = (ViewFlipper) landing.findViewById(R.id.viewFlipper);
		// login flips to the sign-in panel, and signin_back flips back to the main panel.
		landing.findViewById(R.id.login).performClick();
		assertEquals(R.id.signin_view, panels.getCurrentView().getId());
		landing.findViewById(R.id.signin_back).performClick();
		assertEquals(R.id.main_view, panels.getCurrentView().getId());
		landing.findViewById(R.id.emailLogin).performClick();
		assertEquals(EmailSigninActivity.class.getName(), next(landing).getComponent().getClassName());
		// Going through sign-up leaves the flipper on the sign-up panel.
		signUpScreen(landing);
		assertEquals(R.id.signup_view, panels.getCurrentView().getId());
	}

	@Test
	public void landingStopsFlippingTheBackgroundOnceClosed() throws Exception {
		// setup runs create, start and resume, after which the background flips on a timer.
		ActivityController<MainActivity> landing = Robolectric.buildActivity(MainActivity.class).setup();
		ViewFlipper background = (ViewFlipper) landing.get().findViewById(R.id.switcher);
		int shown = background.getDisplayedChild();
		// One ANIMATION_TIME of clock flips between the two children, from 0 to 1 or from 1 to 0,
		// hence 1 - shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.ANIMATION_TIME));
		assertEquals(1 - shown, background.getDisplayedChild());
		// After destroy, another full period must leave the displayed child unchanged; the check
		// fails if a flip is still scheduled.
		landing.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.ANIMATION_TIME));
		assertEquals(1 - shown, background.getDisplayedChild());
	}

	// helpers

	/** The e-mail sign-up screen, reached as a new user does: the landing's sign-up panel and the accepted terms. */
	public static EmailSignupActivity signUpScreen() throws Exception {
		return signUpScreen(Robolectric.setupActivity(MainActivity.class));
	}

	private static EmailSignupActivity signUpScreen(MainActivity landing) throws Exception {
		// signup flips to the sign-up panel, and emailSignup starts TermsOfUseActivity for a
		// result.
		landing.findViewById(R.id.signup).performClick();
		landing.findViewById(R.id.emailSignup).performClick();
		Intent terms = next(landing);
		TermsOfUseActivity termsScreen = Robolectric.buildActivity(TermsOfUseActivity.class, terms).setup().get();
		// The terms page loads the URL held in the oem_terms_of_use string.
		assertEquals(termsScreen.getString(R.string.oem_terms_of_use), shadowOf((WebView) termsScreen.findViewById(R.id.webView)).getLastLoadedUrl());
		select(termsScreen, "Accept");
		assertTrue(termsScreen.isFinishing());
		// The terms screen's result code is handed back to the landing, which only then starts
		// EmailSignupActivity; a null data intent is enough.
		shadowOf(landing).receiveResult(terms, shadowOf(termsScreen).getResultCode(), null);
		Intent signUp = next(landing);
		assertEquals(EmailSignupActivity.class.getName(), signUp.getComponent().getClassName());
		return Robolectric.buildActivity(EmailSignupActivity.class, signUp).setup().get();
	}

	/**
	 * setText replaces any earlier text, so typing into a field again overwrites it.
	 */
	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Builds the screen's options menu as its window does and selects the item with that title. */
	static void select(Activity screen, String title) {
		// RoboMenu plus onCreatePanelMenu builds the items the window would. A missing title
		// selects nothing, and a duplicated title selects every match.
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().toString().equals(title))
				screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
	}

	static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns an empty string when no alert has been shown, so callers can use equals and
		// startsWith without a null check.
		return dialog == null ? "" : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	static Intent next(final Activity screen) throws Exception {
		// The one-slot array lets the anonymous Callable keep the intent it dequeued, since a
		// captured local must be final. getNextStartedActivity removes the intent, so calling it a
		// second time would lose it.
		final Intent[] started = new Intent[1];
		AppTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return (started[0] = shadowOf(screen).getNextStartedActivity()) != null;
			}
		});
		return started[0];
	}
}
