/*
 * Click handler that asks the shape z-order page for the _z_order_move_to_back change.
 */
package formula;

import android.view.View;

import com.valroro.infopopover.ShapeZOrderPage;

public final class ZOrderBackClickListener2
  implements View.OnClickListener
{
  private ShapeZOrderPage page;

  public ZOrderBackClickListener2(ShapeZOrderPage page)
  {
    this.page = page;
  }

  @Override
  public final void onClick(View view)
  {
    ShapeZOrderPage.requestZOrderChange(this.page, ZOrderAction._z_order_move_to_back);
  }
}
