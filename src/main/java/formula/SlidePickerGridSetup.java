package formula;

import android.view.LayoutInflater;
import android.widget.GridView;

/**
 * Builds the slide picker adapter from the dialog's items once it runs, so the grid's column count
 * is read at run time rather than when this is created.
 */
final class SlidePickerGridSetup
  implements Runnable
{
  private InsertSlideDialog presenter;
  private GridView gridView;
  private LayoutInflater inflater;

  SlidePickerGridSetup(InsertSlideDialog paramInsertSlideDialog, GridView paramGridView, LayoutInflater paramLayoutInflater)
  {
    this.presenter = paramInsertSlideDialog;
    this.gridView = paramGridView;
    this.inflater = paramLayoutInflater;
  }

  @Override
  public final void run()
  {
    // The column count is read here because the adapter uses it to split the grid width between
    // cells.
    SlidePickerAdapter localSlidePickerAdapter = new SlidePickerAdapter(this.inflater, this.presenter.items, this.gridView.getNumColumns());
    this.gridView.setAdapter(localSlidePickerAdapter);
  }
}
