/*
 * Drives the friend-invitation screen from start to finish under Robolectric. It signs a user in,
 * starts the screen with a JSON friend list in its intent, and builds the options menu into a
 * RoboMenu so the search view and the invite item exist. It then checks the rows, how a tap
 * toggles a row's colour, filtering by name and the result of the invite item. The helpers row,
 * tap and names all call populateItems first, because a Robolectric ListView has no child rows
 * until it is laid out.
 */
package com.jalmeren.jalmeren.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.ApiTest;

import com.jalmeren.jalmeren.AppTest;
import com.jalmeren.jalmeren.harvard.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** Inviting Facebook friends: the list, selecting, searching by name and the invitation call. */
@RunWith(RobolectricTestRunner.class)
public class FacebookFriendsTest {

	@Test
	public void selectedFriendsAreInvitedAndTheSearchFiltersByName() throws Exception {
		AppTest.signedIn("faye@test.example");
		// Only the first friend's picture points at ApiTest.server(), so the wait below polls row
		// 0 alone.
		String friends = "{\"data\":[{\"name\":\"Ann Lee\",\"uid\":\"101\",\"pic_square\":\"" + ApiTest.server() + "Images/RequestType/3.png\"},"
				+ "{\"name\":\"Bob Dean\",\"uid\":\"102\",\"pic_square\":\"\"},{\"name\":\"Dana Cruz\",\"uid\":\"103\",\"pic_square\":\"\"}]}";
		final FacebookFriendsActivity screen = Robolectric.buildActivity(FacebookFriendsActivity.class,
				new Intent().putExtra("facebookFriendsJson", friends)).setup().get();
		// The test calls onCreatePanelMenu by hand so the search action view and item 300 are
		// inflated into this RoboMenu, which later steps read.
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		final ListView list = (ListView) screen.findViewById(R.id.myLoopsList);
		assertEquals("Ann Lee|Bob Dean|Dana Cruz", names(list));
		// The picture loads off the main thread, so the test polls until row 0's image is a
		// BitmapDrawable whose bitmap is 48 pixels wide.
		AppTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) row(list, 0).findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) ((ImageView) row(list, 0).findViewById(R.id.image)).getDrawable()).getBitmap().getWidth() == 48;
			}
		});

		// Tapping row 2 twice toggles it back off, so row 0 ends selected (#70caec) and row 2
		// unselected (#ededed); a single tap on each would not tell a toggle from a plain select.
		tap(list, 0);
		tap(list, 2);
		tap(list, 2);
		assertEquals(Color.parseColor("#70caec"), ((ColorDrawable) row(list, 0).getBackground()).getColor());
		assertEquals(Color.parseColor("#ededed"), ((ColorDrawable) row(list, 2).getBackground()).getColor());

		SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
		// The lower-case "cruz" must still match "Dana Cruz", so the filter has to ignore case and
		// match inside the name, not only at its start.
		search.setQuery("cruz", true);
		AppTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		assertEquals("Dana Cruz", names(list));
		// No match: an empty list, the screen stays.
		search.setQuery("zed", true);
		AppTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 0;
			}
		});
		assertFalse(screen.isFinishing());

		// The invite item must still end the screen with RESULT_OK after a filter that matched
		// nobody.
		screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(300));
		AppTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	/**
	 * The index is a child index; it equals the adapter position only while every row is a child,
	 * as in this three-row list.
	 */
	private static View row(ListView list, int i) {
		shadowOf(list).populateItems();
		return list.getChildAt(i);
	}

	private static void tap(ListView list, int i) {
		list.performItemClick(row(list, i), i, i);
	}

	/**
	 * Joins the row names with "|", e.g. "Ann Lee|Bob Dean|Dana Cruz"; an empty adapter gives "".
	 */
	private static String names(ListView list) {
		String names = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names += (i > 0 ? "|" : "") + ((TextView) row(list, i).findViewById(R.id.name)).getText();
		return names;
	}
}
