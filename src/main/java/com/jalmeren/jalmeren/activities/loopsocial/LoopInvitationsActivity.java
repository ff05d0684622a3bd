package com.jalmeren.jalmeren.activities.loopsocial;

import android.app.Activity;

/**
 * The user's loop invitations, opened from a push message with action "1". Its content is not part
 * of this app: the screen shows only its title, which the manifest gives.
 */
public class LoopInvitationsActivity extends Activity {
}
