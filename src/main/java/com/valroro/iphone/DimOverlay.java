/*
 * A childless view group that fills itself with black at 70% opacity, so whatever lies beneath it
 * shows through darkened.
 */
package com.valroro.iphone;

import android.content.Context;
import android.view.ViewGroup;

public class DimOverlay extends ViewGroup {

	public DimOverlay(Context context) {
		super(context);
		this.setBackgroundColor(0xff000000); // black
		this.setAlpha(0.7f);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
