/*
 * ListView adapter for six fixed guide rows. The empty label at position 3 uses the more_view
 * layout, and every other position shows its label in user_guilder_item.
 */
package com.dc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dc.yatudc.R;

public class UserGuiderAdpter extends BaseAdapter{


	private Context mContext;


	private LayoutInflater mInflater;
	private String[] mItems = {"使用说明", "收费说明", "押金说明","","用户协议","常见问题"};

	
	public UserGuiderAdpter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null ;
		// Position 1 and the final branch produce the same kind of row.
		if(position == 1){
			view = mInflater.inflate(R.layout.user_guilder_item, parent, false);
			TextView txt= view.findViewById(R.id.txt);
			txt.setText(mItems[position]);
		}else if(position == 3){
			view = mInflater.inflate(R.layout.more_view, parent, false);
			
		}else{
			view = mInflater.inflate(R.layout.user_guilder_item, parent, false);
			TextView txt= view.findViewById(R.id.txt);
			txt.setText(mItems[position]);
		}
		
		return view;
	}

}
