/*
 * Shows the recommended-book list without its first four entries, one store_more_item row each
 * with name, author and description. getCount and getItem are overridden together so that row
 * positions map onto the shifted list.
 */
package com.example.fivesky.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.fivesky.R;
import com.example.fivesky.bean.OffGridBean;

import java.util.List;

/**
 * The 更多好书 list: the caller's list from index 4 on, so row p shows item p + 4.
 */
public class BookDetailListAdpter extends CommendAdapter<OffGridBean.recommendBook> {

	private static final int OFFSET = 4;

	private List<OffGridBean.recommendBook> mDatas;
	private Context mContext;

	public BookDetailListAdpter(Context context, List<OffGridBean.recommendBook> mlists) {
		super(mlists);
		this.mDatas = mlists;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// Math.max keeps the count at zero when the list holds four books or fewer; 6 books give 2
		// rows, 3 books give 0.
		return Math.max(0, mDatas.size() - OFFSET);
	}

	@Override
	public OffGridBean.recommendBook getItem(int position) {
		// getView reads through this method, so rows 0 and 1 of a 6-book list show items 4 and 5.
		return mDatas.get(position + OFFSET);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, R.layout.store_more_item,
				convertView, parent);
		OffGridBean.recommendBook book = getItem(position);
		((TextView) holder.getView(R.id.store_more_name)).setText(book.getBookName());
		((TextView) holder.getView(R.id.store_more_author)).setText(book.getBookAuthor());
		((TextView) holder.getView(R.id.store_more_desc)).setText(book.getBookDesc());
		return holder.getContentView();
	}
}
