/*
 * Feeds a ListView the points log, one row per jifenlogmode entry in list order. The list is kept
 * as given, not copied, so getCount and getItem see whatever the caller has put in it by the time
 * the view redraws.
 */
package com.dc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dc.mode.jifenlogmode;
import com.dc.yatudc.R;

import java.util.ArrayList;

/**
 * Points log rows: points, money and time. A new row is inflated on every call.
 */
public class JifenLogAdapter extends BaseAdapter{
	private ArrayList<jifenlogmode> list;
	private Context context;
	public JifenLogAdapter(ArrayList<jifenlogmode> list,Context context){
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
		// The id is only the position, so it changes when entries are added or removed ahead of a
		// row.
		return position;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.jifenlog_item, null);
		TextView point = view.findViewById(R.id.jifenlog_point);
		TextView money = view.findViewById(R.id.jifenlog_money);
		TextView time = view.findViewById(R.id.jifenlog_time);
		// Points and money are the server's text after a fixed label; a null value prints as
		// "null".
		point.setText("积分: " + list.get(i).getJifen());
		money.setText("金额: ¥" + list.get(i).getMoney());
		time.setText(list.get(i).getTime());
		return view;
	}

}
