/*
 * Maps a selected index to a horizontal alignment from the page's list and posts it as a CHANGE
 * AlignmentEvent on the page's shared event bus.
 */
package formula;

import com.valroro.infopopover.CellFormatPage;

public final class CellFormatListener implements IndexListener {

  private CellFormatPage page;

  public CellFormatListener(final CellFormatPage page) {
    this.page = page;
  }

  @Override
  public final void accept(final int index) {
    // index must lie within the page's alignment array, or the array access throws.
    final HorizontalAlign alignment =
        CellFormatPage.getHorizontalAlignments(this.page)[index];

    CellFormatPage.EVENT_BUS.post(
        new AlignmentEvent(
            EventKind.CHANGE,
            alignment,
            null));
  }
}
