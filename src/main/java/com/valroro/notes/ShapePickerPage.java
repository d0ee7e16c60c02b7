/*
 * Lays out picker items in a grid of equal-width cells, three per row. addView places any non-row
 * child into the last TableRow, inflating and appending a new row when there is none or the last
 * one is full. padRows then fills short rows with empty frames so every cell keeps the same width,
 * and removes bottom padding from every child except the last.
 */
package com.valroro.notes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.valroro.o2.api.R;

public class ShapePickerPage extends TableLayout {

    private LayoutInflater inflater;
    private int columns = 3;

    public ShapePickerPage(Context context) { this(context, null); }

    public ShapePickerPage(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void addView(View child, int index,
        ViewGroup.LayoutParams params) {

        if (child instanceof TableRow)
            super.addView(child, index, params);
        else {
            TableRow row = null;
            // On an empty table getChildAt(-1) returns null, which fails the instanceof test and
            // leads to a new row.
            View last = getChildAt( getChildCount() - 1);
            if (last instanceof TableRow) {
                row = (TableRow) last;
                if (row.getChildCount() >= columns)
                    row = null;
            }
            if (row == null) {
                row = (TableRow) inflater.inflate(R.layout.o2__shapepicker_row, this, false);
                row.setLayoutParams(params);
                // This call re-enters addView with a TableRow, so it takes the first branch and is
                // added directly.
                addView(row, params);
            }
          if (row != null)
              row.addView(child, new TableRow.LayoutParams
                      (0, ViewGroup.LayoutParams.MATCH_PARENT,1.0f));
        }
    }

    public final void padRows() {

        for (int i = 0; i < getChildCount(); ++i) {

            View view = getChildAt(i);

            if (view instanceof TableRow) {
                TableRow row = (TableRow) view;
                // Example: seven items make rows of 3, 3 and 1, and the last row gets two empty
                // frames.
                while (row.getChildCount() < columns) {
                    row.addView(new FrameLayout(getContext()),
                                new TableRow.LayoutParams
                                        (0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));

                }
            }
            if (i < getChildCount() - 1)
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),
                                view.getPaddingRight(), 0);
        }
    }
}
