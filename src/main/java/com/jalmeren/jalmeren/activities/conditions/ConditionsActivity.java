/*
 * Loads every condition of the signed-in user and lists them. onCreate builds a UserCondition for
 * the user that ConditionsView provides and registers this screen as its listener. It then starts
 * a UserConditionController with GET_ALL behind a loading dialog. batchLoaded later fills the list
 * and closes that dialog.
 */
package com.jalmeren.jalmeren.activities.conditions;

import android.os.Bundle;
import android.view.View;

import br.com.rentevia.jalmeren.api.controllers.UserConditionController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserCondition;

import com.jalmeren.jalmeren.adapters.conditions.ConditionsAdapter;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.conditions.ConditionsView;

import java.util.ArrayList;

/**
 * Lists the user's conditions from the server; with none, the list label shows.
 */
public class ConditionsActivity extends ConditionsView {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserCondition userCondition = new UserCondition();
		userCondition.setUser(user);
		// The listener is added before the controller starts, so batchLoaded is already in place
		// for the reply.
		userCondition.addResourceListener(this);
		UserConditionController controller = new UserConditionController();
		controller.setUserCondition(userCondition);
		controller.setAction(UserConditionController.GET_ALL);
		showLoading("Loading...");
		controller.start();
	}

	@Override
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> conditions) {
		// runOnUiThread puts the adapter, label and dialog changes on the UI thread, whichever
		// thread reports the batch.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				conditionsList.setAdapter(new ConditionsAdapter(ConditionsActivity.this, R.layout.condition_row, conditions));
				// An empty batch gives an empty list with the label shown in its place; one or
				// more rows hide the label.
				listLabel.setVisibility(conditions.isEmpty() ? View.VISIBLE : View.GONE);
				dismissLoading();
			}
		});
	}
}
