package com.jalmeren.jalmeren.activities.loggedoff.procedures;

import android.app.Activity;

/**
 * Discharge instructions (the Health information menu's "Discharge Instructions" entry). Its
 * content is not part of this app: the screen shows only its title, which the manifest gives.
 */
public class LoggedOffProceduresDischargeActivity extends Activity {
}
