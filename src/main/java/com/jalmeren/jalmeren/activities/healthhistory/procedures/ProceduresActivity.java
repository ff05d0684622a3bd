package com.jalmeren.jalmeren.activities.healthhistory.procedures;

import android.app.Activity;

/**
 * The user's procedures (the Personal health records menu's "Procedures" entry). Its content is
 * not part of this app: the screen shows only its title, which the manifest gives.
 */
public class ProceduresActivity extends Activity {
}
