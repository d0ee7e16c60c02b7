package formula;

import android.view.View;

import com.valroro.infopopover.TableOptionsPage;

public final class FooterRowClickListener implements View.OnClickListener {

    /**
     * Initializes a new FooterRowClickListener. The table options page is not used.
     */
    public FooterRowClickListener(TableOptionsPage tableOptions) {
    }

    @Override
    public final void onClick(View v) {
        // Every click shows the transparency control for the footer row, passing false.
        TransparencyEvent.show(ColourTarget.FOOTER_ROW, false);
    }

}
