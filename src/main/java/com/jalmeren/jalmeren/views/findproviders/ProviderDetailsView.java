/*
 * Provider detail screen: onCreate installs the providers_detail layout, keeps its text, table and
 * icon views, and makes the phone and address rows open the dialer and a map search. fetchProvider
 * then fills those views from a Provider. It picks a person, hospital or pharmacy presentation and
 * writes the matching type code back onto the object. The options menu adds an icon-only add item
 * unless the launching intent says not to.
 */
package com.jalmeren.jalmeren.views.findproviders;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.models.Provider;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.BaseView;
import com.google.android.gms.maps.model.LatLng;

import java.util.Calendar;

public class ProviderDetailsView extends BaseView {

	private TextView providersName;
	private TextView address;
	private TextView telephone;
	private TextView fax;
	protected LatLng local ;

	private TextView specialtyLabel;
	private UITableView specialtyField;
	
	protected ImageView male;
	protected ImageView female;
	protected ImageView hospital;
	protected ImageView pharmacy;

	private static  int MENU_ADD = 300;
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.providers_detail);
		
		providersName = (TextView) findViewById(R.id.providersName);
		address = (TextView) findViewById(R.id.address);
		telephone = (TextView) findViewById(R.id.telephone);
		fax = (TextView) findViewById(R.id.fax);
		specialtyLabel = (TextView) findViewById(R.id.specialty_label);
		specialtyField = (UITableView) findViewById(R.id.specialty_field);
		male = (ImageView) findViewById(R.id.male);
		female = (ImageView) findViewById(R.id.female);
		hospital = (ImageView) findViewById(R.id.hospital);
		pharmacy = (ImageView) findViewById(R.id.pharmacy);

		// Tapping the phone row reads the text shown on screen, so it dials whatever fetchProvider
		// put there. ACTION_DIAL only opens the dialer with the number filled in and places no
		// call.
		LinearLayout linear = (LinearLayout) findViewById(R.id.telephoneLayout);
		linear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String phno = (String) telephone.getText();
				Intent i = new Intent(Intent.ACTION_DIAL);
				String p = "tel:" + phno;
				i.setData(Uri.parse(p));
				startActivity(i);
			}
		});

		// Opens a map search for the shown address; Uri.encode makes the text safe for a query, so
		// "1 Main St" becomes geo:0,0?q=1%20Main%20St.
		LinearLayout linear2 = (LinearLayout) findViewById(R.id.addressLayout);
		linear2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String strAddress = (String) address.getText();
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse("geo:0,0?q=" + Uri.encode(strAddress)));
				startActivity(intent);

			}
		});

	}

	/**
	 * Used for capitalizing each word of a String 
	 * @param string
	 * @return Capitalized version of String
	 */
	public String capitalizeString(String string) {
		// Lowercases everything, then uppercases the first letter after each space, period or
		// apostrophe, so "o'BRIEN st.louis" gives "O'Brien St.Louis". A leading non-letter does
		// not end the word, so "3rd ave" gives "3Rd Ave".
		char[] chars = string.toLowerCase().toCharArray();
		boolean found = false;
		for (int i = 0; i < chars.length; i++) {
			if (!found && Character.isLetter(chars[i])) {
				chars[i] = Character.toUpperCase(chars[i]);
				found = true;
			} else if (Character.isWhitespace(chars[i]) || chars[i] == '.'
					|| chars[i] == '\'') {
				found = false;
			}
		}
		return String.valueOf(chars);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The add item is skipped when the intent carries the "no add" extra, whatever its value.
		// Returning true lets the menu show.
		if(!this.getIntent().hasExtra("no add")){
			MenuItem menuAdd = menu.add(Menu.NONE, MENU_ADD, Menu.NONE, "");
			menuAdd.setIcon(R.drawable.add2);
			menuAdd.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		}

		return true;
	}

	protected void fetchProvider(Provider provider) {

		// Any exception inside this block stops the filling at that point and is ignored, leaving
		// the remaining views as the layout set them.
		try {
			// An empty name falls back to the first and last name joined by a space, written back
			// onto the provider.
			if (provider.getName().equals("")) {
				provider.setName(provider.getFirstName() + " "
						+ provider.getLastName());
			}
			providersName.setText(provider.getName());	         

			// The specialty section is hidden only when both specialty strings are empty.
			// Otherwise one row is added, with the single specialty chosen over the specialties
			// string, and commit draws the table.
			if(provider.getSpecialties().equalsIgnoreCase("") && provider.getSpecialty().equalsIgnoreCase("")){
				specialtyLabel.setVisibility(View.GONE);
				specialtyField.setVisibility(View.GONE);
			} else {	
         	   if(!provider.getSpecialty().equalsIgnoreCase("")){
         		   specialtyField.addBasicItem((provider.getSpecialty()));
         	   } else {
         		   specialtyField.addBasicItem(provider.getSpecialties());
         	   }
         	   specialtyField.commit();
            }
			
			String cityString = "";
			// The city line is appended only when neither the city nor the state text holds a
			// literal "null". For example, Boston, MA and 02115 give "\nBoston, MA 02115".
			if(provider.getCity().contains("null") || provider.getState().contains("null")){
				cityString = "";
			} else {
				cityString = "\n" + provider.getCity() + ", " + provider.getState() + " "+ provider.getZipcode();
			}
			// Stored address text may contain literal backslash-n pairs, which are turned into
			// real line breaks. An empty address shows "Not Specified" and drops the city line as
			// well.
			address.setText(provider.getAddress().isEmpty() ? "Not Specified" : provider.getAddress().replace("\\n", "\n") + cityString);
			
			try {
				// A phone text containing "null" anywhere shows as "Not Specified". The catch
				// tries again and also treats an empty phone as unspecified; the fax below follows
				// the same rule.
				telephone.setText(provider.getPhone().contains("null") ? "Not Specified" : provider.getPhone());
			} catch (Exception e) {
				e.printStackTrace();
				telephone.setText(!provider.getPhone().isEmpty() && !provider.getPhone().contains("null") ? provider.getPhone() : "Not Specified");
			}
			
			try {
				fax.setText(provider.getFax().contains("null") ? "Not Specified" : provider.getFax());				
			} catch (Exception e) {
				e.printStackTrace();
				fax.setText(!provider.getFax().isEmpty() && !provider.getFax().contains("null") ? provider.getFax() : "Not Specified");

			}

			// The first matching branch wins: gender M, then F, then a type containing "hospital"
			// in any case, then the userDefinedHospital and userDefinedPharmacy intent extras,
			// with pharmacy as the default. People get type "1", hospitals "3" and pharmacies "2".
			if (provider.getGender() != null && provider.getGender().equals("M")) {
				male.setVisibility(View.VISIBLE);
				getActionBar().setIcon(R.drawable.find_providers);
				provider.setProviderType("1");
			} else if(provider.getGender() != null && provider.getGender().equals("M") &&  provider.getSpecialties() == null) {
				male.setVisibility(View.VISIBLE);
				getActionBar().setIcon(R.drawable.find_providers);
				provider.setProviderType("1");
				specialtyLabel.setVisibility(View.GONE);
				specialtyField.setVisibility(View.GONE);
			} else if(provider.getGender() != null && provider.getGender().equals("F") && provider.getSpecialties() == null) {
				female.setVisibility(View.VISIBLE);
				getActionBar().setIcon(R.drawable.find_providers);
				provider.setProviderType("1");
				specialtyLabel.setVisibility(View.GONE);
				specialtyField.setVisibility(View.GONE);
			} else if(provider.getGender() != null && provider.getGender().equals("F")){
				female.setVisibility(View.VISIBLE);
				getActionBar().setIcon(R.drawable.find_providers);
				provider.setProviderType("1");
			} else if(provider.getType() != null && provider.getType().toLowerCase().contains("hospital")) {
				hospital.setVisibility(View.VISIBLE);
				setTitle("Hospital Detail");
				getActionBar().setIcon(R.drawable.hospital);
				provider.setProviderType("3");
				specialtyLabel.setText("Specialties");
			} else if(this.getIntent().hasExtra("userDefinedHospital")){
				hospital.setVisibility(View.VISIBLE);
				setTitle("Hospital Detail");
				getActionBar().setIcon(R.drawable.hospital);
				provider.setProviderType("3");
				specialtyLabel.setVisibility(View.GONE);
				specialtyField.setVisibility(View.GONE);
			}else if(this.getIntent().hasExtra("userDefinedPharmacy")){
				pharmacy.setVisibility(View.VISIBLE);
				setTitle(this.getResources().getString(R.string.pharmacy_details));
				getActionBar().setIcon(R.drawable.pharmacy);
				provider.setProviderType("2");
				specialtyLabel.setVisibility(View.GONE);
				specialtyField.setVisibility(View.GONE);
			} else {
				pharmacy.setVisibility(View.VISIBLE);
				setTitle(this.getResources().getString(R.string.pharmacy_details));
				getActionBar().setIcon(R.drawable.pharmacy);
				provider.setProviderType("2");
				specialtyLabel.setText("Specialties");
			}

		} catch (Exception e) {
		}
	}
	
	@Override
	protected void handleWeightEntry(String weight) {

	}

	@Override
	protected void handleHeightEntry(String height) {
		
	}

	@Override
	protected void handleDateEntry(Calendar c) {
		
	}
}
