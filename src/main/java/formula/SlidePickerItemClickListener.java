package formula;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Adds the chosen layout as a new slide at the dialog's insertion index, then closes the dialog.
 */
final class SlidePickerItemClickListener
  implements AdapterView.OnItemClickListener
{
  private InsertSlideDialog presenter;
  private GridView gridView;

  SlidePickerItemClickListener(InsertSlideDialog paramInsertSlideDialog, GridView paramGridView)
  {
    this.presenter = paramInsertSlideDialog;
    this.gridView = paramGridView;
  }

  @Override
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The adapter's items are CellRef values, so the clicked position maps straight to a layout
    // reference.
    CellRef localCellRef = (CellRef)this.gridView.getAdapter().getItem(paramInt);
    PlaceholderContainer localPlaceholderContainer = this.presenter.deck.addSlide(this.presenter.index, DocumentLayoutHelper.findLayoutForSlide(this.presenter.deck, localCellRef.index));
    // The created event is posted before the dismiss call, so listeners see the new slide while
    // the dialog is still open.
    EventBus.getInstance().post(new ObjectEvent(ObjectAction.CREATED, localPlaceholderContainer));
    this.presenter.dismiss();
  }
}
