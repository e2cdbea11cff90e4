/*
 * ListView adapter showing one Joinermodel per row: a time span, the amount formatted to two
 * decimals, the partner name, and a status text. The status text's color and the badge image's
 * visibility both depend on getState.
 */
package com.dc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dc.mode.Joinermodel;
import com.dc.yatudc.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class JoinAdapter extends BaseAdapter{
	private ArrayList<Joinermodel> list;
	private Context context;
	public JoinAdapter(ArrayList<Joinermodel> list,Context context){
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
		// A fresh row per call means the badge image starts at the layout's default visibility for
		// every row.
		View view = View.inflate(context, R.layout.join_item, null);
		ImageView img = view.findViewById(R.id.img);
		TextView time = view.findViewById(R.id.time);
		TextView money = view.findViewById(R.id.people);
		TextView joiner = view.findViewById(R.id.joiner);
		TextView state = view.findViewById(R.id.state);
		// State 1 makes the badge visible, states 2 and 3 hide it, and any other state keeps the
		// layout default.
		if(list.get(i).getState() == 1){
			img.setVisibility(View.VISIBLE);
		}
		// An empty end time marks an open span, shown as the start time followed by a "to now"
		// suffix.
		if(list.get(i).getEnd_time().equals("")){
			time.setText(list.get(i).getCreat_time() + "-至今");
		}else{
			time.setText(list.get(i).getCreat_time() + "-" + list.get(i).getEnd_time());
		}
		// getMoney must hold a number string, since Double.parseDouble throws otherwise; e.g.
		// "12.5" is shown as ¥12.50.
		DecimalFormat df = new DecimalFormat("0.00");
		money.setText("加盟金额: " + "¥"+df.format(Double.parseDouble(list.get(i).getMoney())));
		joiner.setText("加盟合作人: " + list.get(i).getUser_name());
		state.setText(list.get(i).getIs_del_msg());
		if(list.get(i).getState() == 2){
			state.setTextColor(Color.parseColor("#ff0000"));
			img.setVisibility(View.GONE);
		}else if(list.get(i).getState() == 3){
			// #80000000 is black at half alpha.
			state.setTextColor(Color.parseColor("#80000000"));
			img.setVisibility(View.GONE);
		}
	
		return view;
	}

}
