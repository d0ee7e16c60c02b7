package com.valroro.notes;

import android.content.Context;

import formula.DecoderConstants;

/**
 * Overlay in shape-edit mode that draws itself (setWillNotDraw false) and supports floating.
 */
public class OverlayView extends ItemOverlayView {

    public OverlayView(Context context) {
        super(context);
        editMode = DecoderConstants.SHAPE_EDIT;
        setWillNotDraw(false);
    }

    @Override
    public boolean supportsFloating() { return true; }
}
