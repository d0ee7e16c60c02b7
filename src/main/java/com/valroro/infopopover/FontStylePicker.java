/*
 * A radio-button picker that allows several options at once, set by clearing singleChoice once the
 * base constructor has run.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;

public class FontStylePicker extends RadioButtonPicker {

	public FontStylePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		singleChoice = false;
	}	
}
