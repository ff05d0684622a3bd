/*
 * Plain holder for a condition row's two views; both public fields stay null until the code that
 * builds the row assigns them.
 */
package com.jalmeren.jalmeren.adapters.viewholders.conditions;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one condition row: its title and, on search rows, the arrow that opens the result.
 */
public class ConditionsViewHolderAdapter {
	public TextView title;
	public ImageView arrow;
}
