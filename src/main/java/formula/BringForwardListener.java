package formula;

import android.view.View;

import com.valroro.infopopover.ShapeFormatPage;

/**
 * Moves the page's shape one step forward on every click.
 */
public final class BringForwardListener implements View.OnClickListener {
    private final ShapeFormatPage page;

    public BringForwardListener(ShapeFormatPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        ShapeFormatPage.requestZOrderChange(page, ZOrderAction._z_order_move_forward);
    }
}
