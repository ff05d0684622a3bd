/*
 * Stand-in for the android-wheel library (kankan.wheel), which no registry serves: a picker showing
 * five rows of its adapter's items with the current one in the middle. Dragging moves the items and
 * the current item follows one row per row height; a flick moves several, a tap on a row above or
 * below the middle moves there; the rows then settle with the interpolator.
 */
package kankan.wheel.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {

	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private Interpolator interpolator = new DecelerateInterpolator();
	private final View[] rows = new View[VISIBLE_ITEMS];
	/** How far, in pixels, the rows are dragged down from their resting place. */
	private float dragOffset;
	private ValueAnimator settle;
	private final GestureDetector gestures;
	private final Paint selection = new Paint();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setWillNotDraw(false);
		selection.setColor(0x302060C0);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				drag(-dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				int rowsMoved = Math.round(vy * 0.2f / itemHeight());
				setCurrentItem(currentItem - rowsMoved, true);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int rowsAway = Math.round((e.getY() + getScrollY() - getHeight() / 2f) / itemHeight());
				// Here a tap moves the wheel to the tapped row; the real WheelView only tells its
				// clicking listeners.
				setCurrentItem(currentItem + rowsAway, true);
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		rebuild();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		rebuild();
	}

	/** The interpolator of the settling movement. */
	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Makes index (wrapped when cyclic, else clamped) current; animated, the rows roll to it. */
	public void setCurrentItem(int index, boolean animated) {
		int count = itemsCount();
		if (count == 0)
			return;
		// When not cyclic, an out-of-range index is clamped here; the real WheelView ignores such
		// a call.
		int target = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
		int shift = cyclic ? index - currentItem : target - currentItem;
		// The animation here rolls over at most two rows; the real wheel scrolls the whole
		// distance.
		shift = Math.max(-VISIBLE_ITEMS / 2, Math.min(VISIBLE_ITEMS / 2, shift));
		currentItem = target;
		rebuild();
		if (animated)
			settleFrom(dragOffset + shift * itemHeight());
		else
			moveRows(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (settle != null)
				settle.cancel();
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestures.onTouchEvent(event);
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && (settle == null || !settle.isRunning()))
			settleFrom(dragOffset);
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int h = itemHeight();
		float top = getScrollY() + (getHeight() - h) / 2f;
		// A plain tinted band stands in for the real wheel's centre drawable and its top and
		// bottom shadows.
		canvas.drawRect(0, top, getWidth(), top + h, selection);
	}

	private void drag(float dy) {
		int count = itemsCount();
		if (count == 0)
			return;
		int h = itemHeight();
		dragOffset += dy;
		int steps = (int) (dragOffset / h);
		if (steps != 0) {
			int target = cyclic ? currentItem - steps : Math.max(0, Math.min(count - 1, currentItem - steps));
			dragOffset -= (currentItem - target) * h;
			currentItem = cyclic ? ((target % count) + count) % count : target;
			rebuild();
		}
		if (!cyclic && currentItem == 0)
			dragOffset = Math.min(dragOffset, h / 2f);
		if (!cyclic && currentItem == count - 1)
			dragOffset = Math.max(dragOffset, -h / 2f);
		moveRows(dragOffset);
	}

	private void settleFrom(float from) {
		if (settle != null)
			settle.cancel();
		settle = ValueAnimator.ofFloat(from, 0);
		settle.setInterpolator(interpolator);
		settle.setDuration(300);
		settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				moveRows((Float) animation.getAnimatedValue());
			}
		});
		moveRows(from);
		settle.start();
	}

	private void moveRows(float offset) {
		dragOffset = offset;
		setScrollY(Math.round(-offset));
	}

	/** Fills the rows with the items around the current one; rows past the ends are blank. */
	private void rebuild() {
		removeAllViews();
		int count = itemsCount();
		if (count == 0)
			return;
		for (int i = 0; i < VISIBLE_ITEMS; i++) {
			int index = currentItem - VISIBLE_ITEMS / 2 + i;
			if (cyclic)
				index = ((index % count) + count) % count;
			View row = index >= 0 && index < count ? adapter.getItem(index, rows[i], this) : adapter.getEmptyItem(rows[i], this);
			rows[i] = row != null ? row : new View(getContext());
			addView(rows[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int itemHeight() {
		View row = getChildAt(VISIBLE_ITEMS / 2);
		if (row != null && row.getHeight() > 0)
			return row.getHeight();
		return (int) (40 * getResources().getDisplayMetrics().density);
	}
}
