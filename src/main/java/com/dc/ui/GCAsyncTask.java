/*
 * An AsyncTask base that notifies an optional load listener before and after the work, passing
 * null as the adapter. It also owns a progress dialog built from the given context. Once the
 * result is delivered, that dialog is dismissed unless setDialogShow(true) was called. The
 * dialog's context also serves getTaskContent and the toast helper.
 */
package com.dc.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.dc.yatudc.R;

public abstract class GCAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private Dialog mProgressDialog;
	private Boolean keepDialogOpen=false;
	private View dlgProgressBar;
	private NetmemAdapter.OnAdapterLoadListener listener;

	public GCAsyncTask(Context context,NetmemAdapter.OnAdapterLoadListener listenerin) {
		mProgressDialog = new ProgressDialog(context);
		dlgProgressBar = mProgressDialog.findViewById(R.id.dlg_progressbar);
		listener=listenerin;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// This runs on the UI thread before doInBackground.
		if (listener!=null) {
			listener.onAdapterLoadStart(null);
		}
	}
	
	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		if (listener!=null) {
			listener.onAdapterLoadComplete(null);
		}
		if (!keepDialogOpen) {
			mProgressDialog.dismiss();
		}
	}
	public void setDialogShow(Boolean show){
		this.keepDialogOpen=show;
	}
	public void setDialogDisMiss(){
		mProgressDialog.dismiss();
	}
	public Context getTaskContent(){
		return mProgressDialog.getContext();
	}
	public void toastMessage(String msgString){
		Toast toast=Toast.makeText(mProgressDialog.getContext(), msgString, 500);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
