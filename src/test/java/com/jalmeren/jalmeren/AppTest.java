/*
 * Helpers the screen tests share. signedIn creates an account through ApiTest and writes the
 * email, userId and logged keys into the "user" preferences the app reads at launch, and waitFor
 * pumps the Robolectric main looper so callbacks that controller threads post run on the test
 * thread.
 */
package com.jalmeren.jalmeren;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import br.com.rentevia.jalmeren.api.ApiTest;
import br.com.rentevia.jalmeren.api.models.User;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** What the screen tests share: the stand-in server, a signed-in account, waiting for the app's threads. */
public class AppTest {

	/** Signs up a fresh account on the stand-in server and stores it as the app's signed-in user. */
	public static User signedIn(String email) throws Exception {
		User user = ApiTest.account(email);
		// commit rather than apply writes synchronously, so an activity built right after this
		// call already sees the logged flag.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("email", user.getEmail()).putString("userId", user.getUserId()).putBoolean("logged", true).commit();
		return user;
	}

	/** Runs the main looper until the condition holds (the app's controllers answer from their own threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The looper is idled before each check because posted results only run when it is driven;
		// after 15 seconds the test fails rather than hanging.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
		}
		fail("timed out");
	}
}
