/*
 * Click listener that requests a move-forward z-order change for the page it was built with,
 * whichever view was clicked.
 */
package formula;

import android.view.View;

import com.valroro.infopopover.ShapeLayoutPage;

public final class ZOrderForwardClickListener implements View.OnClickListener {
    public ZOrderForwardClickListener(final ShapeLayoutPage pageView) {
        page = pageView;
    }

    private ShapeLayoutPage page;

    @Override
    public final void onClick(View v) {
        ShapeLayoutPage.requestZOrderChange(page, ZOrderAction._z_order_move_forward);
    }

}
