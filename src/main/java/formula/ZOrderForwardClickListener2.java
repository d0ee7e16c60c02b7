/*
 * On any click, requests the move-forward z-order change from the ShapeZOrderPage given at
 * construction; the clicked view itself is ignored.
 */
package formula;

import android.view.View;

import com.valroro.infopopover.ShapeZOrderPage;

public final class ZOrderForwardClickListener2 implements View.OnClickListener
{
    private ShapeZOrderPage page;

    public ZOrderForwardClickListener2(ShapeZOrderPage page)
    {
        this.page = page;
    }

    @Override
    public final void onClick(View view)
    {
        ShapeZOrderPage.requestZOrderChange(page, ZOrderAction._z_order_move_forward);
    }
}
