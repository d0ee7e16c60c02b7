// Stand-in for the Samsung firmware's multi-window drag listener (a device API, not to be had):
// told of a drop from another window.
package android.sec.multiwindow;

import android.view.DragEvent;

public interface MWOnDragListener {
    void onDrop(DragEvent event);
}
