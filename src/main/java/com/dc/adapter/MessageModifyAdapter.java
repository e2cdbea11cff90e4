/*
 * ListView adapter for four fixed account rows. Labels come from mItems, and values come from the
 * logged-in user in LoginManager, which is read again on every bind.
 */
package com.dc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dc.android.cache.ImageCache;
import com.dc.mode.LoginManager;
import com.dc.mode.MyMessageModel;
import com.dc.yatudc.R;

import java.util.ArrayList;

public class MessageModifyAdapter extends BaseAdapter{

	private Context mContext;


	private LayoutInflater mInflater;
	private ArrayList<MyMessageModel> list;
	private String[] mItems = {"账号", "昵称", "头像","修改密码"};



	public MessageModifyAdapter(Context context, ArrayList<MyMessageModel> list) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The row count comes only from mItems, not from list.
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
		View view = mInflater.inflate(R.layout.user_guilder_item, parent, false);
		TextView txt= view.findViewById(R.id.txt);
		txt.setText(mItems[position]);
		TextView value= view.findViewById(R.id.txt1);
		View line= view.findViewById(R.id.view);
		ImageView img= view.findViewById(R.id.img);
		// Rows 0 and 1 hide the image with INVISIBLE, which keeps its space. Row 2 loads the
		// user's icon into that image, passing R.drawable.bk_head as the drawable argument. Row 3
		// shows only its label.
		if(position==0){
			img.setVisibility(View.INVISIBLE);
			value.setText(LoginManager.getUser().getUser_name());
		}else if(position ==1){
			img.setVisibility(View.INVISIBLE);
			value.setText(LoginManager.getUser().getOther_name());
		}else if(position ==2){
			System.out.println("mmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmm"+LoginManager.getUser().getIconUrl());
			ImageCache.displayImage(LoginManager.getUser().getIconUrl(), img, R.drawable.bk_head);
		}
		return view;
	}

}
