/*
 * Renders reading history rows with a cover, book name, author, chapter and read time. Covers come
 * through Picasso from imageUrl plus the record's icon path, falling back to errorbookimg. The
 * listener given to the constructor receives every button tap and decides what it does.
 */
package com.example.fivesky.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fivesky.R;
import com.example.fivesky.bean.ReadRecordBean;
import com.example.fivesky.nohttp.DeleteBookListener;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Binds reading records to reading_record_item rows (cover, book, chapter, time). Each row's
 * 继续阅读 button calls the listener with the row's position. mDatas is the caller's own list.
 */
public class ReadRecordAdapter extends CommendAdapter<ReadRecordBean.readBean> {

	private List<ReadRecordBean.readBean> mDatas;
	private Context mContext;
	private DeleteBookListener listener;
	private String imageUrl;

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public ReadRecordAdapter(List<ReadRecordBean.readBean> mlists, Context context, DeleteBookListener listener) {
		super(mlists);
		this.mDatas = mlists;
		this.mContext = context;
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, R.layout.reading_record_item,
				convertView, parent);
		ImageView iv_img = (ImageView) holder.getView(R.id.reading_record_item_img);
		TextView tv_name = (TextView) holder.getView(R.id.reading_record_item_name);
		TextView tv_author = (TextView) holder.getView(R.id.reading_record_item_author);
		TextView tv_chapter = (TextView) holder.getView(R.id.reading_record_item_chapter);
		TextView tv_time = (TextView) holder.getView(R.id.reading_record_item_time);
		Button bt_read = (Button) holder.getView(R.id.reading_record_item_read);

		ReadRecordBean.readBean bean = mDatas.get(position);
		tv_name.setText(bean.getBookName());
		tv_author.setText(bean.getBookAuthor());
		tv_chapter.setText(bean.getChapterTitle());
		tv_time.setText(bean.getReadTime());
		// Until setImageUrl is called, the prefix joins as the text "null".
		Picasso.with(mContext)
				.load(imageUrl + bean.getBookIco())
				.error(R.drawable.errorbookimg).into(iv_img);
		// A new click listener is set on every bind, replacing the one a recycled row carried, so
		// the captured final position always matches the row now shown. A row reused from index 2
		// for index 9 reports 9.
		bt_read.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called without a null check, so the constructor needs a non-null
				// listener for taps to work.
				listener.onDeleteClick(v, position);
			}
		});
		return holder.getContentView();
	}
}
