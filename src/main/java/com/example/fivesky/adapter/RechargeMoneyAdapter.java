package com.example.fivesky.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.fivesky.R;
import com.example.fivesky.bean.RechargeMyBean;

import java.util.List;

/**
 * Recharge products in a grid (price and the 星币 it buys); the product at mPosition is drawn as
 * chosen.
 */
public class RechargeMoneyAdapter extends CommendAdapter<RechargeMyBean.MethonBean> {

	private List<RechargeMyBean.MethonBean> mDatas;
	private Context mContext;
	/**
	 * Starts at 0, the product TopUpActivity orders until another one is tapped.
	 */
	private int mPosition = 0;

	public RechargeMoneyAdapter(List<RechargeMyBean.MethonBean> mlists, Context context) {
		super(mlists);
		this.mDatas = mlists;
		this.mContext = context;
	}

	/**
	 * Only stores the index. The caller must refresh the grid for the highlight to move.
	 */
	public void setmPosition(int mPosition) {
		this.mPosition = mPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, R.layout.recharge_money_item,
				convertView, parent);
		View item = holder.getView(R.id.recharge_money_item);
		TextView tv_money = (TextView) holder.getView(R.id.recharge_money_item_money);
		TextView tv_readbi = (TextView) holder.getView(R.id.recharge_money_item_readbi);

		tv_money.setText(mDatas.get(position).getRmbMoney() + "元");
		tv_readbi.setText(mDatas.get(position).getReadBi() + "星币");

		// Both branches set the look, since a recycled cell would keep the chosen one.
		if (mPosition == position) {
			item.setBackgroundColor(Color.parseColor("#6FBA68"));
			tv_money.setTextColor(Color.WHITE);
			tv_readbi.setTextColor(Color.WHITE);
		} else {
			item.setBackgroundColor(Color.parseColor("#EEEEEE"));
			tv_money.setTextColor(Color.parseColor("#333333"));
			tv_readbi.setTextColor(Color.parseColor("#999999"));
		}
		return holder.getContentView();
	}
}
