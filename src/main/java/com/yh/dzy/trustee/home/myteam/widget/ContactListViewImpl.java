/*
 * ListView that draws its own letter index on the right edge from the adapter's SectionIndexer and
 * turns touches on it into jumps. shownSections decides whether the index is active. dispatchDraw
 * and dispatchTouchEvent share the same cell geometry, so a letter's drawn row and its touch area
 * line up. A gesture that starts on the index is consumed by it until it ends; all other touches
 * go to the normal list.
 */
package com.yh.dzy.trustee.home.myteam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.yh.dzy.trustee.R;

/**
 * 联系人列表：右侧画出各分组的字母索引（A-Z），点按或滑过某字母跳到该分组；
 * 索引在 setFastScrollEnabled(true) 且不在搜索模式时显示
 */
public class ContactListViewImpl extends ListView {

	private boolean indexEnabled;
	private boolean inSearchMode;
	/**
	 * Set on ACTION_DOWN and kept for the whole gesture, so a finger that slides off the strip
	 * still moves the selection.
	 */
	private boolean indexTouching;
	private Paint paint;

	public ContactListViewImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(getResources().getColor(R.color.green));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		// Replaces the platform fast scroller: super is not called, and the flag only turns the
		// drawn index on or off.
		indexEnabled = enabled;
		invalidate();
	}

	public void setInSearchMode(boolean inSearchMode) {
		this.inSearchMode = inSearchMode;
		invalidate();
	}

	private SectionIndexer getIndexer() {
		ListAdapter adapter = getAdapter();
		// ListView wraps the adapter when it has headers or footers; unwrapping reaches the
		// adapter that implements SectionIndexer.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
	}

	/** 索引显示时的分组字母，不显示时为 null */
	private Object[] shownSections() {
		SectionIndexer indexer = getIndexer();
		if (!indexEnabled || inSearchMode || indexer == null || indexer.getSections().length == 0) {
			return null;
		}
		return indexer.getSections();
	}

	private float indexWidth() {
		return 24 * getResources().getDisplayMetrics().density;
	}

	private float cellHeight(int count) {
		// Cells share the view height but are capped at 20dp; e.g. 10 letters in an 800px view at
		// density 2 give min(80, 40) = 40px.
		return Math.min(getHeight() / (float) count, 20 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Object[] sections = shownSections();
		if (sections == null) {
			return;
		}
		float cell = cellHeight(sections.length);
		float x = getWidth() - indexWidth() / 2;
		for (int i = 0; i < sections.length; i++) {
			// Each letter is centered in the 24dp strip; adding a third of the text size to the
			// cell middle puts the baseline near the cell's vertical center.
			canvas.drawText(sections[i].toString(), x, cell * i + cell / 2 + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Object[] sections = shownSections();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Only a down event inside the right 24dp strip and above the bottom of the last
			// letter cell starts an index gesture.
			indexTouching = sections != null && ev.getX() >= getWidth() - indexWidth()
					&& ev.getY() < cellHeight(sections.length) * sections.length;
		}
		if (!indexTouching || sections == null) {
			return super.dispatchTouchEvent(ev);
		}
		// The touch y picks a cell, clamped to the letter range; e.g. y = 95 with 40px cells picks
		// letter 2, and a y below the last cell picks the last letter.
		int section = Math.max(0, Math.min(sections.length - 1, (int) (ev.getY() / cellHeight(sections.length))));
		// Indexer positions count adapter rows only, so the header views are added before
		// selecting.
		setSelection(getIndexer().getPositionForSection(section) + getHeaderViewsCount());
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			indexTouching = false;
		}
		// Returning true consumes the event, so the list does not also scroll.
		return true;
	}
}
