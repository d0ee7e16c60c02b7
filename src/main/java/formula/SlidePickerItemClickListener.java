/*
 * When an entry in the slide picker grid is tapped, adds a slide at the dialog's index using the
 * layout found for that entry. It then posts a CREATED ObjectEvent on the shared event bus and
 * dismisses the dialog.
 */
package formula;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

final class SlidePickerItemClickListener
  implements AdapterView.OnItemClickListener
{
  private InsertSlideDialog dialog;
  private GridView gridView;

  SlidePickerItemClickListener(InsertSlideDialog dialog, GridView gridView)
  {
    this.dialog = dialog;
    this.gridView = gridView;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // The adapter's item at this position is a CellRef, and its index selects the layout for the
    // new slide.
    CellRef layoutRef = (CellRef)this.gridView.getAdapter().getItem(position);
    PlaceholderContainer slide = this.dialog.deck.addSlide(this.dialog.index, DocumentLayoutHelper.findLayoutForSlide(this.dialog.deck, layoutRef.index));
    EventBus.getInstance().post(new ObjectEvent(ObjectAction.CREATED, slide));
    this.dialog.dismiss();
  }
}
