/*
 * Adapter that shows recharge options in a RecyclerView and tracks at most one selected cell.
 * replaceAll copies items into the adapter's own list and redraws. Clicking a cell toggles
 * lastPressIndex and rebinds every row, and setData highlights only the row whose position equals
 * it. Each click also reports the clicked position to the listener set through
 * SetPositionListener.
 */
package com.dc.activity;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.adapter.ChongPositionListener;
import com.dc.mode.ItemModel;
import com.dc.yatudc.R;

import java.util.ArrayList;

public class ChongzhingAdapter extends RecyclerView.Adapter<ChongzhingAdapter.BaseViewHolder> {
    /**
     * The adapter's own list, so later changes to the caller's list do not reach it until
     * replaceAll is called again.
     */
    private ArrayList<ItemModel> dataList = new ArrayList<>();
    /**
     * -1 means no cell is selected.
     */
    private  int lastPressIndex = -1;
    ChongPositionListener listener;
    public void SetPositionListener(ChongPositionListener listener){
       this. listener = listener;
    }
    /**
     * A null or empty list clears all items.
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
        return new ChongzhingAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chongzhi_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(dataList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one view type, so all rows are built as Holder.
        return -1;
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Does nothing here; Holder overrides it to apply selection styling.
         */
        void setData(ItemModel data) {
        }

    }
    private class Holder extends BaseViewHolder {
        private TextView amount;
        private TextView credited;
        private LinearLayout lay;

        public Holder(View view) {
            super(view);
            amount = view.findViewById(R.id.txt);
            credited = view.findViewById(R.id.txt1);
            lay = view.findViewById(R.id.lay);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the selected cell again clears the selection, and clicking another
                    // cell moves it. For example, pressing 2 then 2 gives -1, while pressing 2
                    // then 4 gives 4.
                    int index = getAdapterPosition();
                    if (lastPressIndex == index) {
                        lastPressIndex = -1;
                    } else {
                        lastPressIndex = index;
                    }
                    // A full refresh, so the cell that was highlighted before is rebound and loses
                    // its styling too.
                    notifyDataSetChanged();
                    // Also called on a deselecting click, with the clicked index rather than -1.
                    listener.getposition(index);
                }
            });
        }

        @Override
        void setData(ItemModel data) {
            // Item text is not set here; only the selection state and text colors change.
            if (data != null) {
                if (getAdapterPosition() == lastPressIndex) {
                    amount.setSelected(true);
                    credited.setSelected(true);
                    lay.setSelected(true);
                    amount.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
                    credited.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
                } else {
                    lay.setSelected(false);
                    amount.setSelected(false);
                    credited.setSelected(false);
                    amount.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.titlecolor));
                    credited.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.titlecolor));
            }
        }
    }
}
}
