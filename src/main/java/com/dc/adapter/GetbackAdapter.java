/*
 * ListView adapter showing one refund record per row: creation time, amount, status and a hint
 * line, all read from a GetBack_depositmodel.
 */
package com.dc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dc.mode.GetBack_depositmodel;
import com.dc.yatudc.R;

import java.util.ArrayList;

public class GetbackAdapter extends BaseAdapter{
	private ArrayList<GetBack_depositmodel> list;
	private Context context;
	public GetbackAdapter(ArrayList<GetBack_depositmodel> list,Context context){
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
	public View getView( int i, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call and ignores convertView, so no state carries over
		// between rows.
		View view = View.inflate(context, R.layout.get_deposit_item, null);
		TextView time = view.findViewById(R.id.time);
		TextView money = view.findViewById(R.id.money);
		TextView status = view.findViewById(R.id.status);
		TextView type = view.findViewById(R.id.type);
		time.setText(list.get(i).getCreat_time());
		money.setText("退款金额: ¥" + list.get(i).getMoney());
		// pay_status 0 shows the pending text in red; any other value shows the completed text in
		// the layout's own color.
		if(list.get(i).getPay_status() == 0){
			status.setText("退款中");
			status.setTextColor(Color.parseColor("#ff0000"));
		}else{
			status.setText("已退款");
		}
		// pay_type 1 selects the first hint; every other value gets the second.
		if(list.get(i).getPay_type() == 1){
			type.setText("(成功后请在支付宝中查看)");
		}else{
			type.setText("(成功后请在微信中查看)");
		}
	
		return view;
	}

}
