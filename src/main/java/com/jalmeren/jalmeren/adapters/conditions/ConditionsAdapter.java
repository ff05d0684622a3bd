/*
 * Shows each user condition's description as the text of a row's searchMedicationTitle view, using
 * the setElements hook of its BaseAdapter superclass, which receives the activity, the layout id
 * and the list unchanged.
 */
package com.jalmeren.jalmeren.adapters.conditions;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserCondition;

import com.jalmeren.jalmeren.adapters.viewholders.conditions.ConditionsViewHolderAdapter;
import com.jalmeren.jalmeren.harvard.R;

import java.util.ArrayList;

public class ConditionsAdapter extends BaseAdapter {

    /**
     * 
     * @param context
     * @param viewResourceId
     * @param list
     */
    public ConditionsAdapter(Activity context, int viewResourceId, ArrayList<RestfulResource> list) {
        super(context, viewResourceId, list);
    }

    @Override
    public void setElements(View view, UserCondition userCondition) {
        // Views are looked up again through getElements on every bind, and only the title text is
        // set.
        ConditionsViewHolderAdapter viewHolder = new ConditionsViewHolderAdapter();
        viewHolder = getElements(view);

        viewHolder.title.setText(userCondition.getDescription());

    }

    public ConditionsViewHolderAdapter getElements(View view) {
        // Each call builds a fresh holder with only the title field filled; the other holder
        // fields stay unset.
        ConditionsViewHolderAdapter viewHolder = new ConditionsViewHolderAdapter();
        viewHolder.title = (TextView) view.findViewById(R.id.searchMedicationTitle);
        return viewHolder;
    }
}
