/*
 * ListView adapter for six fixed settings rows. The empty label at position 2 is rendered with the
 * more_view layout instead of a labelled row.
 */
package com.dc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dc.utils.DataCleanManager;
import com.dc.yatudc.R;

public class SettingAdapter extends BaseAdapter{


	private Context mContext;


	private LayoutInflater mInflater;
	private String[] mItems = {"账号设置", "关于我们", "","意见反馈","清除缓存","版本更新"};

	
	public SettingAdapter(Context context) {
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
		// Position 1 gets only its label; positions 0, 3, 4 and 5 take the last branch.
		if(position == 1){
			view = mInflater.inflate(R.layout.user_guilder_item, parent, false);
			TextView txt= view.findViewById(R.id.txt);
			txt.setText(mItems[position]);
		}else if(position == 2){
			view = mInflater.inflate(R.layout.more_view, parent, false);
			
		}else{
			view = mInflater.inflate(R.layout.user_guilder_item, parent, false);
			ImageView img = view.findViewById(R.id.img);
			TextView txt= view.findViewById(R.id.txt);
			TextView cacheSize = view.findViewById(R.id.tx);
			txt.setText(mItems[position]);
			// Only row 4 shows the cache size. Its text view is made visible before the size is
			// computed, so if computing fails the exception is swallowed and the view stays
			// visible with the layout's text.
			if(position == 4){
				try {
					cacheSize.setVisibility(View.VISIBLE);
				 	cacheSize.setText(DataCleanManager.getTotalCacheSize(mContext));
				} catch (Exception e) {
				}
			}
		}
		
		return view;
	}

}
