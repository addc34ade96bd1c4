package com.example.fivesky.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fivesky.R;
import com.example.fivesky.bean.ClassifyBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Binds categories to library_classify_item cells: the category's image and name. mDatas is the
 * caller's own list, so its clear/addAll shows after notifyDataSetChanged().
 */
public class ClassifyAdapter extends CommendAdapter<ClassifyBean.bookType> {

	private List<ClassifyBean.bookType> mDatas;
	private Context mContext;

	/**
	 * Prefix joined to each category's image path.
	 */
	private String imageUrl;

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public ClassifyAdapter(List<ClassifyBean.bookType> mlists, Context context) {
		super(mlists);
		this.mDatas = mlists;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, R.layout.library_classify_item,
				convertView, parent);

		TextView tv_name = (TextView) holder.getView(R.id.library_classify_name);
		ImageView iv_img = (ImageView) holder.getView(R.id.library_classify_img);

		tv_name.setText(mDatas.get(position).getTypeName());

		Picasso.with(mContext)
				.load(imageUrl + mDatas.get(position).getTypeIco())
				.error(R.drawable.errorbookimg).into(iv_img);

		return holder.getContentView();
	}

}
