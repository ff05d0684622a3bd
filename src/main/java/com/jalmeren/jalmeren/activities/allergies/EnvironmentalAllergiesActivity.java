/*
 * A catalogue search screen for environmental allergies, category "3", with searching and adding
 * done by AllergySearch.
 */
package com.jalmeren.jalmeren.activities.allergies;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SearchView;

import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.allergies.EnvironmentalAllergiesView;

import java.util.ArrayList;

/**
 * Adds an environmental allergy (category "3"): searches the server's catalogue with the search
 * field and adds the tapped match (see AllergySearch).
 */
public class EnvironmentalAllergiesActivity extends EnvironmentalAllergiesView {

	private AllergySearch search;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSearchView = (SearchView) findViewById(R.id.searchView);
		environmentalList = (ListView) findViewById(R.id.list);
		// The category passed here goes on every search and create that this screen sends.
		search = new AllergySearch(this, mSearchView, environmentalList, "3");
	}

	@Override
	public void searched(RestfulResource resource, ArrayList<RestfulResource> matches) {
		// This screen registers itself as each request's listener, so searched and created arrive
		// here and are passed on unchanged.
		search.show(matches);
	}

	@Override
	public void created(RestfulResource resource) {
		search.added();
	}
}
