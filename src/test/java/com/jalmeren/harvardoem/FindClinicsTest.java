/*
 * Drives the Find Clinics hub under Robolectric. For each of its two search rows, the test clicks
 * the row, checks the queued intent, builds that search activity from the intent, waits for its
 * Searching... dialog to close, and then reads the first two result titles and the count label.
 * Results come from the server that ApiTest.server() starts, and AppTest.waitFor pumps the main
 * looper while the search answers from another thread.
 */
package com.jalmeren.harvardoem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.ApiTest;

import com.jalmeren.jalmeren.AppTest;
import com.jalmeren.jalmeren.activities.findproviders.SearchHospitalsActivity;
import com.jalmeren.jalmeren.activities.findproviders.SearchPharmaciesActivity;
import com.jalmeren.jalmeren.harvard.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Find Clinics: its two rows search the stand-in server for retail clinics and urgent care. */
@RunWith(RobolectricTestRunner.class)
public class FindClinicsTest {

	@Test
	public void eachRowListsItsClinicsFromTheServer() throws Exception {
		ApiTest.server();
		FindProvidersActivity hub = Robolectric.setupActivity(FindProvidersActivity.class);
		assertEquals("Find Clinics", hub.getActionBar().getTitle());
		@SuppressWarnings("unchecked")
		Class<? extends SearchPharmaciesActivity>[] screens = new Class[] { SearchPharmaciesActivity.class, SearchHospitalsActivity.class };
		String[] titles = { "Retail Health Clinics", "Urgent Care Clinics" };
		String[] found = { "Main Street Pharmacy Clinic|Lakeside Retail Clinic", "Springfield Urgent Care|County General Hospital" };
		for (int i = 0; i < 2; i++) {
			((UITableView) hub.findViewById(R.id.tableView)).getChildAt(2 * i).performClick();
			Intent next = shadowOf(hub).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Defaulting to true makes the check fail when the extra is missing, so it proves
			// show_filters was sent as false.
			assertFalse(next.getBooleanExtra("show_filters", true));
			SearchPharmaciesActivity search = Robolectric.buildActivity(screens[i], next).setup().get();
			assertEquals(titles[i], search.getTitle().toString());
			assertEquals(View.GONE, search.findViewById(R.id.buttonsTableView).getVisibility());
			// Read right after setup, so this is the dialog the search opened while the screen was
			// created.
			final Dialog loading = ShadowDialog.getLatestDialog();
			assertEquals("Searching...", ((TextView) loading.findViewById(R.id.message)).getText().toString());
			AppTest.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !loading.isShowing();
				}
			});
			ViewGroup rows = (ViewGroup) search.findViewById(R.id.providersTableView);
			// Three children for two results: rows at 0 and 2, with one child between them.
			assertEquals(3, rows.getChildCount());
			assertEquals(found[i], title(rows.getChildAt(0)) + "|" + title(rows.getChildAt(2)));
			assertEquals("2 clinics found.", ((TextView) search.findViewById(R.id.providersLabel)).getText().toString());
		}
	}

	/** The title text of a table row (icon, then the title above the summary). */
	private static String title(View row) {
		// Child 1 of a row holds the texts and its child 0 is the title; a row laid out
		// differently throws ClassCastException or NullPointerException.
		ViewGroup texts = (ViewGroup) ((ViewGroup) row).getChildAt(1);
		return ((TextView) texts.getChildAt(0)).getText().toString();
	}
}
