/*
 * Shows or hides the ruler view's context menu: while a long press is pending and not suppressed,
 * it centers the menu on the selection and posts the long-press task to run five seconds later;
 * otherwise it dismisses the menu.
 */
package formula;

import com.valroro.iphone.PIXEL_POINT;
import com.valroro.iphone.PIXEL_RECT;

import com.valroro.wordprocessor.RulerView;

/**
 * Runnable that shows the selection context menu.
 */
public final class SelectionMenuTask implements Runnable {
    private RulerView editor;

    public SelectionMenuTask(RulerView editor) {
        this.editor = editor;
    }

    @Override
    public final void run() {
        if (RulerView.isLongPressPending(editor) && !RulerView.isSuppressed(editor)) {
            float l;
            float r;
            // Horizontal extent: a merged selection spans the whole bounds, a visible selection
            // with startSpan 1 uses cell edges in row startIndex, and anything else uses column
            // edges.
            if (editor.selection.merged) {
                PIXEL_RECT tableBounds = editor.bounds;
                l = tableBounds.left;
                r = tableBounds.right;
            } else if (!editor.selection.hidden && editor.selection.startSpan == 1) {
                l = editor.getCellX(editor.selection.endIndex, editor.selection.startIndex);
                r = editor.getCellX(editor.selection.endIndex + editor.selection.endSpan, editor.selection.startIndex);
            } else {
                l = editor.getColumnX(editor.selection.endIndex);
                r = editor.getColumnX(editor.selection.endIndex + editor.selection.endSpan);
            }
            // x is the middle of the extent, e.g. l=100 and r=300 give 200; y is getRowY of
            // startIndex.
            PIXEL_POINT menuLoc = PIXEL_POINT.create((int) ((r - l) / 2.0f + l), (int) editor.getRowY(editor.selection.startIndex));
            RulerView.getContextMenu(editor).show(editor, menuLoc.toPoint());
            RulerView.getHandler(editor).postDelayed(RulerView.getLongPressTask(editor), 5000L);
        } else {
            RulerView.getContextMenu(editor).dismiss();
        }
    }
}
