/*
 * Renders a column of ranking-type names. The row at mPosition gets a white background with green
 * text, and every other row gets a grey background with white text; setmPosition moves that
 * selection.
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

public class RankTypeAdapter extends CommendAdapter<Map<String, String>> {

	private List<Map<String, String>> mDatas;
	private Context mContext;
	/**
	 * Starts at 0, so the first row looks selected before any choice is made.
	 */
	private int mPosition = 0;

	public RankTypeAdapter(List<Map<String, String>> mlists, Context context) {
		super(mlists);
		this.mDatas = mlists;
		this.mContext = context;
	}

	public int getmPosition() {
		return mPosition;
	}

	public void setmPosition(int mPosition) {
		this.mPosition = mPosition;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, R.layout.rank_type_xml,
				convertView, parent);

		TextView tv_bang = (TextView) holder.getView(R.id.rank_type_bang_tv);
		tv_bang.setText(mDatas.get(position).get("name"));

		// Background and text color are reset in both branches so a recycled row never keeps the
		// selected look. For example, a view last used for row 0 and reused for row 3 turns grey.
		if (mPosition == position) { 

			tv_bang.setBackgroundColor(Color.WHITE);
			tv_bang.setTextColor(Color.parseColor("#6FBA68"));

		} else {

			tv_bang.setBackgroundColor(Color.parseColor("#cdcdcd"));
			tv_bang.setTextColor(Color.WHITE);

		}

		return holder.getContentView();

	}

}
