package com.jalmeren.jalmeren.activities.medications;

import android.app.Activity;

/**
 * The user's medications (the Personal health records menu's "Medications" entry). Its content is
 * not part of this app: the screen shows only its title, which the manifest gives.
 */
public class MedicationsActivity extends Activity {
}
