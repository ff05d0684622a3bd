/*
 * Binds the screen showing a user's allergies. It has five category sections (drug, drug class,
 * environmental, food and user-defined), each a LinearLayout container paired with a UITableView,
 * plus a list label. onCreate sets split action bar options and the layout through the
 * ActionBarSherlock wrapper, then looks up every view. It adds no rows itself and ignores weight,
 * height and date entries.
 */
package com.jalmeren.jalmeren.views.allergies;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

/**
 * Activity to view the user's current allergies (both non-drug allergies and
 * drug class allergies).
 */

public class AllergiesView extends BaseView {

	// ---------- UI References ----------
	protected LinearLayout drugContainer;
	protected LinearLayout environmentalContainer;
	protected LinearLayout foodContainer;
	protected LinearLayout drugClassContainer;
	protected LinearLayout userDefinedContainer;
	protected TextView listLabel;
	protected UITableView drugTableView;
	protected UITableView environmentalTableView;
	protected UITableView foodTableView;
	protected UITableView drugClassTableView;
	protected UITableView userDefinedTableView;

	/**
	 * The wrapper is created during field initialisation, so it exists before onCreate uses it.
	 */
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// UI options are set before the content view, the order ActionBarSherlock expects; with
		// this option the action bar splits only on narrow screens.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW );

		mSherlock.setContentView(R.layout.my_allergies);

		// These lookups depend on the layout having been set through mSherlock just above; each id
		// must exist in my_allergies, or its field is null.
		drugContainer = (LinearLayout) findViewById(R.id.drug_container);
		drugClassContainer = (LinearLayout) findViewById(R.id.drug_class_container);
		environmentalContainer = (LinearLayout) findViewById(R.id.environmental_container);
		foodContainer = (LinearLayout) findViewById(R.id.food_container);
		userDefinedContainer = (LinearLayout) findViewById(R.id.user_defined_container);

		drugTableView = (UITableView) findViewById(R.id.drug_tableview);
		drugClassTableView = (UITableView) findViewById(R.id.drug_class_tableview);
		environmentalTableView = (UITableView) findViewById(R.id.environmental_tableview);
		foodTableView = (UITableView) findViewById(R.id.food_tableview);
		userDefinedTableView = (UITableView) findViewById(R.id.user_defined_tableview);

		listLabel = (TextView) findViewById(R.id.listLabel);

	}

	@Override
	protected void handleWeightEntry(String weightString) {}

	@Override
	protected void handleHeightEntry(String heightString) {}

	@Override
	protected void handleDateEntry(Calendar calendar) {}

}
