/*
 * Renders a list of name maps as popup rows. The row whose index equals mPosition is drawn in
 * green and every other row in grey; callers move the highlight with setPosition and then refresh
 * the list.
 */
package com.example.fivesky.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.fivesky.R;

import java.util.List;
import java.util.Map;

public class LibraryPopAdapter extends CommendAdapter<Map<String, String>> {

	private List<Map<String, String>> mDatas;
	private Context mContext;
	/**
	 * No row index is -1, so nothing is highlighted until setPosition is called.
	 */
	private int mPosition = -1;

	public LibraryPopAdapter(List<Map<String, String>> mlists, Context context) {
		super(mlists);
		this.mDatas = mlists;
		this.mContext = context;
	}

	public void setPosition(int mPosition) {
		this.mPosition = mPosition;
	}

	public int getmPosition() {
		return mPosition;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = ViewHolder.get(mContext,
				R.layout.item_listview_popwin, convertView, parent);

		TextView tv_name = (TextView) holder
				.getView(R.id.listview_popwind_tv);
		tv_name.setText(mDatas.get(position).get("name"));

		// Both branches set a color because a recycled row may still carry the highlight from the
		// position it showed before.
		if (mPosition == position) { 
			tv_name.setTextColor(Color.parseColor("#6FBA68"));
		} else {
			tv_name.setTextColor(Color.parseColor("#747474"));
		}

		return holder.getContentView();

	}

}
