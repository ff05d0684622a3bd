package com.jalmeren.jalmeren.activities.myprofile;

import android.app.Activity;

/**
 * The connected devices and apps screen (the home screen's "Devices & Apps" entry). Its list is
 * not part of this app: the screen shows only its title, which the manifest gives.
 */
public class DevicesAndAppsActivity extends Activity {

	/**
	 * Result code with which WebViewActivity, started for a device's authorization, returns the
	 * page's "redirectUrl"; distinct from RESULT_OK and RESULT_CANCELED.
	 */
	public static final int DEVICE_AUTHORIZATION = 100;
}
