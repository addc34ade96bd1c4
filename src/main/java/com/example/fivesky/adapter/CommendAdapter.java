package com.example.fivesky.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over the caller's own list: count, item and id come from it.
 */
public abstract class CommendAdapter<T> extends BaseAdapter {

	private List<T> mDatas;

	public CommendAdapter(List<T> mDatas) {
		this.mDatas = mDatas;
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
		return position;
	}
}
