/*
 * Searches for providers of one type and lists them with a count. onCreate takes the title and
 * filter visibility from the extras, then starts a ProviderController SEARCH for a Provider
 * carrying providerType(). searched adds one row per result with providerIcon(); error shows an
 * alert. Both close the loading dialog, and subclasses change only the two hooks.
 */
package com.jalmeren.jalmeren.activities.findproviders;

import android.os.Bundle;
import android.view.View;

import br.com.rentevia.jalmeren.api.controllers.ProviderController;
import br.com.rentevia.jalmeren.api.models.Provider;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.findproviders.ProvidersView;

import java.util.ArrayList;

/**
 * Retail health clinics: searches the server for the providers of type "2" (pharmacies, which
 * hold these clinics) and lists them. The title comes from the extra "title"; the filter buttons
 * are hidden when the extra "show_filters" is false.
 */
public class SearchPharmaciesActivity extends ProvidersView {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		// The extra defaults to true, so the buttons hide only when "show_filters" is present and
		// false.
		if (!getIntent().getBooleanExtra("show_filters", true)) {
			buttonsTableView.setVisibility(View.GONE);
		}
		Provider provider = new Provider();
		provider.setProviderType(providerType());
		provider.addResourceListener(this);
		ProviderController controller = new ProviderController();
		controller.setProvider(provider);
		controller.setAction(ProviderController.SEARCH);
		showLoading();
		controller.start();
	}

	/**
	 * Read once, when the search starts; SearchHospitalsActivity returns "3" here.
	 */
	protected String providerType() {
		return "2";
	}

	/**
	 * Read for every row that searched adds.
	 */
	protected int providerIcon() {
		return R.drawable.pharmacy;
	}

	@Override
	public void searched(RestfulResource resource, final ArrayList<RestfulResource> providers) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (RestfulResource r : providers) {
					Provider p = (Provider) r;
					// Each result must be a Provider. The row shows the name over three lines of
					// text: the address, then "city, state zipcode", then the phone.
					providersTableView.addBasicItem(providerIcon(), p.getName(), p.getAddress() + "\n" + p.getCity() + ", "
							+ p.getState() + " " + p.getZipcode() + "\n" + p.getPhone());
				}
				providersTableView.commit();
				// Zero results show "No clinics found."; otherwise the label shows the count, so 4
				// results show "4 clinics found.".
				providersLabel.setText(providers.isEmpty() ? "No clinics found." : providers.size() + " clinics found.");
				dismissLoading();
			}
		});
	}

	@Override
	public void error(RestfulResource resource) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissLoading();
				showAlert("Unable to search for clinics.", SearchPharmaciesActivity.this);
			}
		});
	}
}
