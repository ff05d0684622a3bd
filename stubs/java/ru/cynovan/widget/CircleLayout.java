/*
 * Stand-in for the CircleLayout library (ru.cynovan.widget), which no registry serves: a ViewGroup
 * that places its children's centres evenly on a circle, starting on the left and going clockwise.
 * Every child owns one slot, GONE ones included, so hiding a child leaves its slot empty.
 */
package ru.cynovan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CircleLayout extends ViewGroup {

	public CircleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int largest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			largest = Math.max(largest, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
		}
		// Wrapped, the circle is three children wide: a ring of them around an empty middle.
		setMeasuredDimension(resolveSize(Math.max(3 * largest, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(3 * largest, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int largest = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			largest = Math.max(largest, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
		}
		float cx = (r - l) / 2f, cy = (b - t) / 2f;
		float radius = Math.max(0, Math.min(cx, cy) - largest / 2f);
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			double angle = Math.PI + 2 * Math.PI * i / count;
			int x = Math.round(cx + (float) (radius * Math.cos(angle)) - child.getMeasuredWidth() / 2f);
			int y = Math.round(cy + (float) (radius * Math.sin(angle)) - child.getMeasuredHeight() / 2f);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}
}
