/*
 * Provides a View base that keeps IndexListener objects and passes each of them a selection value
 * through notifySelected. Subclasses such as HorizWheelView override notifySelected to filter
 * values before calling up to it.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import formula.IndexListener;

public class SelectionPickerViewBase extends View {
    /**
     * Raw list of IndexListener instances, called in the order they were added.
     */
    private ArrayList listeners = new ArrayList();

    public synchronized final void addListener(IndexListener listener) {
        this.listeners.add(listener);
    }

    protected void notifySelected(int selection) {
        // Passes the value unchanged to every listener; it is an index or a mask depending on the
        // caller.
        for (IndexListener listener : (ArrayList<IndexListener>)this.listeners) {
            listener.accept(selection);
        }
    }
    public SelectionPickerViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
