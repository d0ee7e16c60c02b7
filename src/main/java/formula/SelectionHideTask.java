/*
 * Runnable that dismisses the ruler view's context menu, if there is one.
 */
package formula;

import com.valroro.wordprocessor.RulerView;

/**
 * Runnable that hides the selection context menu.
 */
public final class SelectionHideTask implements Runnable {
    private RulerView editor;

    public SelectionHideTask(RulerView editor) {
        this.editor = editor;
    }

    @Override
    public final void run() {
        // The null check makes the task do nothing when no menu has been created.
        if (RulerView.getContextMenu(editor) != null) {
            RulerView.getContextMenu(editor).dismiss();
        }
    }
}
