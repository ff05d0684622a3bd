package com.jalmeren.jalmeren.activities.loggedoff.healthyliving;

import android.app.Activity;

/**
 * Healthy living articles (the Health information menu's "Healthy Living" entry). Its content is
 * not part of this app: the screen shows only its title, which the manifest gives.
 */
public class HealthyLivingActivity extends Activity {
}
