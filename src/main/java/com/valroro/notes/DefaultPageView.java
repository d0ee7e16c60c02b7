package com.valroro.notes;

import android.content.Context;

import formula.DecoderConstants;

public class DefaultPageView extends ItemOverlayView
{
    public DefaultPageView(Context context)
    {
        super(context);

        editMode = DecoderConstants.DEFAULT_MODE;
        // Needed so Android calls this view's own drawing.
        setWillNotDraw(false);
    }
}
