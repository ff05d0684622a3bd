/*
 * Shared row logic for condition search results. getView reuses a recycled row or inflates
 * viewResourceId, then passes the row and its item, cast to Condition, to the subclass's
 * setElements.
 */
package com.jalmeren.jalmeren.adapters.conditions;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.rentevia.jalmeren.api.models.Condition;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import java.util.ArrayList;

/**
 * Base of the condition search rows: inflates the row layout and hands it with its Condition to
 * setElements; context is the screen that row actions start from.
 */
public abstract class SearchBaseAdapter extends ArrayAdapter<RestfulResource> {

	protected Activity context;
	protected int viewResourceId;

	public SearchBaseAdapter(Activity context, int viewResourceId, ArrayList<RestfulResource> list) {
		super(context, viewResourceId, list);
		this.context = context;
		this.viewResourceId = viewResourceId;
	}

	public abstract void setElements(View view, Condition condition);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still carries the previous item's contents until setElements overwrites
		// them.
		View view = convertView != null ? convertView : context.getLayoutInflater().inflate(viewResourceId, parent, false);
		// Every item in the list must be a Condition, or this cast throws ClassCastException.
		setElements(view, (Condition) getItem(position));
		return view;
	}
}
