/*
 * Stand-in for the PinnedSectionListView library (com.hb.views), which no registry serves: a ListView
 * that, when its adapter is a PinnedSectionListAdapter, draws the header row of the section being
 * scrolled through pinned at the top; the next header pushes it up as it arrives.
 */
package com.hb.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedSectionListView extends ListView {

	/** An adapter whose rows of the view types it names here are section headers. */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View pinnedView;
	private int pinnedPosition = -1;

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!(getAdapter() instanceof PinnedSectionListAdapter) || getChildCount() == 0)
			return;
		PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) getAdapter();
		int first = getFirstVisiblePosition();
		int section = first;
		while (section >= 0 && !isHeader(adapter, section))
			section--;
		// Nothing to pin above the first header, or the header is still fully in place.
		if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop()))
			return;
		pinnedView = adapter.getView(section, section == pinnedPosition ? pinnedView : null, this);
		pinnedPosition = section;
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());
		int offset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			if (first + i < adapter.getCount() && isHeader(adapter, first + i)) {
				offset = Math.min(0, getChildAt(i).getTop() - getPaddingTop() - pinnedView.getMeasuredHeight());
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		pinnedView.draw(canvas);
		canvas.restore();
	}

	private static boolean isHeader(PinnedSectionListAdapter adapter, int position) {
		return adapter.isItemViewTypePinned(adapter.getItemViewType(position));
	}
}
