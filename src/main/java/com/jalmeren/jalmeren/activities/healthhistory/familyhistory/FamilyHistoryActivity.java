package com.jalmeren.jalmeren.activities.healthhistory.familyhistory;

import android.app.Activity;

/**
 * The user's family history (the Personal health records menu's "Family History" entry). Its
 * content is not part of this app: the screen shows only its title, which the manifest gives.
 */
public class FamilyHistoryActivity extends Activity {
}
