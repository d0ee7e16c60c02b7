/*
 * Click handler that asks its ShapeZOrderPage, through the static requestZOrderChange, to apply
 * the move-backward z-order action.
 */
package formula;

import android.view.View;

import com.valroro.infopopover.ShapeZOrderPage;

public final class ZOrderBackwardListener implements View.OnClickListener
{
    private ShapeZOrderPage page;
    
    public ZOrderBackwardListener(final ShapeZOrderPage page) {
        this.page = page;
    }
    
    @Override
    public final void onClick(final View view) {
        ShapeZOrderPage.requestZOrderChange(this.page, ZOrderAction._z_order_move_backward);
    }
}
