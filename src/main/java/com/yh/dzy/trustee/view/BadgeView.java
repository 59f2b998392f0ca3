/*
 * A small rounded TextView badge that re-parents its target at construction: the target leaves its
 * parent, a FrameLayout takes its place at the same child index with the target's old layout
 * params, and both the target, filling the frame, and the badge go inside. The badge starts
 * hidden; the position, margin and color setters feed applyLayout, which turns the corner constant
 * into FrameLayout gravity and margins.
 */
package com.yh.dzy.trustee.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 数字徽章：把目标控件包进一个FrameLayout（在原父控件的同一位置、同样的布局参数），徽章叠在它上面
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;

	private final GradientDrawable background = new GradientDrawable();
	private int badgePosition = POSITION_TOP_RIGHT;
	private int horizontalMargin, verticalMargin;

	public BadgeView(Context context, View target) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		background.setCornerRadius(10 * density);
		setBackground(background);
		setGravity(Gravity.CENTER);
		setMinWidth((int) (18 * density));
		setPadding((int) (5 * density), 0, (int) (5 * density), 0);
		setVisibility(View.GONE);

		// Precondition: the target must already sit in a parent ViewGroup.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// Removing before inserting keeps index pointing at the target's old slot, so the frame
		// takes exactly that place.
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Only now are the badge's params FrameLayout params, so the default top-right placement
		// can be applied.
		applyLayout();
	}

	public void setBadgePosition(int position) {
		badgePosition = position;
		applyLayout();
	}

	public void setBadgeBackgroundColor(int color) {
		background.setColor(color);
		setBackground(background);
	}

	/** 水平和竖直方向的间距（dp） */
	public void setBadgeMargin(int horizontal, int vertical) {
		float density = getResources().getDisplayMetrics().density;
		horizontalMargin = (int) (horizontal * density);
		verticalMargin = (int) (vertical * density);
		applyLayout();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private void applyLayout() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		// Null before the badge is added to its frame; the constructor calls this again once it
		// is.
		if (lp == null) {
			return;
		}
		// Any value other than the four constants fails both checks and ends up bottom-right.
		boolean left = badgePosition == POSITION_TOP_LEFT || badgePosition == POSITION_BOTTOM_LEFT;
		boolean top = badgePosition == POSITION_TOP_LEFT || badgePosition == POSITION_TOP_RIGHT;
		lp.gravity = (left ? Gravity.LEFT : Gravity.RIGHT) | (top ? Gravity.TOP : Gravity.BOTTOM);
		// Margins go only on the sides the badge hugs: top-right with margins h and v gives left
		// 0, top v, right h, bottom 0.
		lp.setMargins(left ? horizontalMargin : 0, top ? verticalMargin : 0, left ? 0 : horizontalMargin,
				top ? 0 : verticalMargin);
		setLayoutParams(lp);
	}
}
