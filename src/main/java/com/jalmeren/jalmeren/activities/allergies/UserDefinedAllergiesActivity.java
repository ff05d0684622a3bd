/*
 * Creates a user-named allergy in category "5" from the typed name and closes with RESULT_OK once
 * the server confirms.
 */
package com.jalmeren.jalmeren.activities.allergies;

import br.com.rentevia.jalmeren.api.controllers.UserAllergyController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserAllergy;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.allergies.UserDefinedAllergiesView;

/**
 * Adds an allergy the user names (category "5"): Save creates it and closes the screen with
 * RESULT_OK.
 */
public class UserDefinedAllergiesActivity extends UserDefinedAllergiesView {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item saves, since Save is the only one added; the name is trimmed, so spaces
		// alone count as empty.
		String name = allergyName.getText().toString().trim();
		if (name.length() == 0) {
			Utility.showToastMessage(this, "Please specify the allergy name.");
			// An empty name sends nothing and consumes the tap.
			return true;
		}
		hideKeyboard(allergyName);
		UserAllergy allergy = new UserAllergy();
		allergy.setUser(user);
		allergy.setCategoryId("5");
		allergy.setAllergyName(name);
		// Registering this screen routes the created callback back here.
		allergy.addResourceListener(this);
		UserAllergyController controller = new UserAllergyController();
		controller.setUserAllergy(allergy);
		controller.setAction(UserAllergyController.CREATE);
		showLoading("Saving...");
		controller.start();
		return true;
	}

	@Override
	public void created(RestfulResource resource) {
		// created arrives on the controller thread, so the loading dismissal and finish are posted
		// to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissLoading();
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
