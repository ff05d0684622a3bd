/*
 * Stand-in for the android-wheel library (kankan.wheel), which no registry serves: wheel items are the
 * whole numbers from min to max, item 0 being min.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public CharSequence getItemText(int index) {
		// No range check; the real adapter returns null out of range.
		return Integer.toString(minValue + index);
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
}
