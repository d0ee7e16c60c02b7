/*
 * Turns an index into a number-format change: the ByteRange at that index in the item list is
 * posted on the page's event bus as a CHANGE event. Only when the page's cell type is date-time
 * does the event also carry the page's time format; otherwise that slot is null.
 */
package formula;

import com.valroro.infopopover.CellTypePage;

import java.util.ArrayList;

public final class CellTypeChangeListener implements IndexListener {
   private CellTypePage page;
   private ArrayList items;

   public CellTypeChangeListener(CellTypePage pg, ArrayList itemlist) {
      this.page = pg;
      this.items = itemlist;
   }

   @Override
   public final void accept(int index) {
      ByteRange range = (ByteRange)this.items.get(index);
      if (CellTypePage.cellType(this.page) == DataCategory._dct_date_time) {
         CellTypePage.eventBus.post(new NumberFormatting(EventKind.CHANGE, null, null, null, null, null, range, CellTypePage.timeFormat(this.page)));
      } else {
         CellTypePage.eventBus.post(new NumberFormatting(EventKind.CHANGE, null, null, null, null, null, range, null));
      }
   }
}
