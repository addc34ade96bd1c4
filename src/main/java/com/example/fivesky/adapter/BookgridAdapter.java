/*
 * Adapts a fixed String array to a grid with one library_bookgrid_item cell per entry, and the
 * position doubles as the item id.
 */
package com.example.fivesky.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fivesky.R;

/**
 * The search screen's preset keywords, one library_bookgrid_item cell each.
 */
public class BookgridAdapter extends BaseAdapter {

	private String[] titles;
	private Context mContext;

	public BookgridAdapter(String[] titles, Context context) {
		this.titles = titles;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// Count, item and text all index the same array, so cell p shows titles[p].
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, R.layout.library_bookgrid_item,
				convertView, parent);

		TextView tv_title = (TextView) holder.getView(R.id.library_bookgrid_tv);
		tv_title.setText(titles[position]);

		return holder.getContentView();
	}

}
