/*
 * An item overlay in shape-edit mode that draws itself and allows floating.
 */
package com.valroro.notes;

import android.content.Context;

import formula.EditMode;

public class OverlayView extends ItemOverlayView {

    public OverlayView(Context context) {
        super(context);
        editMode = EditMode.SHAPE_EDIT;
        // Clearing will-not-draw makes the framework call onDraw for this view.
        setWillNotDraw(false);
    }

    @Override
    public boolean supportsFloating() { return true; }
}
