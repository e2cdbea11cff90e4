package com.dc.ui;

import android.app.Dialog;
import android.content.Context;

import com.dc.yatudc.R;

/**
 * The waiting dialog of GCAsyncTask: the progress_dialog layout (a ProgressBar dlg_progressbar) in
 * the theme_dialog style. Touching outside it does not close it.
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context) {
		super(context, R.style.theme_dialog);
		setContentView(R.layout.progress_dialog);
		setCanceledOnTouchOutside(false);
	}
}
