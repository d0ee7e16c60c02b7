/*
 * Builds a vertical RadioButtonPicker whose adapter is an InfoListPickerAdapter instead of the
 * base adapter.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import formula.InfoListPickerAdapter;

public class ListPicker extends RadioButtonPicker {

    public ListPicker(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public ListPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
        // The base constructor has already run this override; calling it again replaces that
        // adapter with a fresh one.
        this.createAdapter();
    }

    public ListPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOrientation(LinearLayout.VERTICAL);
        this.createAdapter();
    }

    @Override
    protected final void createAdapter() {
        // Called from RadioButtonPicker's constructors before this subclass's constructor body
        // runs, so it must not depend on ListPicker state.
        this.adapter = new InfoListPickerAdapter(this.getContext());
    }
}
