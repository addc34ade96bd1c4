/*
 * Adapters call get() for each row, then getView() for each child id, and return getContentView().
 * The holder rides on the row's tag, so a recycled row brings its cache back.
 */
package com.example.fivesky.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates a row once and remembers the views looked up in it.
 */
public class ViewHolder {

	private SparseArray<View> mViews = new SparseArray<View>();
	private View mConvertView;

	private ViewHolder(Context context, int layoutId, ViewGroup parent) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, int layoutId, View convertView, ViewGroup parent) {
		if (convertView == null) {
			return new ViewHolder(context, layoutId, parent);
		}
		// A recycled convertView is taken to come from this class with the same layout, since its
		// tag is cast without checking layoutId.
		return (ViewHolder) convertView.getTag();
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public View getContentView() {
		return mConvertView;
	}
}
