/*
 * Abstract activity base for the screens. onCreate rebuilds user from the "user" SharedPreferences
 * file, which storePreferences, restorePreferences and clearPreferences read and write with
 * synchronous commits, and isLoggedIn keys off the stored userId. The picker methods build dialogs
 * and report back through the abstract handleDateEntry, handleHeightEntry and handleWeightEntry,
 * so every subclass must implement them. syncReminders and sendDeviceToken do their network work
 * on new threads holding only the application context, and the listener and download callbacks
 * default to doing nothing so subclasses override just the ones they need.
 */
package com.jalmeren.jalmeren.views;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import br.com.rentevia.jalmeren.api.controllers.ReminderController;
import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.main.CareCircleRequestHandler;
import br.com.rentevia.jalmeren.api.models.Reminder;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.resourcelisteners.UserListener;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gcm.GCMRegistrar;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.banglalink.GCMIntentService;
import com.jalmeren.jalmeren.db.reminders.ReminderDBHelper;
import com.jalmeren.jalmeren.db.reminders.ReminderSchema;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.managers.Downloader;
import com.jalmeren.jalmeren.services.StartupReceiver;
import com.jalmeren.jalmeren.widgets.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the app's screens: the signed-in user rebuilt from the "user" preferences, the store of
 * those preferences, the loading overlay, the date, height and weight pickers, web pages, gallery
 * picks, reminder sync and push registration, and empty answers to every resource callback.
 */
public abstract class BaseView extends SherlockActivity implements UserListener, Downloader.DownloadedDelegate {

	/**
	 * Name of the private preferences file that holds both the signed-in user and the device keys.
	 */
	private static final String PREFERENCES = "user";
	/**
	 * Request code sent with the gallery pick; the result comes back to onActivityResult with this
	 * code.
	 */
	private static final int PICK_IMAGE_REQUEST = 200;
	/** Kept by every clearPreferences: the passcode owner, and the once-only calendar clean-up. */
	private static final List<String> DEVICE_KEYS = Arrays.asList("passcode_email", "passcode_email_pwd", "calendarRemoved");
	/** Also kept when switching accounts (clearPreferences(false)): the signed-in person's secrets. */
	private static final List<String> SESSION_KEYS = Arrays.asList("password", "passcode");

