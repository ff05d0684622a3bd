/*
 * Shared row logic for plain text results. getView reuses a recycled row or inflates
 * viewResourceId, then passes the row and its string to the subclass's setElements.
 */
package com.jalmeren.jalmeren.adapters.conditions;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Base of plain text result rows: inflates the row layout and hands it with its text to
 * setElements.
 */
public abstract class ResultAdapter extends ArrayAdapter<String> {

	protected Activity context;
	protected int viewResourceId;

	public ResultAdapter(Activity context, int viewResourceId, ArrayList<String> list) {
		super(context, viewResourceId, list);
		this.context = context;
		this.viewResourceId = viewResourceId;
	}

	public abstract void setElements(View view, String item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps whatever an earlier item set, so setElements must overwrite each
		// view it touches.
		View view = convertView != null ? convertView : context.getLayoutInflater().inflate(viewResourceId, parent, false);
		setElements(view, getItem(position));
		return view;
	}
}
