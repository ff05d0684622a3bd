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
		if (index < 0 || index >= items.length)
			return null;
		T item = items[index];
		return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
	}

	public int getItemsCount() {
		return items.length;
	}
}
