/*
 * Robolectric test that opens each listed screen activity through its whole lifecycle, all with
 * one shared intent carrying ADDRESS under "local". For each screen it checks that the window is
 * shown and that every given view id is found. Where a fragment sits at R.id.map, it also checks
 * that the fragment yields a map. OfflineGeocoder takes the place of Geocoder for the whole class
 * through @Config, so address lookups return at once with one fixed point. A few screens get extra
 * checks on the returned activity: the map centre, one row per options table, and a field's hint.
 */
package com.jalmeren.jalmeren.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.maps.MapFragment;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.caregivers.AddCaregiversView;
import com.jalmeren.jalmeren.views.caregivers.MyCaregiversView;
import com.jalmeren.jalmeren.views.conditions.MedlinePlusView;
import com.jalmeren.jalmeren.views.conditions.SearchConditionView;
import com.jalmeren.jalmeren.views.conditions.UserDefinedConditionView;
import com.jalmeren.jalmeren.views.findproviders.LocationView;
import com.jalmeren.jalmeren.views.findproviders.MyProvidersView;
import com.jalmeren.jalmeren.views.findproviders.ProviderDetailsView;
import com.jalmeren.jalmeren.views.findproviders.ProvidersDetailsMapView;
import com.jalmeren.jalmeren.views.findproviders.SpecialityView;
import com.jalmeren.jalmeren.views.myprofile.OptionsMenuProfileView;
import com.jalmeren.jalmeren.views.myprofile.ProfilePasscodeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/** The screen classes nothing in the app starts: each opens and shows its layout's views. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreensTest.OfflineGeocoder.class)
public class ScreensTest {
	/**
	 * Used twice: as the "local" extra every screen receives and as the only name OfflineGeocoder
	 * resolves, so the two must stay the same string.
	 */
	private static final String ADDRESS = "1 Hospital Drive, Shelbyville, IL";

	/** Geocoding at once, of the one address the screens are given (the host has no geocoder service: it would wait until it times out). */
	@Implements(Geocoder.class)
	public static class OfflineGeocoder {
		@Implementation
		protected List<Address> getFromLocationName(String locationName, int maxResults) {
			// The fixed point (39.4, -88.8) is what the assertion on the map screen's "local"
			// field expects to read back as "lat/lng: (39.4,-88.8)".
			Address place = new Address(Locale.US);
			place.setLatitude(39.4);
			place.setLongitude(-88.8);
			// maxResults is ignored: ADDRESS yields a one-element list, any other name an empty
			// list, never null.
			return locationName.equals(ADDRESS) ? Arrays.asList(place) : new ArrayList<Address>();
		}
	}

	@Test
	public void everyUnstartedScreenOpensWithItsViews() throws Exception {
		assertViews(LocationView.class, R.id.city, R.id.state, R.id.zipCode, R.id.currentLocationLabel, R.id.map);
		assertViews(SpecialityView.class, R.id.buttonsTableView, R.id.providersTableView);
		assertViews(MyProvidersView.class, R.id.myProviderList);
		assertViews(ProviderDetailsView.class, R.id.providersName, R.id.address, R.id.telephone, R.id.fax, R.id.specialty_label,
				R.id.specialty_field, R.id.male, R.id.female, R.id.hospital, R.id.pharmacy, R.id.telephoneLayout, R.id.addressLayout);
		// The map centres on the provider's address, in degrees.
		Activity map = assertViews(ProvidersDetailsMapView.class, R.id.map);
		// Reads the private field "local" by reflection, so renaming that field in
		// ProvidersDetailsMapView fails here at run time, not at compile time.
		assertEquals("lat/lng: (39.4,-88.8)", ReflectionHelpers.getField(map, "local").toString());
		// Passed no ids, so only the shown-window and map checks run before the table counts
		// below.
		Activity options = assertViews(OptionsMenuProfileView.class);
		for (int table : new int[] { R.id.generalTableView, R.id.providersTableView, R.id.insuranceTableView, R.id.prescriptionSavingsCardTableView,
				R.id.caregiversTableView, R.id.emergencyContactsTableView, R.id.devicesAppsTableView })
			assertEquals(1, ((ViewGroup) options.findViewById(table)).getChildCount());
		assertViews(ProfilePasscodeView.class, R.id.switchButton, R.id.changePasscode);
		assertViews(PasscodeView.class, R.id.switcher, R.id.viewFlipper, R.id.main_view, R.id.signin_view, R.id.lock);
		assertViews(ValidatePasscodeView.class, R.id.passcode1, R.id.passcode2, R.id.passcode3, R.id.passcode4, R.id.password, R.id.passwordNotConfirmed);
		assertViews(SearchConditionView.class, R.id.search_conditions_list);
		Activity userDefined = assertViews(UserDefinedConditionView.class, R.id.allergyName);
		// Compares the hint's text, so this depends on the string resource the layout uses.
		assertEquals("Enter Condition Name", ((EditText) userDefined.findViewById(R.id.allergyName)).getHint().toString());
		assertViews(MedlinePlusView.class, R.id.webView);
		assertViews(MyCaregiversView.class, R.id.myCaregivers);
		assertViews(AddCaregiversView.class, R.id.emailAddres, R.id.add, R.id.cancel);
	}

	/** Opens the screen as the host would and checks its views (a map is the maps stand-in's, with its map). */
	private static Activity assertViews(Class<? extends Activity> screen, int... ids) {
		// setup() drives create, start, postCreate, resume and visible, so views added in any of
		// those steps are found; every screen gets the same intent, whether or not it reads
		// "local".
		Activity opened = Robolectric.buildActivity(screen, new Intent().putExtra("local", ADDRESS)).setup().get();
		assertTrue(screen.getSimpleName(), opened.getWindow().getDecorView().isShown());
		for (int id : ids)
			assertNotNull(screen.getSimpleName() + " " + opened.getResources().getResourceEntryName(id), opened.findViewById(id));
		// Looked up on every screen; it is null where the layout has no fragment with that id,
		// which skips the map check, and a fragment there of another type throws
		// ClassCastException.
		MapFragment map = (MapFragment) opened.getFragmentManager().findFragmentById(R.id.map);
		if (map != null)
			assertNotNull(map.getMap());
		return opened;
	}
}
