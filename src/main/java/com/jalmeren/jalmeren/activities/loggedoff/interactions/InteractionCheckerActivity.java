package com.jalmeren.jalmeren.activities.loggedoff.interactions;

import android.app.Activity;

/**
 * Drug interaction checker (the Health information menu's "Interaction Checker" entry). Its
 * content is not part of this app: the screen shows only its title, which the manifest gives.
 */
public class InteractionCheckerActivity extends Activity {
}
