/*
 * Lists past recharge orders, one recharge_record_item row each: amount and 星币 on one line, then
 * state, time and order number. The rows read the caller's list, which the base adapter also
 * counts.
 */
package com.example.fivesky.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.fivesky.R;
import com.example.fivesky.bean.RechargeRecordBean;

import java.util.List;

/**
 * Binds recharge orders to recharge_record_item rows (amount, time, state, order number).
 * mDatas is the caller's own list.
 */
public class RechargeRecordAdapter extends CommendAdapter<RechargeRecordBean.rechargeRecord> {

	private List<RechargeRecordBean.rechargeRecord> mDatas;
	private Context mContext;

	public RechargeRecordAdapter(Context context, List<RechargeRecordBean.rechargeRecord> mlists) {
		super(mlists);
		this.mDatas = mlists;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, R.layout.recharge_record_item,
				convertView, parent);
		TextView tv_money = (TextView) holder.getView(R.id.recharge_record_item_money);
		TextView tv_state = (TextView) holder.getView(R.id.recharge_record_item_state);
		TextView tv_time = (TextView) holder.getView(R.id.recharge_record_item_time);
		TextView tv_no = (TextView) holder.getView(R.id.recharge_record_item_no);

		RechargeRecordBean.rechargeRecord bean = mDatas.get(position);
		// Money and 星币 are merged into one string with full-width brackets, so 6 and 600 show as
		// "6元（600星币）".
		tv_money.setText(bean.getRmbMoney() + "元（" + bean.getReadBi() + "星币）");
		tv_state.setText(bean.getState());
		tv_time.setText(bean.getCreateTime());
		// The order number is shown after the 订单号 label.
		tv_no.setText("订单号：" + bean.getOutTradeNo());
		return holder.getContentView();
	}
}
