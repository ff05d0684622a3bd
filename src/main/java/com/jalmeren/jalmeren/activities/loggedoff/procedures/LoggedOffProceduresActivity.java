package com.jalmeren.jalmeren.activities.loggedoff.procedures;

import android.app.Activity;

/**
 * Procedures reference (the Health information menu's "Procedures" entry). Its content is not part
 * of this app: the screen shows only its title, which the manifest gives.
 */
public class LoggedOffProceduresActivity extends Activity {
}
