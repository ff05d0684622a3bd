/*
 * Shared row logic for lists of the user's conditions. getView reuses a recycled row or inflates
 * viewResourceId, then passes the row and its item, cast to UserCondition, to the subclass's
 * setElements.
 */
package com.jalmeren.jalmeren.adapters.conditions;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserCondition;

import java.util.ArrayList;

/**
 * Base of the user's condition rows: inflates the row layout and hands it with its UserCondition
 * to setElements.
 */
public abstract class BaseAdapter extends ArrayAdapter<RestfulResource> {

	/**
	 * Kept as an Activity so its layout inflater can build rows.
	 */
	protected Activity context;
	protected int viewResourceId;

	public BaseAdapter(Activity context, int viewResourceId, ArrayList<RestfulResource> list) {
		super(context, viewResourceId, list);
		this.context = context;
		this.viewResourceId = viewResourceId;
	}

	public abstract void setElements(View view, UserCondition userCondition);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is filled again, not cleared, so setElements must set every view it uses.
		View view = convertView != null ? convertView : context.getLayoutInflater().inflate(viewResourceId, parent, false);
		setElements(view, (UserCondition) getItem(position));
		return view;
	}
}
