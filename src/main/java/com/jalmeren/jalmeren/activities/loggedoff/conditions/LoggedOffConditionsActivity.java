package com.jalmeren.jalmeren.activities.loggedoff.conditions;

import android.app.Activity;

/**
 * Conditions reference (the Health information menu's "Conditions" entry). Its content is not part
 * of this app: the screen shows only its title, which the manifest gives.
 */
public class LoggedOffConditionsActivity extends Activity {
}
