/*
 * A shape-edit overlay for a text label that can report the vertical space it needs.
 */
package com.valroro.notes;

import android.content.Context;

import formula.EditMode;
import formula.RoundRectShape;
import formula.TextOptions;

public class TextLabelView extends ItemOverlayView {

    /**
     * Supplied by the creator and only stored here.
     */
    int index;

    public TextLabelView(Context context, int index) {
        super(context);
        editMode = EditMode.SHAPE_EDIT;
        setWillNotDraw(false);
        this.index = index;
    }

    /**
     * Adds the top and bottom text margins, converts the sum with toPixels and adds the floating
     * view's content height. The shape must be a RoundRectShape and floatingView must be set.
     */
    public final double getVerticalInsets()
    {
        RoundRectShape shape = (RoundRectShape) getShape();
        TextOptions layout = shape.getLayout();
        double top = layout.getMarginTop();
        double bottom = layout.getMarginBottom();
        return toPixels(bottom + top) + floatingView.getContentHeight();
    }
}
