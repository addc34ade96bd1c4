/*
 * Fills one library_booklist_item row per BookListBean with its name and author. Count and item
 * come from the CommendAdapter base over the same caller list, and ViewHolder reuses recycled
 * rows.
 */
package com.example.fivesky.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.fivesky.R;
import com.example.fivesky.bean.BookListBean;

import java.util.List;

/**
 * Binds the book list screen's books to library_booklist_item rows: name and author.
 */
public class BookListAdapter extends CommendAdapter<BookListBean> {

	private List<BookListBean> mDatas;
	private Context mContext;

	public BookListAdapter(Context context, List<BookListBean> mlists) {
		// The base adapter and this field hold the same list, so both see the caller's later
		// changes to it.
		super(mlists);
		this.mDatas = mlists;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, R.layout.library_booklist_item,
				convertView, parent);

		TextView tv_name = (TextView) holder.getView(R.id.library_booklist_name);
		TextView tv_author = (TextView) holder.getView(R.id.library_booklist_author);

		tv_name.setText(mDatas.get(position).getBookName());
		tv_author.setText(mDatas.get(position).getBookAuthor());

		return holder.getContentView();
	}

}
