/*
 * Exercises the Allergies screen. Data is created or read directly through UserAllergy calls,
 * while the screens are reached as a user reaches them, from the health-records list through open.
 * Every step that triggers a load waits on loaded, which polls the screen's private progressDialog
 * field. shown renders the five category tables plus the empty-list label into one string, such as
 * "aspirin,Codeine|||Peanuts|Bee venom|", so a whole screen is checked in one assertion. Each test
 * signs in a different account, so allergies made in one test do not appear in another's list.
 */
package com.jalmeren.jalmeren.activities.allergies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.ApiTest;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.models.UserAllergy;

import com.jalmeren.jalmeren.AppTest;
import com.jalmeren.jalmeren.banglalink.PersonalHealthRecords;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.managers.CustomActionMode;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Personal health records -> Allergies: the list, adding each kind, deleting, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AllergiesTest {
	/**
	 * The order in which shown reads the tables. shown ends each table with "|", so a name's field
	 * in the expected strings tells which table holds it.
	 */
	private static final int[] TABLES = { R.id.drug_tableview, R.id.drug_class_tableview, R.id.environmental_tableview,
			R.id.food_tableview, R.id.user_defined_tableview };

	@Test
	public void listShowsAllergiesSortedUnderTheirCategoriesOrTheLabel() throws Exception {
		User user = AppTest.signedIn("allergies@test.example");
		ActivityController<AllergiesActivity> controller = open();
		AllergiesActivity list = controller.get();
		// Five empty fields plus "label": for an account with no allergies no table is visible and
		// the hint label shows.
		assertEquals("|||||label", shown(list));

		add(user, "4", "Codeine"); add(user, "2", "Peanuts"); add(user, "4", "aspirin"); add(user, "5", "Bee venom");
		// Pausing and resuming makes the screen reload, which is how it picks up the four
		// allergies added through the API after it opened.
		controller.pause().resume();
		loaded(list);
		// Within a table, names sort ignoring case: "aspirin" comes before "Codeine", although
		// plain string order puts lower case after upper case.
		assertEquals("aspirin,Codeine|||Peanuts|Bee venom|", shown(list));
	}

	@Test
	public void eachCategoryAddsTheTypedOrFoundAllergyAndTheListShowsIt() throws Exception {
		AppTest.signedIn("allergies.add@test.example");
		ActivityController<AllergiesActivity> controller = open();
		AllergiesActivity list = controller.get();
		// One term per category row, in row order. The first four are searched and the first match
		// is picked, so "COD" and "penic" are stored as the matched names "Codeine" and
		// "Penicillins". Row 4 takes the typed text as it stands.
		String[] terms = { "COD", "penic", "pollen", "pea", "Bee venom" };
		for (int row = 0; row < terms.length; row++) {
			// Item 300 opens the category picker; next waits for the intent it starts.
			menu(list, 300);
			Activity categories = Robolectric.buildActivity(AllergyCategoriesActivity.class, next(list)).setup().get();
			((ViewGroup) categories.findViewById(R.id.categoriesTableView)).getChildAt(2 * row).performClick();
			// The category row starts its add screen for a result; the screen's class is read from
			// the intent because rows open different screens.
			ShadowActivity.IntentForResult started = shadowOf(categories).getNextStartedActivityForResult();
			final Activity add = Robolectric.buildActivity(screenClass(started.intent), started.intent).setup().get();
			if (row < 4) {
				((SearchView) add.findViewById(R.id.searchView)).setQuery(terms[row], true);
				final ListView matches = (ListView) add.findViewById(R.id.list);
				AppTest.waitFor(new Callable<Boolean>() {
					public Boolean call() {
						return matches.getAdapter().getCount() > 0;
					}
				});
				// A null view is enough here: the click reaches the list's item listener with
				// position 0.
				matches.performItemClick(null, 0, 0);
			} else {
				((EditText) add.findViewById(R.id.allergyName)).setText(terms[row]);
				// Item 0 of the add screen's menu saves the typed name.
				menu(add, 0);
			}
			AppTest.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return add.isFinishing();
				}
			});
			assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
			// Robolectric does not deliver the add screen's result, so it is handed to the
			// category screen by hand, which must then finish itself.
			shadowOf(categories).receiveResult(started.intent, Activity.RESULT_OK, null);
			assertTrue(categories.isFinishing());
			controller.pause().resume();
			loaded(list);
		}
		// Each added allergy lands in a different table, one per category row, so every field
		// holds one name and the label is hidden.
		assertEquals("Codeine|Penicillins|Pollen|Peanuts|Bee venom|", shown(list));
	}

	@Test
	public void editTapConfirmDeletesOnTheServerAndReloads() throws Exception {
		User user = AppTest.signedIn("allergies.delete@test.example");
		add(user, "4", "Aspirin"); add(user, "2", "Milk"); add(user, "2", "Eggs");
		final AllergiesActivity list = open().get();
		// Eggs and Milk share a table and show sorted as "Eggs,Milk", though Milk was added first.
		assertEquals("Aspirin|||Eggs,Milk||", shown(list));

		// Item 0 enters edit mode; the action bar is reached by reflection through the fields
		// mMode and mActionMode.
		menu(list, 0);
		android.view.ActionMode bar = ReflectionHelpers.getField(ReflectionHelpers.getField(list, "mMode"), "mActionMode");
		assertFalse(bar.getMenu().performIdentifierAction(CustomActionMode.DELETE, 0)); // the hint deletes nothing
		((ViewGroup) list.findViewById(R.id.food_tableview)).getChildAt(2).performClick();
		// The click above on child 2 of the food table is its second row, "Milk", since rows and
		// dividers alternate. In edit mode that tap asks for confirmation.
		assertEquals("Are you sure you want to delete this allergy?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After confirming, the screen finishes and starts a fresh intent, which the test builds
		// into a new activity to check the reload.
		Intent again = next(list);
		assertTrue(list.isFinishing());
		// The server's own list is read, so the deletion is proven on the server and not only on
		// screen.
		assertEquals("Aspirin,Eggs", names(serverList(user)));
		AllergiesActivity reloaded = Robolectric.buildActivity(AllergiesActivity.class, again).setup().get();
		loaded(reloaded);
		assertEquals("Aspirin|||Eggs||", shown(reloaded));
	}

	/** Opens Personal health records -> Allergies and waits for the list. */
	private static ActivityController<AllergiesActivity> open() throws Exception {
		PersonalHealthRecords records = Robolectric.setupActivity(PersonalHealthRecords.class);
		ListView rows = (ListView) records.findViewById(R.id.list_view);
		// Position 1 of the records list opens Allergies. The controller is returned so tests can
		// pause and resume the same screen.
		rows.performItemClick(null, 1, 1);
		ActivityController<AllergiesActivity> controller = Robolectric.buildActivity(AllergiesActivity.class, next(records)).setup();
		loaded(controller.get());
		return controller;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> screenClass(Intent intent) throws Exception {
		// The cast is unchecked; it holds while the started component names an Activity.
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	/**
	 * Polls because the screen may start the next activity from a callback. The one-element array
	 * lets the anonymous Callable hand out the intent.
	 */
	private static Intent next(final Activity screen) throws Exception {
		final Intent[] next = new Intent[1];
		AppTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return (next[0] = shadowOf(screen).getNextStartedActivity()) != null;
			}
		});
		return next[0];
	}

	/**
	 * A null progressDialog counts as loaded, as does a hidden one.
	 */
	private static void loaded(final Activity screen) throws Exception {
		AppTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog loading = ReflectionHelpers.getField(screen, "progressDialog");
				return loading == null || !loading.isShowing();
			}
		});
	}

	/** Selects the options item with that id. */
	private static void menu(Activity screen, int id) {
		// A new RoboMenu is built on each call, so the id resolves against the screen's current
		// menu; idling the main looper runs whatever the selection posts.
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each category's rows (shown ones only), then "label" if the list label shows. */
	private static String shown(Activity list) {
		// Relies on each row being a ViewGroup whose first child's first child is the name
		// TextView, and on dividers sitting at odd child indexes.
		StringBuilder text = new StringBuilder();
		for (int table : TABLES) {
			ViewGroup rows = (ViewGroup) list.findViewById(table);
			// A table whose parent is hidden adds nothing but its "|".
			for (int i = 0; ((View) rows.getParent()).getVisibility() == View.VISIBLE && i < rows.getChildCount(); i += 2)
				text.append(i > 0 ? "," : "").append(((TextView) ((ViewGroup) ((ViewGroup) rows.getChildAt(i)).getChildAt(0)).getChildAt(0)).getText());
			text.append('|');
		}
		return text.append(list.findViewById(R.id.listLabel).getVisibility() == View.VISIBLE ? "label" : "").toString();
	}

	/**
	 * assertTrue fails the test at once if create reports failure.
	 */
	private static void add(User user, String categoryId, String name) {
		UserAllergy allergy = new UserAllergy();
		allergy.setUser(user);
		allergy.setCategoryId(categoryId);
		allergy.setAllergyName(name);
		assertTrue(allergy.create());
	}

	/**
	 * all() reports its results to listeners, so a Recorder is attached and its last list is
	 * returned.
	 */
	private static ArrayList<RestfulResource> serverList(User user) {
		UserAllergy allergy = new UserAllergy();
		allergy.setUser(user);
		ApiTest.Recorder listed = new ApiTest.Recorder();
		allergy.addResourceListener(listed);
		assertTrue(allergy.all());
		return listed.last;
	}

	/**
	 * Joins the names with commas in the server's order, e.g. "Aspirin,Eggs".
	 */
	private static String names(ArrayList<RestfulResource> allergies) {
		StringBuilder text = new StringBuilder();
		for (RestfulResource r : allergies)
			text.append(text.length() > 0 ? "," : "").append(((UserAllergy) r).getAllergyName());
		return text.toString();
	}
}
