package com.jalmeren.jalmeren.activities.symptoms;

import android.app.Activity;

/**
 * The symptom checker (the home screen's "Symptom Checker" entry). Its content is not part of this
 * app: the screen shows only its title, which the manifest gives.
 */
public class SymptomsActivity extends Activity {
}
