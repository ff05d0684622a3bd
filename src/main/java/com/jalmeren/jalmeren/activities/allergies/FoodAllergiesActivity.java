/*
 * A catalogue search screen for food allergies, category "2", that hands searching and adding to
 * AllergySearch.
 */
package com.jalmeren.jalmeren.activities.allergies;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SearchView;

import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.allergies.FoodAllergiesView;

import java.util.ArrayList;

/**
 * Adds a food allergy (category "2"): searches the server's catalogue with the search field and
 * adds the tapped match (see AllergySearch).
 */
public class FoodAllergiesActivity extends FoodAllergiesView {

	private AllergySearch search;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSearchView = (SearchView) findViewById(R.id.searchView);
		// findViewById runs after super.onCreate, so the layout exists; the inherited list and
		// search fields are filled here.
		foodList = (ListView) findViewById(R.id.list);
		search = new AllergySearch(this, mSearchView, foodList, "2");
	}

	@Override
	public void searched(RestfulResource resource, ArrayList<RestfulResource> matches) {
		search.show(matches);
	}

	/**
	 * Called on the controller thread; added moves the dismissal and finish to the UI thread.
	 */
	@Override
	public void created(RestfulResource resource) {
		search.added();
	}
}
