/*
 * Fills store_offgrid_item cells with each recommended book's name and a cover that Picasso loads
 * from imageUrl joined to the book's icon path. errorbookimg is shown when that load fails. Until
 * setImageUrl is called, the prefix joins as the text "null".
 */
package com.example.fivesky.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fivesky.R;
import com.example.fivesky.bean.OffGridBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Binds recommended books to grid cells (cover and name). mDatas is the caller's own list.
 */
public class OffGridAdapter extends CommendAdapter<OffGridBean.recommendBook> {

	private List<OffGridBean.recommendBook> mDatas;
	private Context mContext;
	private String imageUrl;

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public OffGridAdapter(List<OffGridBean.recommendBook> mlists, Context context) {
		super(mlists);
		this.mDatas = mlists;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, R.layout.store_offgrid_item,
				convertView, parent);
		TextView tv_name = (TextView) holder.getView(R.id.store_offgrid_name);
		ImageView iv_img = (ImageView) holder.getView(R.id.store_offgrid_img);
		tv_name.setText(mDatas.get(position).getBookName());
		// The address is built by plain string joining: prefix P and icon a.jpg give Pa.jpg, so
		// any separating slash has to be part of the prefix.
		Picasso.with(mContext)
				.load(imageUrl + mDatas.get(position).getBookIco())
				.error(R.drawable.errorbookimg).into(iv_img);
		return holder.getContentView();
	}
}
