package com.jalmeren.jalmeren.activities.healthhistory.exercises;

import android.app.Activity;

/**
 * The user's exercise log (the Personal health records menu's "Exercise" entry). Its content is
 * not part of this app: the screen shows only its title, which the manifest gives.
 */
public class ExerciseActivity extends Activity {
}
