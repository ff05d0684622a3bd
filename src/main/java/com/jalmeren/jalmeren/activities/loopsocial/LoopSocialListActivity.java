/*
 * Rebuilds the screen whenever the update broadcast arrives while the screen is in the foreground.
 * The receiver is registered in onResume and removed in onPause, so each registration has exactly
 * one matching removal.
 */
package com.jalmeren.jalmeren.activities.loopsocial;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * The user's loops, opened from a push message with action "2". Its list is not part of this app:
 * the screen shows its title (from the manifest). While it is shown it listens for the
 * "UpdateLoopSocialListInvitations" broadcast that GCMIntentService sends on a new push, and then
 * builds itself again.
 */
public class LoopSocialListActivity extends Activity {

	public static final String UPDATE_INVITATIONS = "UpdateLoopSocialListInvitations";

	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// recreate replaces this instance with a new one. The old instance passes through
			// onPause, which removes this receiver, and the new instance registers its own.
			recreate();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(UPDATE_INVITATIONS);
		// The broadcast comes from this app only.
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(updateReceiver, filter);
	}

	@Override
	protected void onPause() {
		// This must pair with the registration in onResume, because removing a receiver that is
		// not registered throws.
		unregisterReceiver(updateReceiver);
		super.onPause();
	}
}
