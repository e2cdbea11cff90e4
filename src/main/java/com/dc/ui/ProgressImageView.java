package com.dc.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that skins can restyle: BaseDialog.setNewStyles sets its "imgsrc" image and its
 * background.
 */
public class ProgressImageView extends ImageView {

	public ProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
