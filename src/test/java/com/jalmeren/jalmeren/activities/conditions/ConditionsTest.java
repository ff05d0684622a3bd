/*
 * Robolectric tests for the Conditions screen, which is reached from the personal health records
 * list. The open helper builds that list, clicks its third entry and builds ConditionsActivity
 * from the intent it started. It then polls until the screen's progress dialog is hidden and the
 * list has an adapter, so each test asserts on loaded data. The first test checks the empty state,
 * creates two UserCondition records through the API, and reopens the screen to see them. The
 * second test runs a Condition search, builds a result row and follows its arrow into
 * SearchConditionResultActivity.
 */
package com.jalmeren.jalmeren.activities.conditions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.ApiTest;
import br.com.rentevia.jalmeren.api.models.Condition;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.models.UserCondition;

import com.jalmeren.jalmeren.AppTest;
import com.jalmeren.jalmeren.adapters.conditions.SearchConditionAdapter;
import com.jalmeren.jalmeren.banglalink.PersonalHealthRecords;
import com.jalmeren.jalmeren.harvard.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Personal health records -> Conditions, and a searched condition's result screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ConditionsTest {

	@Test
	public void conditionsListTheUsersConditionsOrTheLabel() throws Exception {
		// The new account has no conditions yet, so the first open shows an empty list and the
		// visible label.
		User user = AppTest.signedIn("conditions@test.example");
		ConditionsActivity screen = open();
		assertEquals(0, ((ListView) screen.findViewById(R.id.conditions_list)).getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.listLabel).getVisibility());

		// Records are created through the API rather than the screen, so a second open is needed
		// to see them.
		for (String description : new String[] { "Asthma", "Migraine" }) {
			UserCondition condition = new UserCondition();
			condition.setUser(user);
			condition.setDescription(description);
			assertTrue(condition.create());
		}
		// Reopening is required because the first screen loaded before the records existed and
		// does not refresh itself.
		screen = open();
		ListView rows = (ListView) screen.findViewById(R.id.conditions_list);
		assertEquals(2, rows.getCount());
		// Row 1 is expected to be "Migraine", so the list keeps the order in which the records
		// were created; a null convertView forces a fresh row.
		assertEquals("Migraine", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.searchMedicationTitle)).getText());
		// With rows present the label switches from VISIBLE to GONE.
		assertEquals(View.GONE, screen.findViewById(R.id.listLabel).getVisibility());
	}

	@Test
	public void searchRowArrowOpensTheResultScreenShowingTheCondition() throws Exception {
		AppTest.signedIn("conditions.result@test.example");
		ConditionsActivity host = open();
		Condition search = new Condition();
		// The Recorder listener captures the search results, and found.last is handed to the
		// adapter below.
		ApiTest.Recorder found = new ApiTest.Recorder();
		search.addResourceListener(found);
		assertTrue(search.search("asth"));
		ListView rows = (ListView) host.findViewById(R.id.conditions_list);
		// The row is built with an adapter outside the screen but with the screen as its context,
		// so the arrow's click starts its activity from host.
		View row = new SearchConditionAdapter(host, R.layout.search_condition_row, found.last).getView(0, null, rows);
		row.findViewById(R.id.arrow).performClick();
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(SearchConditionResultActivity.class.getName(), intent.getComponent().getClassName());

		// The result screen is built from the captured intent, so its title and table come only
		// from the extras that the arrow put there.
		Activity result = Robolectric.buildActivity(SearchConditionResultActivity.class, intent).setup().get();
		assertEquals("Asthma", result.getTitle());
		ViewGroup table = (ViewGroup) result.findViewById(R.id.conditionContainer);
		// The path walks the first table row, its first child and that child's first view down to
		// the condition's name.
		assertEquals("Asthma", ((TextView) ((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).getChildAt(0)).getText());
	}

	/** Opens Personal health records -> Conditions and waits for the list. */
	private static ConditionsActivity open() throws Exception {
		// This opens a fresh records screen on every call, so each open adds one started intent,
		// which the next line consumes at once.
		PersonalHealthRecords records = Robolectric.setupActivity(PersonalHealthRecords.class);
		((ListView) records.findViewById(R.id.list_view)).performItemClick(null, 2, 2);
		final ConditionsActivity screen = Robolectric.buildActivity(ConditionsActivity.class, shadowOf(records).getNextStartedActivity()).setup().get();
		AppTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The private field is read by its name "progressDialog"; renaming it in
				// ConditionsActivity breaks this wait.
				Dialog loading = ReflectionHelpers.getField(screen, "progressDialog");
				return !loading.isShowing() && ((ListView) screen.findViewById(R.id.conditions_list)).getAdapter() != null;
			}
		});
		return screen;
	}
}
