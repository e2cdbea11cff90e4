package com.dc.fragment;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dc.android.widget.IconRadioButton;
import com.dc.ui.ProgressImageView;
import com.dc.yatudc.Constants;

/**
 * Base of the app's fragments: toasts, view lookup in the fragment's view, the skin restyling that
 * BaseDialog does (resources looked up by a view's tag plus Constants.COLORID), and the runtime
 * permissions the camera needs.
 */
public class BaseFragment extends Fragment {

	private static final int REQUEST_SOME_PERMISSION = 1;

	public void toastMessage(String msgString) {
		Toast toast = Toast.makeText(getActivity(), msgString, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public View findViewById(int id) {
		return getView().findViewById(id);
	}

	/**
	 * Asks for the camera and storage permissions, which taking a photo into a file needs.
	 */
	public void requestSomePermission() {
		requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
				REQUEST_SOME_PERMISSION);
		toastMessage("请允许使用相机和存储权限后重试");
	}

	/**
	 * 设置背景颜色  <br> 
	 */
	public void setNewBackgroudColor(View view){
		String tag = (String) view.getTag();
		int id = getColor(tag+Constants.COLORID);
		// getIdentifier returns 0 when no resource matches, and such a view is left unchanged.
		if (id!=0) {
			if (view instanceof IconRadioButton) {
				IconRadioButton radioButton = (IconRadioButton) view;
				radioButton.setButtonDrawable(id);
			}else {
				view.setBackgroundResource(id);
			}
		}
	}

	private int getColor(String tag) {
		return getResources().getIdentifier(tag, "color", getActivity().getPackageName());
	}

	private int getDrawable(String tag) {
		return getResources().getIdentifier(tag, "drawable", getActivity().getPackageName());
	}

	public void setNewStyles(View view) {
		String tag = (String) view.getTag();
		int id;
		// Button and EditText extend TextView, so they are checked before the TextView branch.
		if (view instanceof Button) {
			Button button = (Button) view;
			id = getColor(getStyle(tag, "textColor"));
			if (id!=0) {
				button.setTextColor(getResources().getColor(id));
			}
			id = getDrawable(getStyle(tag, "background"));
			if (id!=0) {
				button.setBackgroundResource(id);
			}
		}else if(view instanceof ListView){
			ListView listView = (ListView) view;
			id = getColor(getStyle(tag, "textColor"));
			if (id!=0) {
				// For a ListView, the textColor key sets the cache color hint.
				listView.setCacheColorHint(getResources().getColor(id));
			}
			id = getDrawable(getStyle(tag, "background"));
			if (id!=0) {
				listView.setBackgroundResource(id);
			}
		}else if(view instanceof EditText){
			EditText editText = (EditText) view;
			id = getColor(getStyle(tag, "textColor"));
			if (id!=0) {
				editText.setTextColor(getResources().getColor(id));
			}
			id = getDrawable(getStyle(tag, "background"));
			if (id!=0) {
				editText.setBackgroundResource(id);
			}
		}else if(view instanceof ProgressImageView){
			ProgressImageView imageView = (ProgressImageView) view;
			id = getDrawable(getStyle(tag, "imgsrc"));
			if (id!=0) {
				imageView.setImageResource(id);
			}
			id = getDrawable(getStyle(tag, "background"));
			if (id!=0) {
				imageView.setBackgroundResource(id);
			}
		}else if(view instanceof TextView){
			TextView textView = (TextView) view;
			id = getColor(getStyle(tag, "textColor"));
			if (id!=0) {
				textView.setTextColor(getResources().getColor(id));
			}
			id = getDrawable(getStyle(tag, "background"));
			if (id!=0) {
				textView.setBackgroundResource(id);
			}
			Drawable drawableLeft = null;
			Drawable drawableRight = null;
			id = getDrawable(getStyle(tag, "drawableLeft"));
			if (id!=0) {
				drawableLeft = getResources().getDrawable(id);
			}
			id = getDrawable(getStyle(tag, "drawableRight"));
			if (id!=0) {
				drawableRight = getResources().getDrawable(id);
			}
			textView.setCompoundDrawables(drawableLeft, null, drawableRight, null);
		}
	}

	/**
	 * Reads a tag such as "textColor:a,background:b": for key "background" it returns "b" plus
	 * Constants.COLORID, and "" when the key is absent.
	 */
	private String getStyle(String style,String tag) {
		String string = "";
		String[] styles = style.split(",");
		for (String stylek : styles) {
			String[] styless = stylek.split(":");
			if (styless[0].equals(tag)) {
				string = styless[1]+Constants.COLORID;
			}
		}
		return string;
	}
}
