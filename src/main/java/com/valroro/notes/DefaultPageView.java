/*
 * An item overlay view that starts in the default edit mode with drawing turned on.
 */
package com.valroro.notes;

import android.content.Context;

import formula.EditMode;

public class DefaultPageView extends ItemOverlayView
{
    public DefaultPageView(Context context)
    {
        super(context);

        editMode = EditMode.DEFAULT_MODE;
        setWillNotDraw(false);
    }
}
