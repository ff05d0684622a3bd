package com.jalmeren.jalmeren.activities.healthhistory.immunizations;

import android.app.Activity;

/**
 * The user's immunizations (the Personal health records menu's "Immunizations" entry). Its content
 * is not part of this app: the screen shows only its title, which the manifest gives.
 */
public class ImmunizationsActivity extends Activity {
}
