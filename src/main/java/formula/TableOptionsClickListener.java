/*
 * On every click, whatever view was clicked, refreshes the given table options page through the
 * static TableOptionsPage.refreshTableOptions.
 */
package formula;

import android.view.View;

import com.valroro.infopopover.TableOptionsPage;

public final class TableOptionsClickListener implements View.OnClickListener {
   private TableOptionsPage page;

   public TableOptionsClickListener(TableOptionsPage page) {
      this.page = page;
   }

   @Override
   public final void onClick(View view) {
      TableOptionsPage.refreshTableOptions(this.page);
   }
}
