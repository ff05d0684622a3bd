/*
 * A catalogue search screen for drug allergies, category "4", that does its work through
 * AllergySearch.
 */
package com.jalmeren.jalmeren.activities.allergies;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SearchView;

import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.allergies.DrugsAllergiesView;

import java.util.ArrayList;

/**
 * Adds a drug allergy (category "4"): searches the server's catalogue with the search field and
 * adds the tapped match (see AllergySearch).
 */
public class DrugsAllergiesActivity extends DrugsAllergiesView {

	private AllergySearch search;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSearchView = (SearchView) findViewById(R.id.searchView);
		drugList = (ListView) findViewById(R.id.list);
		// Created after the views are found, since its constructor attaches the adapter and both
		// listeners to them.
		search = new AllergySearch(this, mSearchView, drugList, "4");
	}

	@Override
	public void searched(RestfulResource resource, ArrayList<RestfulResource> matches) {
		search.show(matches);
	}

	@Override
	public void created(RestfulResource resource) {
		// Any created callback closes this screen, since the only create it starts is the one for
		// the tapped match.
		search.added();
	}
}
