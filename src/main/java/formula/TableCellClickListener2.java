/*
 * On click, reads the page's cached flag, treating null as false, and shows TransparencyEvent for
 * TEXT_SHAPE when the flag is false and for TEXT when it is true or null.
 */
package formula;

import android.view.View;

import com.valroro.infopopover.TableCellsPage;

public final class TableCellClickListener2 implements View.OnClickListener {
    private TableCellsPage page;

    public TableCellClickListener2(TableCellsPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        boolean filled;
        if (TableCellsPage.getCachedFlag(this.page) != null) {
            filled = !TableCellsPage.getCachedFlag(page).booleanValue();
        } else {
            filled = false;
        }

        TransparencyEvent.show(filled ? ColourTarget.TEXT_SHAPE : ColourTarget.TEXT, false);
    }
}
