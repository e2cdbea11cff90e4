/*
 * RecyclerView adapter listing StoreMode entries with name, address, phone, distance and picture.
 * The adapter is itself the click listener of every row view. Each bind stores the row's StoreMode
 * as the view tag, and onClick reads that tag back and forwards it to the registered
 * OnRecyclerViewItemClickListener.
 */
package com.dc.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dc.android.cache.ImageCache;
import com.dc.mode.StoreMode;
import com.dc.yatudc.R;

import java.util.ArrayList;

public class StoreAdpter extends RecyclerView.Adapter<StoreAdpter.ViewHolder>
		implements View.OnClickListener{
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;
	/**
	 * 数据
	 */
	private ArrayList<StoreMode> list;

	public StoreAdpter(ArrayList<StoreMode> data) {
		this.list = data;
	}

	/**
	 * 创建一个回调接口
	 */
	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, StoreMode data);
	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive before a listener is set are ignored.
		if (mOnItemClickListener != null) {
			//注意这里使用getTag方法获取数据
			mOnItemClickListener.onItemClick(v,(StoreMode) v.getTag());
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.store_item, viewGroup, false);
		ViewHolder vh = new ViewHolder(view);
		// 将创建的View注册点击事件
		view.setOnClickListener(this);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int i) {
		viewHolder.name.setText(list.get(i).getName());
		viewHolder.address.setText("地址: "+list.get(i).getAddress());
		viewHolder.phone.setText("电话: "+list.get(i).getPhone());
		// The distance is printed as stored, followed by a meters unit.
		viewHolder.distance.setText("距离: "+list.get(i).getDistance()+"米");
		ImageCache.displayImage(list.get(i).getPicture(), viewHolder.src, R.drawable.error_img);
		// The tag is set on every bind so a recycled view reports its current row's data, not the
		// row it was created for.
		viewHolder.itemView.setTag(list.get(i));
	}

	@Override
	public int getItemCount() {
		// The list passed to the constructor must not be null.
		return list.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView name;
		public TextView address;
		public TextView phone;
		public TextView distance;
		public ImageView src;
		public ViewHolder(View view) {
			super(view);
			name=view.findViewById(R.id.sj_name);
			address=view.findViewById(R.id.sj_address);
			phone=view.findViewById(R.id.sj_phone);
			distance=view.findViewById(R.id.sj_distance);
			src=view.findViewById(R.id.sj_src);
		}
	}
	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}
}
