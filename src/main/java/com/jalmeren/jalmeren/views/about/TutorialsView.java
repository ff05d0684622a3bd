/*
 * Lists tutorial topics as rows of one UITableView. onCreate inflates the help_topics layout,
 * binds the table, adds sixteen labelled items and commits it, all in a single pass. Rows appear
 * in the order they are added, from Introduction to News, Videos & Blogs. Nothing in this class
 * reacts to a row being chosen, and the weight, height and date handlers required by BaseView have
 * empty bodies.
 */
package com.jalmeren.jalmeren.views.about;

import android.os.Bundle;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

/**
 * Activity to help users learn how to use various features inside the
 * application. Contains several options describing areas of the application.
 */

public class TutorialsView extends BaseView {

	// UI references
	protected UITableView genieTableView;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.help_topics);

		// The lookup relies on help_topics defining genieTableView; it must follow setContentView,
		// or it returns null and the first addBasicItem fails.
		genieTableView = (UITableView) findViewById(R.id.genieTableView);

		// Introduction is the only item added without a drawable, so it is the one row with no
		// icon.
		BasicItem introItem = new BasicItem("Introduction");
		genieTableView.addBasicItem(introItem);

		BasicItem userProfileItem = new BasicItem("User Profile");
		userProfileItem.setDrawable(R.drawable.symbol_female);
		genieTableView.addBasicItem(userProfileItem);

		BasicItem medsItem = new BasicItem("Medications");
		medsItem.setDrawable(R.drawable.pill_green);
		genieTableView.addBasicItem(medsItem);

		BasicItem allergiesItem = new BasicItem("Allergies");
		allergiesItem.setDrawable(R.drawable.allergies);
		genieTableView.addBasicItem(allergiesItem);

		BasicItem conditionsItem = new BasicItem("Conditions");
		conditionsItem.setDrawable(R.drawable.conditions);
		genieTableView.addBasicItem(conditionsItem);

		BasicItem drugInteractionsItem = new BasicItem("Drug Interactions");
		drugInteractionsItem.setDrawable(R.drawable.prescription72x72);
		genieTableView.addBasicItem(drugInteractionsItem);

		BasicItem remindersItem = new BasicItem("Reminders & To Do List");
		remindersItem.setDrawable(R.drawable.alarmclock);
		genieTableView.addBasicItem(remindersItem);

		BasicItem healthHistoryItem = new BasicItem("Health History");
		healthHistoryItem.setDrawable(R.drawable.health_history);
		genieTableView.addBasicItem(healthHistoryItem);

		BasicItem reportsItem = new BasicItem("Reports");
		reportsItem.setDrawable(R.drawable.medical_summary);
		genieTableView.addBasicItem(reportsItem);

		BasicItem caregiverItem = new BasicItem("Caregiver");
		caregiverItem.setDrawable(R.drawable.switch_user);
		genieTableView.addBasicItem(caregiverItem);

		BasicItem symptomCheckerItem = new BasicItem("Symptom Checker");
		symptomCheckerItem.setDrawable(R.drawable.symptoms);
		genieTableView.addBasicItem(symptomCheckerItem);

		BasicItem providerSearchItem = new BasicItem("Provider Search");
		providerSearchItem.setDrawable(R.drawable.find_providers);
		genieTableView.addBasicItem(providerSearchItem);

		BasicItem loopSocialItem = new BasicItem("LoopSocial");
		loopSocialItem.setDrawable(R.drawable.social);
		genieTableView.addBasicItem(loopSocialItem);

		BasicItem firstAidItem = new BasicItem("First Aid");
		firstAidItem.setDrawable(R.drawable.first_aid);
		genieTableView.addBasicItem(firstAidItem);

		BasicItem calculationsItem = new BasicItem("Calculations");
		calculationsItem.setDrawable(R.drawable.calculator128x128);
		genieTableView.addBasicItem(calculationsItem);

		BasicItem newsItem = new BasicItem("News, Videos & Blogs");
		newsItem.setDrawable(R.drawable.news);
		genieTableView.addBasicItem(newsItem);

		// commit comes after all sixteen adds, so the table is committed with the full list; to
		// add a topic, insert its item before this call at the position where it should appear.
		genieTableView.commit();

	}

	/**
	 * Empty body, so a weight string passed here is ignored, as are the height and date entries in
	 * the two handlers below.
	 */
	@Override
	protected void handleWeightEntry(String weightString) {}

	@Override
	protected void handleHeightEntry(String heightString) {}

	@Override
	protected void handleDateEntry(Calendar calendar) {}

}
