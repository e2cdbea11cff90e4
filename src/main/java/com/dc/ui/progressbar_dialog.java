/*
 * Shows a BaseDialog built from the progress_dialog layout and sized to fill its parent.
 * Cancelability is set from cancelType as in OkCancelDialog: 1 makes it cancelable and 2 does not.
 * Apart from the constructor, show is the only method that acts on the dialog.
 */
package com.dc.ui;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.dc.yatudc.R;

public class progressbar_dialog 
{

	private BaseDialog mDialog;
	private OkCancelDialog.OnOKClickedListener mOkClickedListener;
	private OkCancelDialog.OnCancelClickedListener mCancelClickedListener;

	public progressbar_dialog(Context context, int cancelType) 
	{
		mDialog = new BaseDialog(context,R.style.theme_dialog);
		mDialog.setContentView(R.layout.progress_dialog);	
		
		WindowManager.LayoutParams lp=mDialog.getWindow().getAttributes();
		lp.width=WindowManager.LayoutParams.FILL_PARENT;
		lp.height=WindowManager.LayoutParams.FILL_PARENT; 

		mDialog.getWindow().setAttributes(lp);
		if(cancelType==1)
		{			
			mDialog.setCancelable(true);//能被取消
			
		}
		// Values other than 1 and 2 leave the dialog's default cancelability.
		if(cancelType==2)
		{			
			mDialog.setCancelable(false);//点击其他位置无法返回
	
		}

	}
	
	
	public void setOnOKClickedListener(OkCancelDialog.OnOKClickedListener oK) {
		mOkClickedListener = oK;
	}

	public void setOnCancelClickedListener(OkCancelDialog.OnCancelClickedListener cancel) {
		mCancelClickedListener = cancel;
	}

	public void hideCancelButton(boolean hide) 
	{
	}

	private View findViewById(int id){
		return mDialog.findViewById(id);
	}

	
	//弹出对话框
	public void show(){
		mDialog.show();
	}

	public static interface OnOKClickedListener {
		
		void onOKClicked();
	
	}

	public static interface OnCancelClickedListener {
		
		void onCancelClicked();
	}

}
