/*
 * Wraps a BaseDialog built from a fixed ok/cancel layout and acts as the click listener for both
 * buttons. The constructor makes the window fill its parent and sets cancelability from
 * cancelType. Setters then fill in the title, message, button text or an optional input field by
 * view id, and show displays the dialog. Every click reports OK or cancel to whichever listener is
 * set and then dismisses the dialog.
 */
package com.dc.ui;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dc.yatudc.R;

/**
 * 对话框类，提供两个按钮，"确定"和"取消"，隐藏"取消"则变成只有一个"确定"的对话框
 */

public class OkCancelDialog implements View.OnClickListener {

	private BaseDialog mDialog;
	private OnOKClickedListener mOkClickedListener;
	private OnCancelClickedListener mCancelClickedListener;
	/**
	 * 对话框构造函数
	 * @param context 上下文环境
	 * @param cancelType 1 可被取消，2 不可被取消
	 */
	public OkCancelDialog(Context context, int cancelType) {
		mDialog = new BaseDialog(context,R.style.theme_dialog);
		mDialog.setContentView(R.layout.wsh_dlg_ok_cancel);
		
		WindowManager.LayoutParams lp=mDialog.getWindow().getAttributes();
		// FILL_PARENT on both axes stretches the dialog window across its parent.
		lp.width=WindowManager.LayoutParams.FILL_PARENT;
		lp.height=WindowManager.LayoutParams.FILL_PARENT; 

		mDialog.getWindow().setAttributes(lp);
		// Only 1 and 2 are handled; any other value leaves the dialog's default cancelability.
		if(cancelType==1)
		{			
			mDialog.setCancelable(true);//能被取消
			
		}
		if(cancelType==2)
		{			
			mDialog.setCancelable(false);//点击其他位置无法返回
			
		}
		mDialog.findViewById(R.id.dlg_ok).setOnClickListener(this);//设置"确定"的点击事件
		mDialog.findViewById(R.id.dlg_cancel).setOnClickListener(this);//设置"取消"的点击事件

	}
	//设置"确定"按钮的监听
	public void setOnOKClickedListener(OnOKClickedListener oK) {
		mOkClickedListener = oK;
	}
	//设置"取消"按钮的监听
	public void setOnCancelClickedListener(OnCancelClickedListener cancel) {
		mCancelClickedListener = cancel;
	}
	//隐藏"取消"按钮
	public void hideCancelButton(boolean hide) {
		if (hide) {
			// The dlg_line_between2 and dlg_line_between3 views are hidden or shown together with
			// the cancel button.
			mDialog.findViewById(R.id.dlg_cancel).setVisibility(View.GONE);
			mDialog.findViewById(R.id.dlg_line_between2).setVisibility(View.GONE);
			mDialog.findViewById(R.id.dlg_line_between3).setVisibility(View.GONE);
		}else {
			mDialog.findViewById(R.id.dlg_cancel).setVisibility(View.VISIBLE);
			mDialog.findViewById(R.id.dlg_line_between2).setVisibility(View.VISIBLE);
			mDialog.findViewById(R.id.dlg_line_between3).setVisibility(View.VISIBLE);
		}
	}
	//设置按钮点击事件
	@Override
	public void onClick(View view) {
		// Any id other than dlg_ok counts as cancel, and the listener runs before dismiss. A
		// cancel by the back key does not come through here, so it reaches neither listener.
		if (view.getId() == R.id.dlg_ok) {
			if (mOkClickedListener != null) {
				mOkClickedListener.onOKClicked();
			}
		}else {
			if (mCancelClickedListener != null) {
				mCancelClickedListener.onCancelClicked();
			}
		}
		mDialog.dismiss();
	}

	//设置标题
	public void setTitle(String title) {
		TextView textView = mDialog.findViewById(R.id.dlg_tv_title);
		// Setting a title also makes its view visible.
		textView.setVisibility(View.VISIBLE);
		textView.setText(title);
	}
	//用资源id设置标题
	public void setTitle(int title) {
		TextView textView = mDialog.findViewById(R.id.dlg_tv_title);
		textView.setVisibility(View.VISIBLE);
		textView.setText(title);
	}
	//设置提示信息
	public void setMessage(String message) {
		TextView textView = mDialog.findViewById(R.id.dlg_tv_msg);
		textView.setText(message);
	}
	//用资源id设置提示信息
	public void setMessage(int message) {
		TextView textView = mDialog.findViewById(R.id.dlg_tv_msg);
		textView.setText(message);
	}
	//显示并清空输入框
	public void setEdt() {
		EditText editText = mDialog.findViewById(R.id.dlg_tv_edt);
		editText.setVisibility(View.VISIBLE);
		// Clears any earlier input each time the field is shown.
		editText.setText("");
	}
	//获取输入框内容
	public String getEdt(){
		EditText editText = mDialog.findViewById(R.id.dlg_tv_edt);
		// Surrounding whitespace is trimmed, so input made only of spaces gives an empty string.
		return editText.getText().toString().trim();
	}
	//设置"确定"按钮上的字符
	public void setOkButtonText(String okTitle) {
		TextView tv=(TextView) findViewById(R.id.dlg_ok);
		tv.setText(okTitle);
	}
	public void setCancelButtonText(String cancelTitle) {
		TextView tv=(TextView) findViewById(R.id.dlg_cancel);
		tv.setText(cancelTitle);
	}
	private View findViewById(int id){
		return mDialog.findViewById(id);
	}
	public void show(){
		mDialog.show();
	}
	/**
	 * 点击"确定"的回调
	 */
	public static interface OnOKClickedListener {
		void onOKClicked();
	}
	/**
	 * 点击"取消"的回调
	 */
	public static interface OnCancelClickedListener {
		void onCancelClicked();
	}
}
