package com.dc.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A RadioButton whose button drawable is the icon; skins swap it through setButtonDrawable
 * (BaseDialog).
 */
public class IconRadioButton extends RadioButton {

	public IconRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
