/*
 * Click handler that asks the shape format page given at construction for a move-to-front z-order
 * change on each click.
 */
package formula;

import android.view.View;

import com.valroro.infopopover.ShapeFormatPage;

public final class ZOrderFrontClickListener implements View.OnClickListener {

    private ShapeFormatPage page = null;

    public ZOrderFrontClickListener(ShapeFormatPage p_page) {
        page = p_page;
    }

    @Override
    public final void onClick(View view) {
        ShapeFormatPage.requestZOrderChange(page, ZOrderAction._z_order_move_to_front);
    }

}
