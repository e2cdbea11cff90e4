package com.dc.fragment;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dc.yatudc.Constants;

/**
 * Base of the app's fragments: toasts, view lookup in the fragment's view, the skin restyling of a
 * background and of Buttons (resources looked up by a view's tag plus Constants.COLORID), and the
 * runtime permissions the camera needs.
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
			view.setBackgroundResource(id);
		}
	}

	private int getColor(String tag) {
		return getResources().getIdentifier(tag, "color", getActivity().getPackageName());
	}

	/**
	 * Restyles a Button (the only views ClippedImagePicker.changeSkin passes) from its tag.
	 */
	public void setNewStyles(View view) {
		String tag = (String) view.getTag();
		int id = getColor(getStyle(tag, "textColor"));
		if (id!=0) {
			((Button) view).setTextColor(getResources().getColor(id));
		}
		id = getResources().getIdentifier(getStyle(tag, "background"), "drawable", getActivity().getPackageName());
		if (id!=0) {
			view.setBackgroundResource(id);
		}
	}

	/**
	 * Reads a tag such as "textColor:a,background:b": for key "background" it returns "b" plus
	 * Constants.COLORID, and "" when the key is absent.
	 */
	private String getStyle(String tag,String key) {
		String string = "";
		String[] styles = tag.split(",");
		for (String style : styles) {
			String[] pair = style.split(":");
			if (pair[0].equals(key)) {
				string = pair[1]+Constants.COLORID;
			}
		}
		return string;
	}
}
