/*
 * Builds a full-width dialog pinned to the bottom of the window from a layout, with click handlers
 * registered per view id. The dialog is built once and reused by later create and show calls. Each
 * registered view is routed to this builder's onClick, which runs the matching handler and then
 * dismisses the dialog.
 */
package com.dc.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.dc.yatudc.R;

public class BottomDialogBuilder implements OnClickListener {
	private Context mContext;
	/**
	 * Maps a view id in the layout to the handler to run when that view is clicked.
	 */
	private SparseArray<OnClickListener> mClickMaps;
	private int mLayoutId;
	private Dialog mDialog;

	public BottomDialogBuilder(Context context) {
		mContext = context;
		mClickMaps = new SparseArray<OnClickListener>();
	}

	public BottomDialogBuilder setLayoutId(int layoutId) {
		mLayoutId = layoutId;
		return this;
	}

	public BottomDialogBuilder setOnClickListener(int buttonId,
			OnClickListener listener) {
		mClickMaps.put(buttonId, listener);
		return this;
	}

	public Dialog create() {
		// The layout id is only read here, so setLayoutId must be called before the first create;
		// later changes do not rebuild the dialog.
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.gc_botttom_menu_dialog);
			mDialog.setContentView(mLayoutId);
			Window window = mDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);

			//设置dialog宽度全屏
			LayoutParams params = window.getAttributes();
			params.width = LayoutParams.MATCH_PARENT;
			window.setAttributes(params);

			window.setWindowAnimations(R.style.gc_bottom_dialog_anim);
			mDialog.setCancelable(true);
		}
		// Runs on every create, so handlers registered after the first build are still wired up.
		for (int i = 0, l = mClickMaps.size(); i < l; i++) {
			int buttonId = mClickMaps.keyAt(i);
			View button = mDialog.findViewById(buttonId);
			if (button != null) {
				// Registered views are made visible, so a layout may hide optional buttons until a
				// handler is set.
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(this);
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
		int buttonId = v.getId();
		OnClickListener listener = mClickMaps.get(buttonId);
		if (listener != null) {
			listener.onClick(v);
		}
		// The dialog closes on any routed click, even when its handler is missing.
		mDialog.dismiss();
	}

}
