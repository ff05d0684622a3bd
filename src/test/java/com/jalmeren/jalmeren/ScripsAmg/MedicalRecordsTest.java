/*
 * Checks the medical records list in landscape: the adapter has one row per entry of the string
 * array, and clicking each row starts WebViewActivity titled with that row's text. setSelection
 * followed by a looper idle scrolls row i into view first, because a ListView only has child views
 * for visible rows.
 */
package com.jalmeren.jalmeren.ScripsAmg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.harvard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The medical records list: its rows, each opening its page (in landscape, where the last rows need scrolling). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class MedicalRecordsTest {

	@Test
	public void listsItsRowsAndEachOpensItsPage() throws Exception {
		MedicalRecordsActivity screen = Robolectric.setupActivity(MedicalRecordsActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.list_view);
		String[] rows = screen.getResources().getStringArray(R.array.health_information_lv_items);
		assertEquals(rows.length, list.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			list.setSelection(i);
			shadowOf(Looper.getMainLooper()).idle();
			// getChildAt counts only visible children, so the index is shifted by the first
			// visible position; with rows 3 to 7 showing, row 5 is child 2.
			list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
			Intent page = shadowOf(screen).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(rows[i], page.getStringExtra("title"));
		}
	}
}
