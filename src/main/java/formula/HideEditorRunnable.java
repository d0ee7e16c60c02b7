/*
 * Dismisses the grid's current popup when run; nothing happens while getPopup returns null.
 */
package formula;

import com.valroro.spreadsheet.GridView;

public final class HideEditorRunnable implements Runnable {

    private GridView grid;

    public HideEditorRunnable(GridView g) {
        grid = g;
    }

    @Override
    public final void run() {
        if(GridView.getPopup(grid) != null) {
            GridView.getPopup(grid).dismiss();
        }
    }
}
