/*
 * Joins one SearchView and one ListView to the allergy controller for a screen that is also the
 * resources' listener. A submit sends a SEARCH with the trimmed term, and the screen's searched
 * callback calls show to refill the list. A tap sends the match back as a CREATE, and the screen's
 * created callback calls added to close the screen.
 */
package com.jalmeren.jalmeren.activities.allergies;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import br.com.rentevia.jalmeren.api.controllers.UserAllergyController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserAllergy;

import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.ArrayList;

/**
 * The work shared by the four catalogue allergy screens (drugs, drug classes, environmental,
 * food): a submitted search asks the server's catalogue of the screen's category, the matches fill
 * the list, and a tapped match is added to the user's allergies with that category, which closes
 * the screen with RESULT_OK. The screen is the resources' listener and hands searched and created
 * on to this.
 */
class AllergySearch implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener {

	private final BaseView screen;
	private final SearchView searchView;
	private final String categoryId;
	/**
	 * Kept in step with the names adapter, so a tapped position picks the matching catalogue
	 * entry.
	 */
	private final ArrayList<RestfulResource> matches = new ArrayList<RestfulResource>();
	private final ArrayAdapter<String> names;

	AllergySearch(BaseView screen, SearchView searchView, ListView list, String categoryId) {
		this.screen = screen;
		this.searchView = searchView;
		this.categoryId = categoryId;
		names = new ArrayAdapter<String>(screen, android.R.layout.simple_list_item_1);
		list.setAdapter(names);
		list.setOnItemClickListener(this);
		searchView.setOnQueryTextListener(this);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Blank queries send nothing; returning true tells the SearchView the submit was handled.
		if (query.trim().length() > 0) {
			screen.hideKeyboard(searchView);
			UserAllergy allergy = new UserAllergy();
			allergy.setSearchTerm(query.trim());
			send(allergy, UserAllergyController.SEARCH, "Searching...");
		}
		return true;
	}

	@Override
	public boolean onQueryTextChange(String text) {
		// Returning false leaves text changes to the SearchView's default handling; nothing
		// searches while typing.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The catalogue entry itself becomes the create payload; send sets its user, category and
		// listener first.
		send((UserAllergy) matches.get(position), UserAllergyController.CREATE, "Saving...");
	}

	private void send(UserAllergy allergy, int action, String message) {
		allergy.setUser(screen.user);
		// The category is set on both searches and creates, so search URIs name it and the added
		// allergy carries it.
		allergy.setCategoryId(categoryId);
		allergy.addResourceListener(screen);
		UserAllergyController controller = new UserAllergyController();
		controller.setUserAllergy(allergy);
		controller.setAction(action);
		// The loading indicator is shown before the thread starts, so a quick callback can't
		// dismiss it before it appears.
		screen.showLoading(message);
		controller.start();
	}

	/**
	 * Lists the matches by name; called from any thread.
	 */
	void show(final ArrayList<RestfulResource> found) {
		// Callbacks arrive on the controller thread, so adapter changes are posted to the UI
		// thread; matches and names are refilled together there so they stay aligned.
		screen.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				matches.clear();
				matches.addAll(found);
				names.clear();
				for (RestfulResource resource : found)
					names.add(((UserAllergy) resource).getAllergyName());
				screen.dismissLoading();
				if (found.isEmpty())
					Utility.showToastMessage(screen, "No matches found.");
			}
		});
	}

	/**
	 * The tapped match is now one of the user's allergies: the screen closes with RESULT_OK.
	 */
	void added() {
		screen.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				screen.dismissLoading();
				// The result is set before finish so that the calling screen receives RESULT_OK.
				screen.setResult(Activity.RESULT_OK);
				screen.finish();
			}
		});
	}
}
