// Stand-in for SwipeListView (not in the served PullToRefresh library): written from its callers.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows slide left to show a right-hand view of {@link #getRightViewWidth()}:
 * each row lays its right-hand view beyond its own right edge, and a sideways drag scrolls the
 * row by up to that width. Letting go past half of it leaves the row open; a touch on another
 * row closes it.
 */
public class SwipeListView extends ListView {

	private final int rightViewWidth;
	private final int touchSlop;
	private float downX, downY;
	private int downScroll;
	private View touchedRow, openRow;
	private boolean sliding;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rightViewWidth = (int) (160 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The width of a row's right-hand view, in pixels. */
	public int getRightViewWidth() {
		return rightViewWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			sliding = false;
			int position = pointToPosition((int) downX, (int) downY);
			touchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			if (openRow != null && openRow != touchedRow) {
				openRow.scrollTo(0, 0);
				openRow = null;
			}
			downScroll = touchedRow == null ? 0 : touchedRow.getScrollX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (startsSliding(ev)) {
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** A sideways drag on a row, once it goes past the touch slop. */
	private boolean startsSliding(MotionEvent ev) {
		float dx = ev.getX() - downX;
		sliding = touchedRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
		return sliding;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!sliding && ev.getAction() == MotionEvent.ACTION_MOVE && startsSliding(ev)) {
			// the list's own tap or scroll ends here
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!sliding) {
			return super.onTouchEvent(ev);
		}
		int x = Math.max(0, Math.min(rightViewWidth, downScroll - (int) (ev.getX() - downX)));
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			touchedRow.scrollTo(x, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean open = x > rightViewWidth / 2;
			touchedRow.scrollTo(open ? rightViewWidth : 0, 0);
			openRow = open ? touchedRow : null;
			sliding = false;
			break;
		default:
			break;
		}
		return true;
	}
}