	/**
	 * Set from preferences in onCreate only; later storePreferences calls do not change it until
	 * the screen is created again.
	 */
	public User user;
	protected CustomProgressDialog progressDialog;
	protected Handler userPasscodeHandler;
	protected Runnable userPasscodeRunnable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing key restores as "", so a signed-out user gets empty strings, not null.
		user = new User();
		user.setEmail(restorePreferences("email"));
		user.setPassword(restorePreferences("password"));
		user.setUserId(restorePreferences("userId"));
		// Created on the main thread here, so work posted to it runs on the UI thread.
		userPasscodeHandler = new Handler();
		// Posted when the passcode lock's idle time is up; no lock screen is part of this app, so
		// there is nothing to show yet.
		userPasscodeRunnable = new Runnable() {
			@Override
			public void run() {}
		};
	}

	/**
	 * Receives the picked moment from dateEntry (date and time) or birthDateEntry (date only, time
	 * of day kept from the starting Calendar).
	 */
	protected abstract void handleDateEntry(Calendar date);

	protected abstract void handleHeightEntry(String height);

	protected abstract void handleWeightEntry(String weight);

	// Preferences ("user" file)

	private SharedPreferences preferences() {
		return getSharedPreferences(PREFERENCES, MODE_PRIVATE);
	}

	public void storePreferences(String key, String value) {
		// commit is synchronous: the value is on disk when this returns, at the cost of blocking
		// the calling thread while it writes.
		preferences().edit().putString(key, value).commit();
	}

	public void storePreferences(String key, boolean value) {
		preferences().edit().putBoolean(key, value).commit();
	}

	/**
	 * The stored value as text ("true"/"false" for a boolean), or "" when the key is missing.
	 */
	public String restorePreferences(String key) {
		// getAll returns whatever type was stored, so strings and booleans read back alike: a
		// boolean true comes back as "true".
		Object value = preferences().getAll().get(key);
		return value == null ? "" : value.toString();
	}

	public Boolean restorePreferencesBoolean(String key) {
		// Boolean.valueOf ignores case and returns false for "" or any other text, so a missing
		// key reads as false.
		return Boolean.valueOf(restorePreferences(key));
	}

	/**
	 * Removes the stored user. signOut true (sign-in, sign-out) keeps only the device keys:
	 * passcode_email, passcode_email_pwd and calendarRemoved; false (switching to another account)
	 * also keeps the signed-in person's password and passcode.
	 */
	public void clearPreferences(boolean signOut) {
		SharedPreferences.Editor editor = preferences().edit();
		// Removals collect in the editor and take effect together at the commit below.
		for (String key : preferences().getAll().keySet()) {
			// A key goes unless it is a device key, and with signOut false session keys stay as
			// well: "passcode" is removed on sign-out but kept on an account switch, while "email"
			// and "userId" are removed in both cases.
			if (!DEVICE_KEYS.contains(key) && (signOut || !SESSION_KEYS.contains(key)))
				editor.remove(key);
		}
		editor.commit();
	}

	public boolean isLoggedIn() {
		// clearPreferences always removes userId, so either kind of clear counts as signed out
		// here.
		return restorePreferences("userId").length() > 0;
	}

	// Loading overlay; both may be called from any thread.

	public void showLoading(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Showing a dialog for an activity that is going away can fail, so the request is
				// dropped instead.
				if (isFinishing())
					return;
				// Built once per screen and reused, so a later call only changes the text.
				if (progressDialog == null) {
					progressDialog = new CustomProgressDialog(BaseView.this);
					progressDialog.setContentView(R.layout.progress_dialog);
					// Not cancelable by the user, so only dismissLoading, or error() which calls
					// it, closes it.
					progressDialog.setCancelable(false);
				}
				((TextView) progressDialog.findViewById(R.id.message)).setText(message);
				// Guards against a second show when several loads overlap.
				if (!progressDialog.isShowing())
					progressDialog.show();
			}
		});
	}

	public void dismissLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The null check covers a dismissLoading that comes before any showLoading.
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			}
		});
	}

	// Screens and small helpers

	/**
	 * Opens the page in WebViewActivity; the icon is passed only for a real drawable id (above 0).
	 */
	public void openWebView(String url, String title, int drawableId) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		// A zero or negative id leaves the extra out, so WebViewActivity gets no "image" key.
		if (drawableId > 0)
			intent.putExtra("image", drawableId);
		startActivity(intent);
	}

	public void fillActivityTitle(String extraKey) {
		// Without the extra the title stays as it was.
		if (getIntent().hasExtra(extraKey))
			setTitle(getIntent().getStringExtra(extraKey));
	}

	/**
	 * Native menu item selections reach this first; true means handled.
	 */
	public boolean itemSelectedFromMenu(android.view.MenuItem item) {
		return false;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, android.view.MenuItem item) {
		// The subclass hook runs first; only items it does not handle go on to the default
		// handling.
		return itemSelectedFromMenu(item) || super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Starts the screen again with its own intent.
	 */
	public void reload() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The same intent, extras included, starts a fresh instance while finish removes
				// the current one.
				Intent intent = getIntent();
				finish();
				startActivity(intent);
			}
		});
	}

	public void hideKeyboard(View view) {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 hides the keyboard however it was opened.
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void timerDelayRemoveDialog(long time, final Dialog dialog) {
		// new Handler() binds to the calling thread's looper, so this must be called from a thread
		// that has one, usually the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips a dialog that the user or other code has already closed.
				if (dialog.isShowing())
					dialog.dismiss();
			}
		}, time);
	}

	/**
	 * Unselects every row and drops the rows' highlight colour.
	 */
	protected void clearList(ListView listView) {
		listView.clearChoices();
		// Only the child views currently laid out are reached, so rows off screen are untouched.
		for (int i = 0; i < listView.getChildCount(); i++)
			listView.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Picks an image from the gallery (result with request code 200), cropped to width x height
	 * when crop is true.
	 */
	public void openImageFile(boolean crop, int width, int height) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		if (crop) {
			// Aspect and output size both equal width x height, e.g. 200 by 200 for a square 200
			// px picture; return-data asks for the cropped bitmap itself in the result.
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", width);
			intent.putExtra("aspectY", height);
			intent.putExtra("outputX", width);
			intent.putExtra("outputY", height);
			intent.putExtra("return-data", true);
		}
		startActivityForResult(intent, PICK_IMAGE_REQUEST);
	}

	// Pickers

	/**
	 * Date then time; the picked moment goes to handleDateEntry. pastOnly limits the date to today.
	 */
	public void dateEntry(boolean pastOnly, Calendar current, String title) {
		pickDate(pastOnly, current, title, true);
	}

	/**
	 * Date only, for handleDateEntry.
	 */
	public void birthDateEntry(boolean pastOnly, Calendar current, String title) {
		pickDate(pastOnly, current, title, false);
	}

	private void pickDate(boolean pastOnly, final Calendar current, final String title, final boolean withTime) {
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// Cloned so the caller's Calendar stays untouched; set(year, month, day) keeps the
				// clone's time of day, which birth dates then carry unchanged.
				final Calendar picked = (Calendar) current.clone();
				// month arrives zero-based, as Calendar expects.
				picked.set(year, month, day);
				if (!withTime) {
					handleDateEntry(picked);
					return;
				}
				TimePickerDialog timeDialog = new TimePickerDialog(BaseView.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						picked.set(Calendar.HOUR_OF_DAY, hour);
						picked.set(Calendar.MINUTE, minute);
						picked.set(Calendar.SECOND, 0);
						handleDateEntry(picked);
					}
				}, picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), false);
				timeDialog.setTitle(title);
				timeDialog.show();
			}
		}, current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(title);
		// Caps the date at the current moment; there is no lower bound.
		if (pastOnly)
			dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		dialog.show();
	}

	/**
	 * Hands handleHeightEntry "N cm" (metric) or "F' I\"" (US), starting from the current text.
	 */
	public void heightEntry(boolean metric, String current) {
		// Numbers in the existing text seed the pickers; with none, the defaults below apply.
		int[] value = numbers(current);
		LinearLayout layout = new LinearLayout(this);
		if (metric) {
			// Range 50 to 250 cm, starting at 170 when the text holds no number.
			final NumberPicker cm = addPicker(layout, 50, 250, value.length > 0 ? value[0] : 170);
			showPicker("Height", layout, new Runnable() {
				public void run() {
					handleHeightEntry(cm.getValue() + " cm");
				}
			});
		} else {
			final NumberPicker feet = addPicker(layout, 0, 10, value.length > 0 ? value[0] : 5);
			// For 5' 7" this starts at 5 ft 7 in; a lone "6" gives 6 ft and the default 7 in.
			final NumberPicker inches = addPicker(layout, 0, 11, value.length > 1 ? value[1] : 7);
			showPicker("Height", layout, new Runnable() {
				public void run() {
					handleHeightEntry(feet.getValue() + "' " + inches.getValue() + "\"");
				}
			});
		}
	}

	/**
	 * Hands handleWeightEntry "N kg" (metric) or "N lbs" (US), starting from the current text.
	 */
	public void weightEntry(final boolean metric, String current) {
		int[] value = numbers(current);
		LinearLayout layout = new LinearLayout(this);
		// Range 1 to 300 kg or 1 to 700 lbs, starting at 70 kg or 150 lbs when the text holds no
		// number.
		final NumberPicker weight = addPicker(layout, 1, metric ? 300 : 700, value.length > 0 ? value[0] : (metric ? 70 : 150));
		showPicker("Weight", layout, new Runnable() {
			public void run() {
				handleWeightEntry(weight.getValue() + (metric ? " kg" : " lbs"));
			}
		});
	}

	/** The numbers in the text, each rounded, e.g. "5' 7\"" gives 5, 7 and "170.0 cm" gives 170. */
	private static int[] numbers(String text) {
		// A decimal part is matched with its number, so "5.5" is one value, not two.
		Matcher matcher = Pattern.compile("\\d+(\\.\\d+)?").matcher(text == null ? "" : text);
		int[] found = new int[0];
		while (matcher.find()) {
			// Grows the array by one for each match, which keeps its length equal to the number of
			// matches.
			found = Arrays.copyOf(found, found.length + 1);
			// Math.round of the float: 170.4 gives 170 and 170.5 gives 171.
			found[found.length - 1] = Math.round(Float.parseFloat(matcher.group()));
		}
		return found;
	}

	private NumberPicker addPicker(LinearLayout layout, int min, int max, int value) {
		NumberPicker picker = new NumberPicker(this);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		// Clamps the start value into range, so 300 cm starts at 250 and 0 lbs at 1.
		picker.setValue(Math.max(min, Math.min(max, value)));
		// Zero width with weight 1 shares the row equally between the pickers, e.g. feet and
		// inches side by side.
		layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	private void showPicker(String title, View view, final Runnable done) {
		new AlertDialog.Builder(this).setTitle(title).setView(view)
				.setPositiveButton("Done", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only Done reaches here; Cancel has a null listener and just closes the
						// dialog, so no handle method is called.
						done.run();
					}
				}).setNegativeButton("Cancel", null).show();
	}

	// Reminders and push

	/**
	 * In the background: loads the user's reminders from the server into reminders.db and arms the
	 * alarm that notifies the due ones.
	 */
	public void syncReminders(final User user) {
		// The application context outlives the activity, so the thread may finish after the screen
		// has closed.
		final Context context = getApplicationContext();
		new Thread() {
			@Override
			public void run() {
				if (ReminderDBHelper.getInstance() == null)
					new ReminderDBHelper(context);
				Reminder reminder = new Reminder();
				reminder.setUser(user);
				// CareCircleRequestHandler is the API's listener that ignores every callback.
				reminder.addResourceListener(new CareCircleRequestHandler() {
					@Override
					public void batchLoaded(RestfulResource resource, ArrayList<RestfulResource> batch) {
						// The database is updated first so the alarm is armed only after the new
						// reminders are stored.
						ReminderSchema.updateDbReminders(batch);
						StartupReceiver.createCalendarAlarm(context);
					}
				});
				ReminderController controller = new ReminderController();
				controller.setReminder(reminder);
				controller.setAction(ReminderController.GET_ALL);
				// run is called directly, so the request executes on this background thread rather
				// than a new one.
				controller.run();
			}
		}.start();
	}

	/**
	 * In the background: registers with GCM (again when register is true, or when not yet
	 * registered), waits up to 30 s for the id, and sends it to the server for the user.
	 */
	public void sendDeviceToken(final boolean register) {
		final Context context = getApplicationContext();
		// Captures the current user object now, so reassigning the field later does not change
		// whose token is sent.
		final User owner = user;
		new Thread() {
			@Override
			public void run() {
				// GCMRegistrar gives an empty string when the device is not registered.
				String previous = GCMRegistrar.getRegistrationId(context);
				if (register || previous.length() == 0) {
					GCMRegistrar.register(context, GCMIntentService.SENDER_ID);
					// Polls every 500 ms, at most 60 times, about 30 s, until the id differs from
					// the previous one; a re-registration that returns the same id therefore waits
					// the full 30 s.
					for (int i = 0; i < 60 && GCMRegistrar.getRegistrationId(context).equals(previous); i++)
						try {
							Thread.sleep(500); // really waits (SystemClock.sleep only advances a test host's clock)
						} catch (InterruptedException e) {
							// An interrupt ends the thread without sending anything.
							return;
						}
				}
				String registrationId = GCMRegistrar.getRegistrationId(context);
				// Still empty after the wait means nothing is sent.
				if (registrationId.length() > 0) {
					// A separate User, so the screen's listeners on user hear nothing of this call.
					User device = new User();
					device.setUserId(owner.getUserId());
					device.setEmail(owner.getEmail());
					device.setPassword(owner.getPassword());
					device.setDeviceToken(registrationId);
					UserController controller = new UserController();
					controller.setUser(device);
					controller.setAction(UserController.SEND_DEVICE_TOKEN);
					controller.run();
				}
			}
		}.start();
	}

	// Resource callbacks: nothing by default, except that an error closes the loading overlay.

	@Override
	public void error(RestfulResource resource) {
		// Closes the overlay so a failed request does not leave the screen blocked behind it.
		dismissLoading();
	}

	@Override
	public void loaded(RestfulResource resource) {}

	@Override
	public void batchLoaded(RestfulResource resource, ArrayList<RestfulResource> batch) {}

	@Override
	public void created(RestfulResource resource) {}

	@Override
	public void batchCreated(RestfulResource resource, ArrayList<RestfulResource> batch) {}

	@Override
	public void updated(RestfulResource resource) {}

	@Override
	public void batchUpdated(RestfulResource resource, ArrayList<RestfulResource> batch) {}

	@Override
	public void destroyed(RestfulResource resource) {}

	@Override
	public void batchDestroyed(RestfulResource resource, ArrayList<RestfulResource> batch) {}

	@Override
	public void searched(RestfulResource resource, ArrayList<RestfulResource> batch) {}

	@Override
	public void upgraded() {}

	@Override
	public void updateFileUploadProgressDialog(String percentage) {}

	@Override
	public void synced(RestfulResource resource) {}

	@Override
	public void authorized(RestfulResource resource) {}

	@Override
	public void authorizedUserService(RestfulResource resource) {}

	@Override
	public void signedIn(User user) {}

	@Override
	public void signedUp(User user) {}

	@Override
	public void signedOut(User user) {}

	@Override
	public void resetedPassword(User user) {}

	@Override
	public void downloaded(String fileName) {}
}
