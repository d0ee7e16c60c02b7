/*
 * Sets the grid's adapter from the dialog's items, using the grid's own column count to size the
 * cells. As a Runnable, it can be posted to run later.
 */
package formula;

import android.view.LayoutInflater;
import android.widget.GridView;

final class SlidePickerGridSetup
  implements Runnable
{
  private InsertSlideDialog dialog;
  private GridView gridView;
  private LayoutInflater inflater;

  SlidePickerGridSetup(InsertSlideDialog dialog, GridView gridView, LayoutInflater inflater)
  {
    this.dialog = dialog;
    this.gridView = gridView;
    this.inflater = inflater;
  }

  @Override
  public final void run()
  {
    this.gridView.setAdapter(new SlidePickerAdapter(this.inflater, this.dialog.items, this.gridView.getNumColumns()));
  }
}
