/*
 * Base list adapter that keeps its items in a list and, for each row, gets a ViewHolder for the
 * recycled or new row view and passes it with the item to the subclass's convert(). append()
 * changes the list and calls notifyDataSetChanged so the list view redraws.
 */
package com.yh.dzy.trustee.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：子类在 convert() 中设置每一项
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
		mContext = context;
		// A null list becomes an empty one, so getCount returns 0 rather than failing.
		mDatas = datas == null ? new ArrayList<T>() : datas;
		mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item, int position);

	/**
	 * Returns the live list; changing it directly needs a notifyDataSetChanged call afterwards.
	 */
	public List<T> getAll() {
		return mDatas;
	}

	/** 追加数据；isClear 为 true 时先清空 */
	public void append(List<T> datas, boolean isClear) {
		// The incoming items are copied before clearing, so append(getAll(), true) keeps the items
		// instead of clearing its own source first.
		List<T> added = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
		if (isClear) {
			mDatas.clear();
		}
		mDatas.addAll(added);
		notifyDataSetChanged();
	}
}
