// Stand-in for the S Pen SDK's multi-window drop listener (proprietary device SDK, not to be
// had): told of a drop from another window.
package com.samsung.spensdk.multiwindow_applistener;

import android.view.DragEvent;

public interface SMultiWindowDropListener {
    void onDrop(DragEvent event);
}
