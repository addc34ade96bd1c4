/*
 * Fills store_lately_item rows from recently updated books: the category in square brackets, then
 * the name, the newest chapter title and the update time. The rows read the caller's list, which
 * the base adapter also counts.
 */
package com.example.fivesky.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.fivesky.R;
import com.example.fivesky.bean.SelectBookBean;

import java.util.List;

/**
 * Binds recently updated books (type, name, newest chapter, time) to rows.
 */
public class LatelyUpdateListAdapter extends CommendAdapter<SelectBookBean.updateBookBean> {

	private List<SelectBookBean.updateBookBean> mDatas;
	private Context mContext;

	public LatelyUpdateListAdapter(Context context, List<SelectBookBean.updateBookBean> mlists) {
		super(mlists);
		this.mDatas = mlists;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, R.layout.store_lately_item,
				convertView, parent);
		// Each row's bean is fetched once. A type name of Fantasy shows as "[Fantasy]".
		SelectBookBean.updateBookBean book = mDatas.get(position);
		((TextView) holder.getView(R.id.store_lately_type)).setText("[" + book.getBookTypeName() + "]");
		((TextView) holder.getView(R.id.store_lately_name)).setText(book.getBookName());
		((TextView) holder.getView(R.id.store_lately_chapter)).setText(book.getChapterTitle());
		((TextView) holder.getView(R.id.store_lately_time)).setText(book.getUpdateTime());
		return holder.getContentView();
	}
}
