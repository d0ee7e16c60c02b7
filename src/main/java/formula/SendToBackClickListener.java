/*
 * Click handler that asks the ShapeFormatPage it was built with for a move-to-back z-order change
 * on each click.
 */
package formula;

import android.view.View;

import com.valroro.infopopover.ShapeFormatPage;

public final class SendToBackClickListener implements View.OnClickListener {
    private ShapeFormatPage page;

    public SendToBackClickListener(ShapeFormatPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        ShapeFormatPage.requestZOrderChange(this.page, ZOrderAction._z_order_move_to_back);
    }
}
