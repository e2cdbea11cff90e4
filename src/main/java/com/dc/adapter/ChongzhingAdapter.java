/*
 * RecyclerView adapter for a list of amount options, each row showing an amount and a credited
 * amount from an ItemModel. The outer class holds one selected index shared by all rows. Tapping a
 * row toggles that index, rebinds every row so only that index is drawn selected, and reports the
 * tapped position to the ChongPositionListener.
 */
package com.dc.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.mode.ItemModel;
import com.dc.yatudc.R;

import java.util.ArrayList;

public class ChongzhingAdapter extends RecyclerView.Adapter<ChongzhingAdapter.BaseViewHolder> {
	ChongPositionListener listener;
	public void SetPositionListener(ChongPositionListener listener){
		this.listener =listener;
	}
	public ChongzhingAdapter() {

		this.dataList = new ArrayList<>();
	}
	private ArrayList<ItemModel> dataList;
	/**
	 * Adapter position of the highlighted row, or -1 when none; e.g. tapping 2 gives 2, tapping 2
	 * again gives -1, then tapping 0 gives 0.
	 */
	private int lastPressIndex = -1;
	/**
	 * Replaces the rows in place; a null or empty list leaves the adapter empty.
	 */
	public void replaceAll(ArrayList<ItemModel> list) {
		dataList.clear();
		if (list != null && list.size() > 0) {
			dataList.addAll(list);
		}
		notifyDataSetChanged();
	}


	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chongzhi_item, parent, false));

	}
	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		holder.setData(dataList.get(position));
	}

	public class BaseViewHolder extends RecyclerView.ViewHolder {

		public BaseViewHolder(final View itemView) {
			super(itemView);
		}

		/**
		 * The base binding does nothing; Holder supplies the real one.
		 */
		void setData(ItemModel data) {
		}


	}
	@Override
	public int getItemViewType(int position) {
		// Every row returns the same type, so one holder kind serves the whole list.
		return -1;
	}
	@Override
	public int getItemCount() {
		return dataList != null ? dataList.size() : 0;
	}


	private class Holder extends BaseViewHolder {
		private TextView amount;
		private TextView credited;
		private LinearLayout lay;
		public Holder(final View view) {
			super(view);
			amount = view.findViewById(R.id.txt);
			credited = view.findViewById(R.id.txt1);
			lay = view.findViewById(R.id.lay);
			itemView.setOnClickListener(new View.OnClickListener()

			{

				@Override

				public void onClick(View v)

				{

					int position = getAdapterPosition();
					if (lastPressIndex == position) {
						lastPressIndex = -1;
					} else {
						lastPressIndex = position;
					}

					// A full rebind is needed so the previously highlighted row also drops its
					// selected state and colors. The listener must be set through
					// SetPositionListener before any tap, and it receives the position even when
					// the tap cleared the selection.
					notifyDataSetChanged();
					listener.getposition(position);
				}

			});
		}


		void setData(ItemModel data) {
			if (data != null) {
				amount.setText(data.getMoney1()+"元");
				credited.setText("到账"+":"+data.getMoney2()+"元");
				// Both branches set every selected flag and both colors, because recycled holders
				// keep whatever state their previous row left.
				if (getAdapterPosition() == lastPressIndex) {
					amount.setSelected(true);
					credited.setSelected(true);
					lay.setSelected(true);
					amount.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
					credited.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
				}else{
					lay.setSelected(false);
					amount.setSelected(false);
					credited.setSelected(false);
					amount.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.wz_color));
					credited.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.wz_color));
				}
			}

		}
	}

}
