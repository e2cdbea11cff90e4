/*
 * A Dialog that restyles its views from string tags. Each helper reads a view's tag, appends
 * Constants.COLORID, and resolves the result at run time as a color or drawable resource name in
 * the app's package. A lookup that finds nothing returns 0 and leaves the view unchanged.
 * setNewStyles reads a tag of comma-separated name:value pairs and applies text color, background,
 * image or side drawables according to the view's type. setPageTitle and the base-layout helpers
 * look up fixed ids in the dialog's own content, so a layout must be set first.
 */
package com.dc.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dc.android.widget.IconRadioButton;
import com.dc.yatudc.Constants;
import com.dc.yatudc.R;

public class BaseDialog extends Dialog {
	
	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}
	
	private String pageTitle;
	
	public void setPageTitle(String title) {
		// Any failure, such as content without a page_title view, is swallowed, but the title is
		// stored before the lookup.
		try {
			this.pageTitle = title;
			TextView pageTitleTextView = findViewById(R.id.page_title);
			pageTitleTextView.setText(title);
		}catch(Exception e) {
			
		}
	}
	
	public void setBaseLayoutColor(){
		// Requires a drawer_layout view whose tag is a String.
		setNewBackgroudColor(findViewById(R.id.drawer_layout));
	}
	
	public void setBaseLayoutDrawable(){
		setNewDrawable(findViewById(R.id.drawer_layout));
	}
	
	/**
	 * 设置背景颜色  <br> 
	 */
	public void setNewBackgroudColor(View view){
		// With tag "bg", the lookup is the color resource named "bg" followed by
		// Constants.COLORID.
		String tag = (String) view.getTag();
		int id = getColor(tag+Constants.COLORID);
		if (id!=0) {
			if (view instanceof IconRadioButton) {
				IconRadioButton radioButton = (IconRadioButton) view;
				// For this type, the color resource id is given as the button drawable instead of
				// the background.
				radioButton.setButtonDrawable(getColor(tag+Constants.COLORID));
			}else {
				view.setBackgroundResource(getColor(tag+Constants.COLORID));
			}
		}
	}
	
	private int getColor(String tag) {
		// getIdentifier returns 0 when no resource of that name and type exists, which is what
		// callers test with id!=0.
		return this.getContext().getResources().getIdentifier(tag, "color", getContext().getPackageName());
	}
	
	/**
	 * 更换组件背景drawable <br>
	 */
	public void setNewDrawable(View view){
		String tag = (String) view.getTag();
		int id = getDrawable(tag+Constants.COLORID);
		if (id!=0) {
			if (view instanceof IconRadioButton) {
				IconRadioButton radioButton = (IconRadioButton) view;
				radioButton.setButtonDrawable(getDrawable(tag+Constants.COLORID));
			}else if(view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				imageView.setImageResource(getDrawable(tag+Constants.COLORID));
			}else {
				view.setBackgroundResource(getDrawable(tag+Constants.COLORID));
			}
		}
	}
	
	private int getDrawable(String tag) {
		return this.getContext().getResources().getIdentifier(tag, "drawable", getContext().getPackageName());
	}
	
	public void setNewStyles(View view) {
		String tag = (String) view.getTag();
		int id;
		// Branch order matters: Button and EditText extend TextView, so they must be tested before
		// the TextView branch or they would fall into it.
		if (view instanceof Button) {
			Button button = (Button) view;
			// Each property is looked up under its own key and applied only when a resource id is
			// found.
			id = getColor(getStyle(tag, "textColor"));
			if (id!=0) {
				button.setTextColor(this.getContext().getResources().getColor(id));
			}
			id = getDrawable(getStyle(tag, "background"));
			if (id!=0) {
				button.setBackgroundResource(id);
			}
		}else if(view instanceof ListView){
			ListView listView = (ListView) view;
			id = getColor(getStyle(tag, "textColor"));
			if (id!=0) {
				// For a ListView, the textColor key sets the cache color hint rather than a text
				// color.
				listView.setCacheColorHint(this.getContext().getResources().getColor(id));
			}
			id = getDrawable(getStyle(tag, "background"));
			if (id!=0) {
				listView.setBackgroundResource(id);
			}
		}else if(view instanceof EditText){
			EditText editText = (EditText) view;
			id = getColor(getStyle(tag, "textColor"));
			if (id!=0) {
				editText.setTextColor(this.getContext().getResources().getColor(id));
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
				textView.setTextColor(this.getContext().getResources().getColor(id));
			}
			id = getDrawable(getStyle(tag, "background"));
			if (id!=0) {
				textView.setBackgroundResource(id);
			}
			{
				// The array is ordered left, top, right, bottom.
				Drawable[] drawables = textView.getCompoundDrawables();
				Drawable drawableLeft = drawables[0];
				Drawable drawableTop = drawables[1];
				Drawable drawableRight = drawables[2];
				Drawable drawableBottom = drawables[3];
				id = getDrawable(getStyle(tag, "drawableLeft"));
				if (id!=0) {
					drawableLeft = this.getContext().getResources().getDrawable(id);
				}
				id = getDrawable(getStyle(tag, "drawableRight"));
				if (id!=0) {
					drawableRight = this.getContext().getResources().getDrawable(id);
				}
				// Only the left and right drawables are looked up; a side the tag does not name keeps its drawable.
				// Drawables from resources have no bounds yet, so they are drawn at their own size.
				textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
			}
		}
	}

	/**
	 * For tag "textColor:a,background:b" and key "background", this returns "b" followed by
	 * Constants.COLORID. The loop does not stop at a match, so a later pair with the same key
	 * wins. A matching pair must have a value after the colon, or pair[1] throws.
	 */
	private String getStyle(String tag,String key) {
		String string = "";
		String[] styles = tag.split(",");
		for (String style : styles) {
			String[] pair = style.split(":");
			String name = pair[0];
			if (name.equals(key)) {
				string = pair[1]+Constants.COLORID;
			}
		}
		return string;
	}

}
