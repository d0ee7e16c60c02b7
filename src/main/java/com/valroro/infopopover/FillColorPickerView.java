/*
 * Swaps the parent picker's generated shade ranges for twelve fixed resource colours laid out as
 * six columns of two rows.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.valroro.o2.api.R;

public class FillColorPickerView extends ColorPickerView {

	public FillColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Read by the parent constructor to set the row count; it must match the two colours added per
	 * column below, since 6 × 2 = 12 entries are drawn.
	 */
	@Override
	protected final int getShadeCount () { return 2; }

	/**
	 * The parent draws index column × 2 + row, so each pair fills one column top to bottom, and
	 * the parent's own shade ranges are never built.
	 */
	@Override
	protected final void populateColors() {
		Resources res = citrix.android.content.Context.getResources(getContext());
		
		colors.add(res.getColor(R.color.o2__colourpicker_yellow));
		colors.add(res.getColor(R.color.o2__colourpicker_dark_yellow));
		
		colors.add(res.getColor(R.color.o2__colourpicker_red));
		colors.add(res.getColor(R.color.o2__colourpicker_dark_red));
		
		colors.add(res.getColor(R.color.o2__colourpicker_green));
		colors.add(res.getColor(R.color.o2__colourpicker_dark_green));

		colors.add(res.getColor(R.color.o2__colourpicker_aqua));
		colors.add(res.getColor(R.color.o2__colourpicker_blue));
		
		colors.add(res.getColor(R.color.o2__colourpicker_pink));
		colors.add(res.getColor(R.color.o2__colourpicker_purple));
		
		colors.add(res.getColor(R.color.o2__colourpicker_lightgrey));
		colors.add(res.getColor(R.color.o2__colourpicker_black));
	}
}
