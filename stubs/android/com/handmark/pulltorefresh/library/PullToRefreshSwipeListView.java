// Stand-in for PullToRefreshSwipeListView (not in the served PullToRefresh library): written from its callers.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh around a {@link SwipeListView}. Like PullToRefreshListView, the list has a header
 * row before the data, so the positions its item listeners get start at 1.
 */
public class PullToRefreshSwipeListView extends PullToRefreshAdapterViewBase<SwipeListView> {

	public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected SwipeListView createRefreshableView(Context context, AttributeSet attrs) {
		SwipeListView lv = new SwipeListView(context, attrs);
		lv.setId(android.R.id.list);
		lv.addHeaderView(new FrameLayout(context), null, false);
		return lv;
	}
}
