/*
 * A list adapter that pages data through a NetMemManager. The count and the items come from the
 * manager's member list, and binding the last row triggers loadMore. loadMore starts a background
 * task that calls loadNexts. Back on the UI thread, the task calls addNexts if loadNexts returned
 * true, refreshes the list and tells the listener it finished. Once hasGotAll is true, loadMore
 * only reports completion. The mLoading flag is changed only on the UI thread and keeps a second
 * task from running while one is in flight.
 */
package com.dc.ui;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dc.mode.NetMemManager;

import java.io.Serializable;

public abstract class NetmemAdapter<T extends Serializable> extends BaseAdapter {

	private NetMemManager<T> mManager;
	private boolean mLoading;
	private OnAdapterLoadListener mLoadListener;

	public NetmemAdapter(NetMemManager<T> manager, OnAdapterLoadListener listener) {
		mManager = manager;
		mLoadListener = listener;
	}
	public NetMemManager<T> getManager() {
		return mManager;
	}
	protected boolean loadNexts() throws Exception {
		return mManager.loadNexts();
	}
	protected void addNexts() {
		mManager.addNexts();
	}
	public boolean hasGotAll() {
		return mManager.hasGotAll();
	}
	@Override
	public int getCount() {
		return mManager.getAllMembers().size();
	}
	@Override
	public T getItem(int position) {
		return mManager.getAllMembers().get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		view = makeConverView(position, view, parent);
		// With 10 items, binding position 9 asks for the next page.
		if (position == getCount()-1) {
			loadMore();
		}
		return view;
	}
	public abstract View makeConverView(int position, View view, ViewGroup parent);
	public void setOnAdapterLoadListener(OnAdapterLoadListener listener) {
		mLoadListener = listener;
	}
	/**
	 * Clearing and notifying first makes the list empty before the reload starts.
	 */
	public void refresh() {
		mManager.clear();
		this.notifyDataSetChanged();
		loadMore();
	}
	public void loadMore() {
		if (!hasGotAll()) {
			new LoadDataTask().execute();
		}else if (mLoadListener != null) {
			mLoadListener.onAdapterLoadComplete(this);
		}
	}

	private class LoadDataTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			// A task started while another is loading cancels itself. A cancelled task skips
			// onPostExecute, so mLoading is reset only by the first task.
			if (mLoading) {
				cancel(true);
			}else{
				if (mLoadListener != null) {
					mLoadListener.onAdapterLoadStart(NetmemAdapter.this);
				}
				mLoading = true;
				super.onPreExecute();
			}
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			// 加载失败时最多重试5次
			for (int i=0;i<5;i++) {
				try {
					return loadNexts();
				}catch(Exception e) {
					continue;
				}
			}
			return false;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				addNexts();
			}
			NetmemAdapter.this.notifyDataSetChanged();
			if (mLoadListener != null) {
				mLoadListener.onAdapterLoadComplete(NetmemAdapter.this);
			}
			mLoading = false;
		}
	}

	public static interface OnAdapterLoadListener {
		void onAdapterLoadStart(NetmemAdapter<?> adapter);
		void onAdapterLoadComplete(NetmemAdapter<?> adapter);
	}
	
}
