package com.jalmeren.jalmeren.activities.calculations;

import android.app.Activity;

/**
 * The health calculators (the Health information menu's "Calculations" entry). Its content is not
 * part of this app: the screen shows only its title, which the manifest gives.
 */
public class CalculationsActivity extends Activity {
}
