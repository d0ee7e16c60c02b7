package formula;

import android.view.View;

import com.valroro.infopopover.TableOptionsPage;

/**
 * Click listener of the table options page for the header column option.
 */
public final class TableOptionsClickListener3 implements View.OnClickListener {
    /**
     * The page argument is not kept.
     */
    public TableOptionsClickListener3(TableOptionsPage page) {}

    @Override
    public final void onClick(View v) {
        // Every click shows the header-column target with the same false flag.
        TransparencyEvent.show(ColourTarget.HEADER_COLUMN, false);
    }
}
