package com.jalmeren.jalmeren.activities.videos;

import android.app.Activity;

/**
 * The health videos screen (the Health information menu's "Videos" entry). Its content is not part
 * of this app: the screen shows only its title, which the manifest gives.
 */
public class VideoCategoriesActivity extends Activity {
}
