/*
 * Builds and shows one bottom-anchored, full-width dialog from a layout, and routes clicks from
 * registered view ids to their listeners. Call setLayoutId and setOnClickListener before create or
 * show, because the dialog is built once and then reused. Each wired view gets the builder itself
 * as its click listener, so every click runs the registered listener and then dismisses the
 * dialog.
 */
package com.dc.dcwidget;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.dc.yatudc.R;

public class BottomDialogBuilder implements OnClickListener {
	private int mLayoutId;
	/**
	 * Maps a view id to the caller's listener; registering the same id twice keeps only the last
	 * listener.
	 */
	private SparseArray<View.OnClickListener> mClickMaps;
	private Dialog mDialog;
	private Context mContext;

	public BottomDialogBuilder(Context context) {
		this.mContext = context;
		mClickMaps = new SparseArray<View.OnClickListener>();
	}

	public BottomDialogBuilder setLayoutId(int layoutId) {
		mLayoutId = layoutId;
		return this;
	}

	public BottomDialogBuilder setOnClickListener(int id, View.OnClickListener listener) {
		mClickMaps.put(id, listener);
		return this;
	}

	public Dialog create() {
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.gc_botttom_menu_dialog);
			mDialog.setContentView(mLayoutId);
			mDialog.setCanceledOnTouchOutside(true);
			Window window = mDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = LayoutParams.MATCH_PARENT;
			window.setAttributes(params);
			window.setWindowAnimations(R.style.gc_bottom_dialog_anim);
			mDialog.setCancelable(true);
		}

		// Runs on every create call, so ids registered after the first build are wired the next
		// time create runs. Ids not found in the layout are skipped, and found views are forced
		// visible.
		for (int i = 0 ; i < mClickMaps.size(); ++i) {
			int key = mClickMaps.keyAt(i);
			View view = mDialog.findViewById(key);
			if (view != null) {
				view.setVisibility(View.VISIBLE);
				view.setOnClickListener(this);
			}
		}

		return mDialog;
	}

	public Dialog show() {
		if (mDialog == null) {
			create();
		}

		mDialog.show();
		return mDialog;
	}

	@Override
	public void onClick(View v) {
		int key = v.getId();
		OnClickListener listener = mClickMaps.get(key);
		if (listener != null) {
			listener.onClick(v);
		}

		mDialog.dismiss();
	}
}
