/*
 * A row of five 16dp stars drawn as colored ovals: setStar shows a possibly fractional score as
 * full, half or empty stars, and taps, once enabled with setmClickable, pass the tapped star's
 * 1-based score and the bound object to the listener. Taps do not recolor anything; the stars
 * change only through setStar.
 */
package com.yh.dzy.trustee.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 星级评分：一排五颗星，可点击时点第几颗就评几星
 */
public class RatingBarView extends LinearLayout {
	private static final int STAR_COUNT = 5;
	private static final int FULL = Color.rgb(0xFF, 0x98, 0x00);
	private static final int HALF = Color.rgb(0xFF, 0xCC, 0x80);
	private static final int EMPTY = Color.rgb(0xCC, 0xCC, 0xCC);
	private boolean mClickable;
	private OnRatingListener onRatingListener;
	private Object bindObject;

	public interface OnRatingListener {
		void onRating(Object bindObject, int RatingScore);
	}

	public RatingBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		int size = (int) (16 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < STAR_COUNT; i++) {
			ImageView star = new ImageView(context);
			LayoutParams lp = new LayoutParams(size, size);
			lp.rightMargin = size / 4;
			star.setLayoutParams(lp);
			// Each star's click listener captures its own score, 1 through 5.
			final int score = i + 1;
			star.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// mClickable starts false, so taps are ignored until it is enabled and a
					// listener is set.
					if (mClickable && onRatingListener != null) {
						onRatingListener.onRating(bindObject, score);
					}
				}
			});
			addView(star);
		}
		setStar(0);
	}

	/** 显示星级，可为半星 */
	public void setStar(double count) {
		for (int i = 0; i < STAR_COUNT; i++) {
			// For 3.5, stars 1 to 3 are full, star 4 is half because 3.5 >= 3.5, and star 5 is
			// empty.
			int color = count >= i + 1 ? FULL : (count >= i + 0.5 ? HALF : EMPTY);
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(color);
			getChildAt(i).setBackgroundDrawable(d);
		}
	}

	public void setmClickable(boolean clickable) {
		mClickable = clickable;
	}

	public void setOnRatingListener(OnRatingListener listener) {
		onRatingListener = listener;
	}

	public void setBindObject(Object bindObject) {
		this.bindObject = bindObject;
	}
}
