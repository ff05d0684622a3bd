package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import android.app.Activity;

/**
 * The user's vitals (the Personal health records menu's "Vitals" entry). Its content is not part
 * of this app: the screen shows only its title, which the manifest gives.
 */
public class VitalsActivity extends Activity {
}
