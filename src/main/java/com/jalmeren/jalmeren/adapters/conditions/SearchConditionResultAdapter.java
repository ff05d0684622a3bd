/*
 * Shows each string of a result list as the text of a row's searchMedicationTitle view, using the
 * setElements hook of its ResultAdapter superclass.
 */
package com.jalmeren.jalmeren.adapters.conditions;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalmeren.jalmeren.adapters.viewholders.conditions.ConditionsViewHolderAdapter;
import com.jalmeren.jalmeren.harvard.R;

import java.util.ArrayList;

public class SearchConditionResultAdapter extends ResultAdapter {

	public SearchConditionResultAdapter(Activity context, int viewResourceId,
			ArrayList<String> list) {
		super(context, viewResourceId, list);
	}

	@Override
	public void setElements(View view, String items) {
		
		// A new holder is built from the row on each bind; only its title field is filled, and the
		// string is shown as it is.
		ConditionsViewHolderAdapter viewHolder = new ConditionsViewHolderAdapter();
		viewHolder = getElements(view);
		viewHolder.title.setText( items);
	
	}

	public ConditionsViewHolderAdapter getElements(View view) {
		ConditionsViewHolderAdapter viewHolder = new ConditionsViewHolderAdapter();
		viewHolder.title = (TextView) view.findViewById(R.id.searchMedicationTitle);
		return viewHolder;

	}
}
