/*
 * Displays one condition passed in by its description. The same text becomes the screen title and
 * the only row of conditionContainer, and the JalmeRen label and container are hidden.
 */
package com.jalmeren.jalmeren.activities.conditions;

import android.os.Bundle;
import android.view.View;

import com.jalmeren.jalmeren.views.conditions.SearchConditionResultView;

/**
 * Shows the condition SearchConditionAdapter passes (extra "userCondition", its description) as
 * the title and the row of the condition table; the JalmeRen section has nothing to show and stays
 * hidden.
 */
public class SearchConditionResultActivity extends SearchConditionResultView {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String description = getIntent().getStringExtra("userCondition");
		setTitle(description);
		conditionContainer.addBasicItem(description);
		// If the extra is missing, description is null, and that null goes to both setTitle and
		// addBasicItem.
		conditionContainer.commit();
		jalmeRenLabel.setVisibility(View.GONE);
		jalmeRenContainer.setVisibility(View.GONE);
	}
}
