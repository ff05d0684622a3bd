/*
 * Stand-in for the android-segmented-control library (com.makeramen), which no registry serves: a
 * RadioGroup whose buttons sit in a row unless the layout sets an orientation.
 */
package com.makeramen.segmented;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class SegmentedRadioGroup extends RadioGroup {

	/**
	 * Unlike the real group, buttons are not restyled as segments.
	 */
	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null)
			setOrientation(HORIZONTAL);
	}
}
