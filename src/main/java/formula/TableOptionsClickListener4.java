package formula;

import android.view.View;

import com.valroro.infopopover.TableOptionsPage;

/**
 * A generic {@link View.OnClickListener} for a table.
 */
public final class TableOptionsClickListener4 implements View.OnClickListener {
    
    /**
     * The page whose table options are refreshed on every click.
     */
    private TableOptionsPage page;

    /**
     * @param page
     *       The {@link TableOptionsPage} that hosts this listener
     */
    public TableOptionsClickListener4(TableOptionsPage page) {
        this.page = page;
    }

    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // The clicked view is ignored; every click triggers the same refresh of the hosting page.
        TableOptionsPage.refreshTableOptions(page);
    }

}
