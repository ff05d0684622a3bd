package com.jalmeren.jalmeren.activities.myprofile;

import android.app.Activity;

/**
 * The change-password screen MyProfileActivity opens for a result. Its form is not part of this
 * app: the screen shows only its title and returns RESULT_CANCELED (the default), so no password
 * changes.
 */
public class ChangePasswordActivity extends Activity {
}
