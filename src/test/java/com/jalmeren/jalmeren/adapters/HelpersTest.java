/*
 * Exercises list helpers under a real MedicalRecordsActivity host in three parts. The first is the
 * delete-button toggling and restoring shared by five view-holder adapters. The second is the
 * signed-out icon grid with a cached profile picture. The third is the care-circle adapters'
 * pinned section headers and rows added after the adapter is set. The parts share only the host
 * activity and the ListView used as a parent. Native graphics mode lets the JPEG written to the
 * cache decode into a real bitmap, so its scaled width can be asserted.
 */
package com.jalmeren.jalmeren.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.CareCircle;
import br.com.rentevia.jalmeren.api.models.CareCircleMember;
import br.com.rentevia.jalmeren.api.models.CareCircleRequestType;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.hb.views.PinnedSectionListView;
import com.jalmeren.jalmeren.ScripsAmg.MedicalRecordsActivity;
import com.jalmeren.jalmeren.adapters.carecircles.CareCircleAdapter;
import com.jalmeren.jalmeren.adapters.carecircles.CareCircleRequestAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals.EmotionsViewHolderAdapter;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.managers.NotLoggedGenieImageAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The public list helpers nothing in the app calls yet, used as their javadoc says. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {

	@Test
	public void theListHelpersWorkWhenCalled() throws Exception {
		// setupActivity runs the full lifecycle, so the host has the resources, cache directory
		// and preferences that the adapters read.
		final MedicalRecordsActivity host = Robolectric.setupActivity(MedicalRecordsActivity.class);

		// The view holders' delete buttons: a tap toggles one row's, restoring the list hides them all.
		ListView list = new ListView(host);
		// Each row is a bare layout holding one initially invisible button with the deleteButton
		// id, which is all the helpers look up. Resource 0 is never inflated because getView is
		// overridden.
		list.setAdapter(new ArrayAdapter<String>(host, 0, Arrays.asList("a", "b", "c")) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout row = new LinearLayout(host);
				Button delete = new Button(host);
				delete.setId(R.id.deleteButton);
				delete.setVisibility(View.INVISIBLE);
				row.addView(delete);
				return row;
			}
		});
		// populateItems lays out the rows. Without it the list has no children and getChildAt
		// returns null.
		shadowOf(list).populateItems();
		EmotionsViewHolderAdapter emotions = new EmotionsViewHolderAdapter();
		Object[] holders = { new com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter(), emotions,
				new com.jalmeren.jalmeren.adapters.viewholders.medications.ViewHolderAdapter(),
				new com.jalmeren.jalmeren.adapters.viewholders.myprofile.ViewHolderAdapter(),
				new com.jalmeren.jalmeren.adapters.viewholders.notifications.ViewHolderAdapter() };
		for (Object holder : holders) {
			// Row 0 is tapped once, row 1 twice and row 2 once. An odd count leaves a button
			// shown, which gives the "0 4 0" below.
			for (int row : new int[] { 0, 1, 1, 2 })
				call(holder, "animateDeleteButton", View.class, list.getChildAt(row), host);
			assertEquals("0 4 0", deleteButtons(list));
			// The shown button must also carry an animation, not just a changed visibility.
			assertNotNull(list.getChildAt(0).findViewById(R.id.deleteButton).getAnimation());
			call(holder, "restoreListView", ListView.class, list, host);
			// 4 is View.INVISIBLE, so restoring hides every row's button. This also resets the
			// rows before the next holder repeats the same taps.
			assertEquals("4 4 4", deleteButtons(list));
		}
		// The names and the image ids are parallel arrays, so each name needs an image at the same
		// index.
		assertEquals(emotions.emotions.length, emotions.emotion_images.length);
		// getDrawable throws for an id with no resource behind it, so the loop proves every image
		// id resolves.
		for (int image : emotions.emotion_images)
			assertNotNull(host.getResources().getDrawable(image));

		// The not-logged-in grid: nine labelled icons, the last one the cached profile picture.
		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// The file name carries the same user id, 42, that the grid is built with below, so the
		// adapter can find the picture.
		File cached = new File(host.getCacheDir(), "profile_image_42.jpg");
		FileOutputStream out = new FileOutputStream(cached);
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The grid is built only after the file has been written, because its ninth icon reads the
		// cached picture.
		NotLoggedGenieImageAdapter grid = new NotLoggedGenieImageAdapter(host, "42");
		assertEquals(9, grid.getCount());
		String labels = "";
		for (int i = 0; i < 9; i++)
			labels += ((TextView) grid.getView(i, null, list).findViewById(R.id.icon_text)).getText() + (i < 8 ? "|" : "");
		assertEquals("Symptoms|Conditions|Procedures|Drug Search|Interactions|Healthy Living|Find Providers|Calculations|My JalmeRen", labels);
		ImageView icon = (ImageView) grid.getView(8, null, list).findViewById(R.id.icon_image);
		// The 200-pixel source comes back 50 pixels wide, so the adapter scales the cached picture
		// down.
		assertEquals(50, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		// Showing the picture also records the cached file's path in the host's preferences.
		assertEquals(cached.getPath(), host.restorePreferences("profileLocalImageUrl"));

		// Care circles with their members: the circles are the pinned section headers.
		CareCircle family = new CareCircle();
		family.setName("Family");
		CareCircleMember ann = new CareCircleMember();
		ann.setFirstName("Ann");
		ann.setLastName("Lee");
		// One circle is followed by its member in the same list, and the adapter tells them apart
		// by view type.
		CareCircleAdapter circles = new CareCircleAdapter(host, R.layout.request_list_item, new ArrayList<RestfulResource>(Arrays.asList(family, ann)));
		PinnedSectionListView pinned = new PinnedSectionListView(host, null);
		pinned.setAdapter(circles);
		// Only the circle's view type is pinned, so PinnedSectionListView keeps circles, not
		// members, at the top.
		assertTrue(circles.isItemViewTypePinned(circles.getItemViewType(0)));
		assertFalse(circles.isItemViewTypePinned(circles.getItemViewType(1)));
		View header = circles.getView(0, null, pinned), member = circles.getView(1, null, pinned);
		assertEquals("Family", ((TextView) header.findViewById(R.id.section)).getText().toString());
		// Both rows use one layout: a header hides the member part, and a member hides the section
		// label.
		assertEquals(View.GONE, header.findViewById(R.id.relativeListItem).getVisibility());
		assertEquals("Ann Lee", ((TextView) member.findViewById(R.id.name)).getText().toString());
		assertEquals(View.GONE, member.findViewById(R.id.section).getVisibility());

		// Either care adapter set on the list before its rows have come: they show once they do.
		CareCircleRequestType ride = new CareCircleRequestType();
		ride.setName("Ride");
		// Both adapters start empty and are set on the list before any data exists.
		for (ArrayAdapter<RestfulResource> later : Arrays.<ArrayAdapter<RestfulResource>>asList(
				new CareCircleAdapter(host, R.layout.request_list_item, new ArrayList<RestfulResource>()),
				new CareCircleRequestAdapter(host, R.layout.request_type_list_item, new ArrayList<RestfulResource>()))) {
			pinned.setAdapter(later);
			// addAll on an adapter that is already set must notify the list. Each adapter gets
			// three items.
			later.addAll(later instanceof CareCircleAdapter ? Arrays.asList(family, ann, ann) : Arrays.asList(ride, ride, ride));
			shadowOf(pinned).populateItems();
			// Three children after repopulating prove that the list picked up the late rows.
			assertEquals(3, pinned.getChildCount());
		}
	}

	/**
	 * The holder types share no interface here, so the method is found by name with its declared
	 * parameter types: View or ListView first, then Activity.
	 */
	private static void call(Object holder, String method, Class<?> first, Object view, Activity host) {
		ReflectionHelpers.callInstanceMethod(holder, method, ClassParameter.from(first, view), ClassParameter.from(Activity.class, host));
	}

	/** The visibility of each row's delete button (0 visible, 4 invisible). */
	private static String deleteButtons(ListView list) {
		// Builds the space-separated visibility codes, for example "0 4 0" for visible, invisible,
		// visible.
		String out = "";
		for (int i = 0; i < list.getChildCount(); i++)
			out += (i > 0 ? " " : "") + list.getChildAt(i).findViewById(R.id.deleteButton).getVisibility();
		return out;
	}
}
