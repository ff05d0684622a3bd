/*
 * Stand-in for the android-uitableview library (br.com.dina), which no registry serves: a vertical
 * table whose rows are the added items in insertion order, built by commit(); a tap on row i calls
 * ClickListener.onClick(i). The listener is read at tap time, so it may be set after commit().
 */
package br.com.dina.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import br.com.dina.ui.model.BasicItem;

public class UITableView extends LinearLayout {

	public interface ClickListener {
		void onClick(int index);
	}

	private final List<BasicItem> items = new ArrayList<BasicItem>();
	private ClickListener clickListener;

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		if (getBackground() == null)
			setBackgroundColor(Color.WHITE);
	}

	public void addBasicItem(String title) {
		items.add(new BasicItem(title));
	}

	public void addBasicItem(int drawable, String title, String summary) {
		items.add(new BasicItem(drawable, title, summary));
	}

	public void addBasicItem(BasicItem item) {
		items.add(item);
	}

	public void setClickListener(ClickListener listener) {
		clickListener = listener;
	}

	/** Drops the items and their rows, so the next commit starts from scratch. */
	public void clear() {
		items.clear();
		removeAllViews();
	}

	/** Builds one row per item, in the order the items were added. */
	public void commit() {
		build(false);
	}

	/** Like commit(), with clickable rows highlighted while pressed. */
	public void commitHighlightRow() {
		build(true);
	}

	private void build(boolean highlight) {
		removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				View divider = new View(getContext());
				divider.setBackgroundColor(Color.LTGRAY);
				addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
			}
			addView(row(i, items.get(i), highlight), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private View row(final int index, BasicItem item, boolean highlight) {
		Context context = getContext();
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad, pad, pad, pad);
		if (item.getDrawable() != -1) {
			ImageView icon = new ImageView(context);
			icon.setImageResource(item.getDrawable());
			icon.setPadding(0, 0, pad, 0);
			row.addView(icon, new LayoutParams(4 * pad, 3 * pad));
		}
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		TextView title = new TextView(context);
		title.setText(item.getTitle());
		title.setTextColor(Color.BLACK);
		texts.addView(title);
		if (item.getSubtitle() != null) {
			TextView summary = new TextView(context);
			summary.setText(item.getSubtitle());
			summary.setTextColor(Color.GRAY);
			texts.addView(summary);
		}
		row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		if (!item.isSimpleItem()) {
			TextView chevron = new TextView(context);
			chevron.setText("\u203A");
			chevron.setTextColor(Color.GRAY);
			row.addView(chevron);
		}
		if (item.isClickable()) {
			row.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (clickListener != null)
						clickListener.onClick(index);
				}
			});
			if (highlight) {
				StateListDrawable background = new StateListDrawable();
				background.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(0xFFD0D8E8));
				background.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
				row.setBackgroundDrawable(background);
			}
		}
		return row;
	}
}
