/*
 * Stand-in for the android-wheel library (kankan.wheel), which no registry serves: a wheel adapter
 * showing each item as a centred line of text; subclasses give the text (getItemText) and may restyle
 * it (configureTextView).
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	private int textSize = 24;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/** Text of the item at index. */
	protected abstract CharSequence getItemText(int index);

	/** Text size in sp. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount())
			return null;
		TextView view = textView(convertView);
		view.setText(getItemText(index));
		configureTextView(view);
		return view;
	}

	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = textView(convertView);
		view.setText("");
		configureTextView(view);
		return view;
	}

	/** Styles an item's text view; called each time one is filled. */
	protected void configureTextView(TextView view) {
		// The typeface is left alone here; the real adapter sets bold sans-serif.
		view.setTextColor(0xFF101010);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setSingleLine();
		int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
	}

	private TextView textView(View convertView) {
		return convertView instanceof TextView ? (TextView) convertView : new TextView(context);
	}
}
