/*
 * Backs the search screen's place-tip list with Select_model entries, one row per tip in list
 * order. The list reference is kept as given, so the adapter always reflects its current contents.
 */
package com.dc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dc.mode.Select_model;
import com.dc.yatudc.R;

import java.util.ArrayList;

/**
 * Place tips of the search screen: name over address. A new row is inflated on every call.
 */
public class select_adpter extends BaseAdapter{
	private ArrayList<Select_model> list;
	private Context context;
	/**
	 * Unlike the other adapters, this constructor takes the context first and the list second.
	 */
	public select_adpter(Context context,ArrayList<Select_model> list){
		this.context = context;
		this.list = list;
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
		View view = View.inflate(context, R.layout.select_item, null);
		TextView name = view.findViewById(R.id.select_name);
		TextView address = view.findViewById(R.id.select_address);
		// Only name and address are drawn; the tip's point stays in the model and is reached
		// through getItem.
		name.setText(list.get(i).getName());
		address.setText(list.get(i).getAddress());
		return view;
	}

}
