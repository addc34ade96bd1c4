/*
 * Binds hit-book records to rows of the library_item_xml layout. getView takes the row's views
 * from ViewHolder and fills the name, status, type, description and author text from the item at
 * that position. Picasso then loads the cover from the shared image prefix plus the book's icon
 * path. The owning screen sets that prefix with setImageUrl, refills the list it passed in, and
 * then notifies.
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

public class LibraryAdapter extends CommendAdapter<OffGridBean.hitsBook> {

	private List<OffGridBean.hitsBook> mDatas;
	private Context mContext;

	/**
	 * Base address prepended to every book's icon path. It changes only through setImageUrl, so
	 * callers set it before notifying the adapter.
	 */
	private String imageUrl;

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Keeps the caller's own list, so clearing and refilling that list and then calling
	 * notifyDataSetChanged changes what the rows show.
	 */
	public LibraryAdapter(List<OffGridBean.hitsBook> mlists, Context context) {
		super(mlists);
		this.mDatas = mlists;
		this.mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, R.layout.library_item_xml,
				convertView, parent);

		TextView tv_bookname = (TextView) holder
				.getView(R.id.library_item_bookname);
		TextView tv_booktype = (TextView) holder
				.getView(R.id.library_item_type);
		TextView tv_bookstatus = (TextView) holder
				.getView(R.id.library_item_status);
		TextView tv_desc = (TextView) holder
				.getView(R.id.library_item_desc);
		TextView tv_author = (TextView) holder
				.getView(R.id.library_item_author);
		final ImageView iv_img = (ImageView) holder
				.getView(R.id.library_item_url);

		tv_bookname.setText(mDatas.get(position).getBookName());

		tv_bookstatus.setText(mDatas.get(position).getBookStatus());

		tv_booktype.setText(mDatas.get(position).getBookTypeName());

		tv_desc.setText(mDatas.get(position).getBookDesc());

		tv_author.setText(mDatas.get(position).getBookAuthor());

		// If the load fails, the errorbookimg drawable is shown in place of the cover.
		Picasso.with(mContext)
				.load(imageUrl + mDatas.get(position).getBookIco())
				.error(R.drawable.errorbookimg).into(iv_img);

		System.out.println(iv_img.getWidth() + "" + "11111111111111111111111111111111111");

		return holder.getContentView();
	}

}
