/*
 * Plain holder of a request row's views: the inherited care circle row fields plus one icon, all
 * public and assigned by whoever inflates the row.
 */
package com.jalmeren.jalmeren.adapters.viewholders.carecircles;

import android.widget.ImageView;

import com.jalmeren.jalmeren.adapters.viewholders.loopsocial.LoopViewHolderAdapter;

/**
 * Views of one care request row: those of a care circle row plus the request type's icon.
 */
public class RequestViewHolderAdapter extends LoopViewHolderAdapter {
	public ImageView requestTypeIcon;
}
