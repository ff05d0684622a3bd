package com.jalmeren.jalmeren.activities.loggedoff.drugsearch;

import android.app.Activity;

/**
 * Drug search (the Health information menu's "Drug Search" entry). Its content is not part of this
 * app: the screen shows only its title, which the manifest gives.
 */
public class DrugSearchActivity extends Activity {
}
