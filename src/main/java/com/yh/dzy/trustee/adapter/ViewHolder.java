/*
 * Caches the child views of one list row. get() either inflates a new row and stores the holder in
 * its tag, or takes the holder back from a recycled row's tag, so each row view keeps one holder
 * for its whole life. getView() looks a child up once and then serves it from a SparseArray; the
 * setters build on it and return the holder so calls can be chained.
 */
package com.yh.dzy.trustee.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.yh.dzy.trustee.utils.ImageUtils;
import com.yh.dzy.trustee.view.RatingBarView;

/**
 * 列表项的控件缓存与设置
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// Inflating against the parent with attachToRoot false gives the row the parent's layout
		// params without adding it; the list adds the row itself.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// A recycled view must have come from this method with the same layout, or its tag is not
		// a holder for the right layout.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		// After the first find, lookups by id hit the cache; an id that is not found stores null
		// and is searched again on the next call.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The caller's expected type is not checked here, so a mismatch fails as a
		// ClassCastException where the result is used.
		return (T) view;
	}

	/**
	 * The typed setters cast the found view, so the id must name a view of that kind.
	 */
	public ViewHolder setText(int viewId, CharSequence text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}

	public ViewHolder setText(int viewId, int resId) {
		((TextView) getView(viewId)).setText(resId);
		return this;
	}

	/** color 为颜色值，或 R.color 中的颜色 */
	public ViewHolder setTextColor(int viewId, int color) {
		// App resource ids have 0x7f as their top byte, so such a value is resolved as a color
		// resource; any other value is used as ARGB, e.g. 0xFF00FF00 is applied directly as green.
		if ((color >>> 24) == 0x7f) {
			color = mConvertView.getResources().getColor(color);
		}
		((TextView) getView(viewId)).setTextColor(color);
		return this;
	}

	public ViewHolder setVisivility(int viewId, int visibility) {
		getView(viewId).setVisibility(visibility);
		return this;
	}

	public ViewHolder setBackground(int viewId, int resId) {
		getView(viewId).setBackgroundResource(resId);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int resId) {
		((ImageView) getView(viewId)).setImageResource(resId);
		return this;
	}

	public ViewHolder setServerImg(int viewId, String url) {
		ImageUtils.loadImage(url, (ImageView) getView(viewId));
		return this;
	}

	public ViewHolder setServerLogoImg(int viewId, String url) {
		ImageUtils.loadUserLogo(url, (ImageView) getView(viewId));
		return this;
	}

	public ViewHolder setOnClick(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}

	public ViewHolder setOnCheckedChange(int viewId, CompoundButton.OnCheckedChangeListener listener) {
		((CompoundButton) getView(viewId)).setOnCheckedChangeListener(listener);
		return this;
	}

	public ViewHolder setAdapter(int viewId, ListAdapter adapter) {
		((AbsListView) getView(viewId)).setAdapter(adapter);
		return this;
	}

	/**
	 * setStarCount and setmClickable cast to RatingBarView, so the id must name one.
	 */
	public ViewHolder setStarCount(int viewId, double count) {
		((RatingBarView) getView(viewId)).setStar(count);
		return this;
	}

	public ViewHolder setmClickable(int viewId, boolean clickable) {
		((RatingBarView) getView(viewId)).setmClickable(clickable);
		return this;
	}
}
