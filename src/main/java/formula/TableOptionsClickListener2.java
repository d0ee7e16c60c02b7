package formula;

import android.view.View;

import com.valroro.infopopover.TableOptionsPage;

/**
 * Forwards every click, whichever view it came from, to TableOptionsPage.refreshTableOptions for the
 * stored page.
 */
public final class TableOptionsClickListener2 implements View.OnClickListener {
    private TableOptionsPage page;

    public TableOptionsClickListener2(TableOptionsPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        TableOptionsPage.refreshTableOptions(this.page);
    }
}
