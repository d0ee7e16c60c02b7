/*
 * A frame view that only sets the frame edit mode and turns on its own drawing, adding nothing
 * else to ItemOverlayView.
 */
package com.valroro.notes;

import android.content.Context;

import formula.EditMode;

public class PlaceholderFrameView extends ItemOverlayView
{
    public PlaceholderFrameView(Context context)
    {
        super(context);
        this.editMode = EditMode.FRAME;
        setWillNotDraw(false);
    }

}
