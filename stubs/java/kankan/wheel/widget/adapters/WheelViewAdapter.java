/*
 * Stand-in for the android-wheel library (kankan.wheel), which no registry serves: what a WheelView
 * asks of its adapter — the item count and a view per item (or a blank one beyond the ends).
 */
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);

	View getEmptyItem(View convertView, ViewGroup parent);
}
