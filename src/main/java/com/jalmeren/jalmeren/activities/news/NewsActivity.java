package com.jalmeren.jalmeren.activities.news;

import android.app.Activity;

/**
 * The news screen (the "News" entry of About and of the Health information menu). Its content is
 * not part of this app: the screen shows only its title, which the manifest gives.
 */
public class NewsActivity extends Activity {
}
