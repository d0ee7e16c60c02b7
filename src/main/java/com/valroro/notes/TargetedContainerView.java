/*
 * A container whose child views report to an externally set host listener instead of to the
 * container itself.
 */
package com.valroro.notes;

import android.content.Context;

import formula.FrameViewListener;

public class TargetedContainerView extends FloatingItemContainerView {

    /**
     * Null until assigned; attachView hands it to each new child.
     */
    public FrameViewListener host;

    public TargetedContainerView(Context context) {
        super(context);
    }

    @Override
    protected final FrameViewListener getChildListener() {
        return host;
    }
}
