/*
 * Maps a selected index to the page's negative-number style at that index and posts it as a change
 * event on the shared event bus.
 */
package formula;

import com.valroro.infopopover.CellTypePage;

public final class CellTypeListener implements IndexListener {

  private CellTypePage page;

  public CellTypeListener(CellTypePage page) {
    this.page = page;
  }

  @Override
  public final void accept(int index) {
    NegativeNumberStyle[] types = CellTypePage.negativeNumberStyles(page);
    CellTypePage.eventBus.post(
        new NumberFormatting(EventKind.CHANGE, null, null, types[index], null, null, null, null));
  }
}
