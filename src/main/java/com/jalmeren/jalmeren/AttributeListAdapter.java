/*
 * Builds one-line text rows and tags each row with the matching attribute as its content
 * description.
 */
package com.jalmeren.jalmeren;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * Text rows of the medical records list; each row's content description carries the attribute
 * (the record's URL) of the same position, or "" when there is none.
 */
public class AttributeListAdapter extends ArrayAdapter<String> {

	private final String[] attributes;

	public AttributeListAdapter(Context context, String[] items, String[] attributes) {
		super(context, android.R.layout.simple_list_item_1, items);
		this.attributes = attributes;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// Set on every call because super.getView may hand back a recycled row still tagged for
		// another position; a null or shorter attributes array gives "" instead of an exception.
		row.setContentDescription(attributes != null && position < attributes.length ? attributes[position] : "");
		return row;
	}
}
