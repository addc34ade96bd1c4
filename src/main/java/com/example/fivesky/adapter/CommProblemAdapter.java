package com.example.fivesky.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.fivesky.R;
import com.example.fivesky.bean.CommProblemBean;

import java.util.ArrayList;

/**
 * Help questions; a question's answer shows under it while the question is expanded, and the
 * question tapped last (mPosition) is drawn in the highlight colour.
 */
public class CommProblemAdapter extends CommendAdapter<CommProblemBean.problemBean> {

	private ArrayList<CommProblemBean.problemBean> mDatas;
	private Context mContext;
	/**
	 * -1: no question tapped yet.
	 */
	private int mPosition = -1;

	public CommProblemAdapter(ArrayList<CommProblemBean.problemBean> mlists, Context context) {
		super(mlists);
		this.mDatas = mlists;
		this.mContext = context;
	}

	/**
	 * Only stores the index. The caller must refresh the list for the highlight to move.
	 */
	public void setmPosition(int mPosition) {
		this.mPosition = mPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, R.layout.help_problem_item, convertView, parent);
		CommProblemBean.problemBean bean = mDatas.get(position);

		TextView question = (TextView) holder.getView(R.id.help_problem_question);
		TextView answer = (TextView) holder.getView(R.id.help_problem_answer);
		question.setText(bean.getQuestion());
		answer.setText(bean.getAnswer());
		// Both branches set the view because ViewHolder reuses convertView.
		answer.setVisibility(bean.isExpand() ? View.VISIBLE : View.GONE);
		question.setTextColor(mPosition == position ? Color.parseColor("#6FBA68") : Color.parseColor("#333333"));

		return holder.getContentView();
	}
}
