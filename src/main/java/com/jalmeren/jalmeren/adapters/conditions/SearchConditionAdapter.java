/*
 * Lists Condition search results with one row per description, and opens
 * SearchConditionResultActivity for a condition when the arrow on its row is tapped.
 */
package com.jalmeren.jalmeren.adapters.conditions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.Condition;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.fima.cardsui.R;
import com.jalmeren.jalmeren.activities.conditions.SearchConditionResultActivity;
import com.jalmeren.jalmeren.adapters.viewholders.conditions.ConditionsViewHolderAdapter;

import java.util.ArrayList;

public class SearchConditionAdapter extends SearchBaseAdapter {
	public SearchConditionAdapter(Activity context, int viewResourceId,
			ArrayList<RestfulResource> list) {
		super(context, viewResourceId, list);
	}

	@Override
	public void setElements(View view, final Condition condition) {
		// condition is final so that the click listener can read it after binding. The listener is
		// replaced on every bind, so a recycled row opens the condition it now shows.
		ConditionsViewHolderAdapter viewHolder = new ConditionsViewHolderAdapter();
		viewHolder = getElements(view);
		viewHolder.title.setText(condition.getDescription());
		viewHolder.arrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// context is inherited from SearchBaseAdapter. The result screen receives the
				// description under "userCondition" and the id under "conditionId".
				Intent intent = new Intent(context,SearchConditionResultActivity.class);
				intent.putExtra("userCondition", condition.getDescription()); 
				intent.putExtra("conditionId",condition.getConditionId()); 
				context.startActivity(intent);

			}
		});
	}

	public ConditionsViewHolderAdapter getElements(View view) {
		ConditionsViewHolderAdapter viewHolder = new ConditionsViewHolderAdapter();
		// title is resolved through the cardsui library's R and arrow through the app's R, so the
		// row layout must contain both ids.
		viewHolder.title = (TextView) view.findViewById(R.id.title);
		viewHolder.arrow = (ImageView) view.findViewById(com.jalmeren.jalmeren.harvard.R.id.arrow);
		return viewHolder;
	}
}
