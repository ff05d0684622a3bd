/*
 * Fills icon-and-text rows for a list of names, taking each row's icon from a parallel array by
 * position.
 */
package com.jalmeren.jalmeren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeren.jalmeren.harvard.R;

/**
 * Icon and text rows (layout custom_list_row) of the home screen's lists: one row per name, the
 * icon of the same position, and no icon for a row past the last icon.
 */
public class CustomListAdapter extends ArrayAdapter<String> {

	private final Integer[] icons;

	public CustomListAdapter(Context context, String[] names, Integer[] icons) {
		super(context, R.layout.custom_list_row, names);
		this.icons = icons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when the list offers one and inflates only otherwise; inflating
		// with the parent but without attaching keeps the row's layout parameters.
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.custom_list_row, parent, false);
		((TextView) row.findViewById(R.id.row_text)).setText(getItem(position));
		ImageView icon = (ImageView) row.findViewById(R.id.row_icon);
		// A recycled row may still show another position's icon, so both branches set the image
		// and the visibility; INVISIBLE keeps the icon's space, so the text in rows without an
		// icon stays aligned.
		if (position < icons.length) {
			icon.setImageResource(icons[position]);
			icon.setVisibility(View.VISIBLE);
		} else {
			icon.setImageDrawable(null);
			icon.setVisibility(View.INVISIBLE);
		}
		return row;
	}
}
