/*
 * Click listener bound to one shape layout page. Every click passes that page and the
 * move-backward z-order action to the static requestZOrderChange, whatever view was clicked.
 */
package formula;

import android.view.View;

import com.valroro.infopopover.ShapeLayoutPage;

public final class ZOrderBackwardClickListener implements View.OnClickListener {

   private ShapeLayoutPage page = null;

   public ZOrderBackwardClickListener(ShapeLayoutPage page)
   {
      this.page = page;
   }

   @Override
   public final void onClick(View v)
   {
     ShapeLayoutPage.requestZOrderChange(page, ZOrderAction._z_order_move_backward);
   }
}
