/*
 * Plain holder of a care circle row's views, with public fields assigned by whoever builds the
 * row; RequestViewHolderAdapter extends it, so request rows carry the same fields plus an icon.
 */
package com.jalmeren.jalmeren.adapters.viewholders.loopsocial;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one care circle list row: section header, name, the two detail lines, picture,
 * chevron and selection check mark.
 */
public class LoopViewHolderAdapter {
	public TextView name;
	public TextView createdBy;
	public TextView createdAt;
	public TextView section;
	public ImageView image;
	public ImageView chevron;
	public ImageView checkmark;
	public RelativeLayout relativeListItem;
}
