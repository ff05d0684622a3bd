/*
 * A Dialog that drops its title bar in the constructor, where requestWindowFeature runs before the
 * caller sets any content, as Android requires.
 */
package com.jalmeren.jalmeren.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Untitled modal dialog for the loading overlay; the caller sets its content (progress_dialog).
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
