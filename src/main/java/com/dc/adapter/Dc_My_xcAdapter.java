package com.dc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dc.mode.Dc_MyXcModel;
import com.dc.yatudc.R;

import java.util.ArrayList;

/**
 * Trip rows: order number, bike number, start and end time, status and cost. A new row is
 * inflated on every call.
 */
public class Dc_My_xcAdapter extends BaseAdapter{
	private ArrayList<Dc_MyXcModel> list;
	private Context context;
	public Dc_My_xcAdapter(ArrayList<Dc_MyXcModel> list,Context context){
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
		View view = View.inflate(context, R.layout.dc_my_xc_item, null);
		TextView orderNo = view.findViewById(R.id.xc_order_no);
		TextView status = view.findViewById(R.id.xc_status);
		TextView bikeNo = view.findViewById(R.id.xc_bike_no);
		TextView beginTime = view.findViewById(R.id.xc_begin_time);
		TextView endTime = view.findViewById(R.id.xc_end_time);
		TextView cost = view.findViewById(R.id.xc_cost);
		Dc_MyXcModel model = list.get(i);
		orderNo.setText("订单号: " + model.getOrder_no());
		status.setText(model.getStatus());
		// A trip awaiting payment is shown in red: tapping it offers to pay.
		if("待支付".equals(model.getStatus())){
			status.setTextColor(Color.parseColor("#ff0000"));
		}
		bikeNo.setText("车辆编号: " + model.getBike_no());
		beginTime.setText("开始时间: " + model.getBs_begintime());
		endTime.setText("结束时间: " + model.getBs_overtime());
		cost.setText("费用: ¥" + model.getBs_cost());
		return view;
	}

}
