/*
 * Turns each consumption record into a consumption_item row with book name, chapter title, the 星币
 * spent and the purchase time. Recycled rows are reused through ViewHolder, and the base adapter,
 * which holds the same list, gives the count.
 */
package com.example.fivesky.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.fivesky.R;
import com.example.fivesky.bean.ConsumptionBean;

import java.util.List;

/**
 * Binds consumption records (chapters bought with 星币) to consumption_item rows. mDatas is the
 * caller's own list.
 */
public class ConsumptionAdapter extends CommendAdapter<ConsumptionBean.consumptionSum> {

	private List<ConsumptionBean.consumptionSum> mDatas;
	private Context mContext;

	public ConsumptionAdapter(Context context, List<ConsumptionBean.consumptionSum> mlists) {
		super(mlists);
		this.mDatas = mlists;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, R.layout.consumption_item,
				convertView, parent);
		TextView tv_name = (TextView) holder.getView(R.id.consumption_item_name);
		TextView tv_chapter = (TextView) holder.getView(R.id.consumption_item_chapter);
		TextView tv_readbi = (TextView) holder.getView(R.id.consumption_item_readbi);
		TextView tv_time = (TextView) holder.getView(R.id.consumption_item_time);

		ConsumptionBean.consumptionSum bean = mDatas.get(position);
		tv_name.setText(bean.getBookName());
		tv_chapter.setText(bean.getChapterTitle());
		// The amount is joined to the unit as text, so 30 shows as "30星币". The result is always a
		// String, so setText never treats it as a resource id.
		tv_readbi.setText(bean.getReadBi() + "星币");
		tv_time.setText(bean.getCreateTime());
		return holder.getContentView();
	}
}
