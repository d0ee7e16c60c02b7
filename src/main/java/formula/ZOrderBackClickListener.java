/*
 * Click listener that requests a move-to-back z-order change for the page it was built with,
 * whichever view was clicked.
 */
package formula;

import android.view.View;

import com.valroro.infopopover.ShapeLayoutPage;

public final class ZOrderBackClickListener implements View.OnClickListener {
    public ZOrderBackClickListener(final ShapeLayoutPage pageView) {
        page = pageView;
    }

    private ShapeLayoutPage page;

    @Override
    public final void onClick(View v) {
        ShapeLayoutPage.requestZOrderChange(page, ZOrderAction._z_order_move_to_back);
    }

}
