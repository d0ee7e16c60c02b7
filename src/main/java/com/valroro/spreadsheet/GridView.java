package com.valroro.spreadsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GridView extends View {
	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
