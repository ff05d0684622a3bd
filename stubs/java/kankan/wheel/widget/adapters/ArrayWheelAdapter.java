/*
 * Stand-in for the android-wheel library (kankan.wheel), which no registry serves: wheel items are the
 * elements of an array, shown by their toString().
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		// No range check, unlike the real one, which returns null.
		return String.valueOf(items[index]);
	}

	public int getItemsCount() {
		return items.length;
	}
}
