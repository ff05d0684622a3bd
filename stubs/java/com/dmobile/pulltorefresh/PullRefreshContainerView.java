/*
 * Stand-in for the Android-Pull-To-Refresh container (com.dmobile.pulltorefresh), which no registry
 * serves: a vertical container holding a refresh header above a list. Dragging down while the list is
 * at its top uncovers the header (state PULL, then RELEASE once it is fully shown); letting go in
 * RELEASE keeps the header open and reports LOADING until completeRefresh() closes it (IDLE).
 */
package com.dmobile.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

public class PullRefreshContainerView extends LinearLayout {

	public static final int STATE_IDLE = 0;
	public static final int STATE_PULL = 1;
	public static final int STATE_RELEASE = 2;
	public static final int STATE_LOADING = 3;

	public interface OnChangeStateListener {
		void onChangeState(PullRefreshContainerView container, int state);
	}

	private View header;
	private int headerHeight;
	private ListView list;
	private OnChangeStateListener listener;
	private int state = STATE_IDLE;
	private float downY;
	private final int touchSlop;

	public PullRefreshContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Puts the header on top, closed; its natural height is how far a pull must go. */
	public void setRefreshHeader(View header) {
		if (this.header != null)
			removeView(this.header);
		this.header = header;
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = Math.max(header.getMeasuredHeight(), (int) (50 * getResources().getDisplayMetrics().density));
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** Moves the list from wherever it is into this container, below the header. */
	public void setList(ListView list) {
		if (this.list != null)
			removeView(this.list);
		if (list.getParent() != null)
			((ViewGroup) list.getParent()).removeView(list);
		this.list = list;
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public void setOnChangeStateListener(OnChangeStateListener listener) {
		this.listener = listener;
	}

	/** Closes the header after a refresh. */
	public void completeRefresh() {
		setHeaderHeight(0);
		setState(STATE_IDLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			downY = event.getY();
		return event.getAction() == MotionEvent.ACTION_MOVE && state == STATE_IDLE && header != null
				&& event.getY() - downY > touchSlop && listAtTop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (header == null || state == STATE_LOADING)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			int pulled = (int) Math.max(0, (event.getY() - downY) / 2);
			setHeaderHeight(Math.min(pulled, 2 * headerHeight));
			setState(pulled == 0 ? STATE_IDLE : pulled >= headerHeight ? STATE_RELEASE : STATE_PULL);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == STATE_RELEASE && event.getAction() == MotionEvent.ACTION_UP) {
				setHeaderHeight(headerHeight);
				setState(STATE_LOADING);
			} else {
				completeRefresh();
			}
			return true;
		}
		return false;
	}

	private boolean listAtTop() {
		return list == null || list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	private void setHeaderHeight(int height) {
		if (header != null && header.getLayoutParams().height != height) {
			header.getLayoutParams().height = height;
			header.requestLayout();
		}
	}

	private void setState(int newState) {
		if (state == newState)
			return;
		state = newState;
		if (listener != null)
			listener.onChangeState(this, newState);
	}
}
