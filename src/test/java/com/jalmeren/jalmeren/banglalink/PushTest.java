/*
 * Sends GCM-style RECEIVE broadcasts to the app and runs the GCMIntentService its receiver starts,
 * then inspects the notification that results. The "a" field of the JSON custom extra chooses the
 * screen the notification's tap opens. With the "user" preferences cleared, nothing is posted.
 * push() ties the steps together: it broadcasts, idles the looper so the receiver runs, takes the
 * started service and calls onHandleIntent directly.
 */
package com.jalmeren.jalmeren.banglalink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalmeren.jalmeren.AppTest;
import com.jalmeren.jalmeren.activities.loopsocial.LoopFriendsActivity;
import com.jalmeren.jalmeren.activities.loopsocial.LoopInvitationsActivity;
import com.jalmeren.jalmeren.activities.loopsocial.LoopSocialListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages as the GCM stand-in hands them on: shown while signed in, opening the screen their action names. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Test
	public void aMessageNotifiesWhileSignedInAndOpensTheScreenOfItsAction() throws Exception {
		AppTest.signedIn("push@test.example");
		// An action past 2 opens the loop list too.
		Class<?>[] screens = { LoopFriendsActivity.class, LoopInvitationsActivity.class, LoopSocialListActivity.class, LoopSocialListActivity.class };
		for (int action = 0; action < 4; action++) {
			push("Ann invited you", "{\"a\":\"" + action + "\"}");
			// Every message is posted under notification id 0, so each push replaces the last and
			// id 0 always holds the newest.
			Notification notification = shadowOf(notifications).getNotification(0);
			assertEquals("Ann invited you", shadowOf(notification).getContentText().toString());
			assertEquals(screens[action].getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		}

		// Cancelling first means the emptiness check below sees only what the signed-out push
		// posts.
		notifications.cancelAll();
		// Clearing the "user" preferences signs the user out.
		app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
		push("Ann invited you", "{\"a\":\"1\"}");
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	/** Broadcasts a GCM message to the app; its receiver starts GCMIntentService, which is run here. */
	private void push(String message, String custom) {
		// setPackage confines the broadcast to this app's receivers.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("message", message).putExtra("custom", custom));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		// Checking the component catches a receiver that started some other service.
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(GCMIntentService.class, started).create().get().onHandleIntent(started);
	}
}
