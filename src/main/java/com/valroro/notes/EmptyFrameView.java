/*
 * A frame view that only sets the frame edit mode and turns on its own drawing, adding nothing
 * else to ItemOverlayView.
 */
package com.valroro.notes;

import android.content.Context;

import formula.EditMode;

public class EmptyFrameView extends ItemOverlayView
{
    public EmptyFrameView(Context context)
    {
        super(context);
        this.editMode = EditMode.FRAME;
        setWillNotDraw(false);
    }

}
