package com.jalmeren.jalmeren.activities.loopsocial;

import android.app.Activity;

/**
 * The user's loop friends, opened from a push message with action "0". Its content is not part of
 * this app: the screen shows only its title, which the manifest gives.
 */
public class LoopFriendsActivity extends Activity {
}
