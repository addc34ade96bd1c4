package com.example.fivesky.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.fivesky.R;
import com.example.fivesky.bean.BookDetailBean;

import java.util.List;

/**
 * Binds a book's comments to reader_comment_item rows: nickname, text, time and reply count.
 * mDatas is the caller's own list, so its addAll shows after notifyDataSetChanged().
 */
public class BookDetailCommentListAdapter extends CommendAdapter<BookDetailBean.BookCatalogBean.BookCommentsBean> {

	private List<BookDetailBean.BookCatalogBean.BookCommentsBean> mDatas;
	private Context mContext;

	public BookDetailCommentListAdapter(Context context, List<BookDetailBean.BookCatalogBean.BookCommentsBean> mlists) {
		super(mlists);
		this.mDatas = mlists;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, R.layout.reader_comment_item,
				convertView, parent);

		TextView tv_nickname = (TextView) holder.getView(R.id.reader_comment_nickname);
		TextView tv_content = (TextView) holder.getView(R.id.reader_comment_content);
		TextView tv_time = (TextView) holder.getView(R.id.reader_comment_time);
		TextView tv_reply = (TextView) holder.getView(R.id.reader_comment_reply_num);

		tv_nickname.setText(mDatas.get(position).getNikeName());
		tv_content.setText(mDatas.get(position).getCommentContent());
		tv_time.setText(mDatas.get(position).getCreateTime());
		// replySum is a String: setText(int) would take it for a resource id.
		tv_reply.setText(mDatas.get(position).getReplySum());

		return holder.getContentView();
	}

}
