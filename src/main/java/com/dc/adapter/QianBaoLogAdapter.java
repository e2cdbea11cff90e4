package com.dc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dc.mode.QianbaoLogmodel;
import com.dc.yatudc.R;

import java.util.ArrayList;

/**
 * Wallet log rows: what the entry was, its amount and time. A new row is inflated on every call.
 */
public class QianBaoLogAdapter extends BaseAdapter{
	private ArrayList<QianbaoLogmodel> list;
	private Context context;
	public QianBaoLogAdapter(ArrayList<QianbaoLogmodel> list,Context context){
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.qianbaolog_item, null);
		TextView type = view.findViewById(R.id.qianbaolog_type);
		TextView money = view.findViewById(R.id.qianbaolog_money);
		TextView time = view.findViewById(R.id.qianbaolog_time);
		type.setText(typeName(list.get(i).getType()));
		money.setText("¥" + list.get(i).getMoney());
		time.setText(list.get(i).getTime());
		return view;
	}

	/**
	 * The server's log_type: 1 recharge, 2 deposit payment, 3 ride payment, 4 deposit refund,
	 * 5 points converted to money; any other value shows as "other".
	 */
	private String typeName(int type) {
		switch (type) {
		case 1:
			return "充值";
		case 2:
			return "押金";
		case 3:
			return "骑行消费";
		case 4:
			return "押金退款";
		case 5:
			return "积分兑换";
		default:
			return "其他";
		}
	}

}
