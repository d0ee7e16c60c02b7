/*
 * Turns a new 4-bit border mask into per-border change events. accept compares each of the low
 * four bits with the mask the page stored last and posts a BorderStyleEvent on the page's event
 * bus for each bit that differs. It then stores the new mask on the page for the next call.
 */
package formula;

import com.valroro.infopopover.CellFormatPage;

// ---------------------------------------------------------------------------
// Listener connecting index-changed events to its parent page, diffing
// changed border bits and broadcasting events.
// ---------------------------------------------------------------------------
public final class CellFormatListener2 implements IndexListener {
    private CellFormatPage page   = null;

    // -----------------------------------------------------------------------
    // Constructs a CellFormatListener2 targeting the given CellFormatPage.
    // -----------------------------------------------------------------------
    public CellFormatListener2(
        final CellFormatPage pPage
    ) {
        super();
        this.page   = pPage;
    }

    @Override()
    public final void accept(
        final int currentBorder
    ) {
        final LineStyle4   aNormal    = LineStyle4._ls_solid;
        // Only bits 0 to 3 are compared. With an old mask 0101 and a new mask 0110, bits 0 and 1
        // differ, so two events are posted: bit 0 with 0 and bit 1 with 1.
        for (int index = 0; index < 4; index++) {
            final int mask = 1 << index;
            if ((CellFormatPage.getStackPosition(this.page) & mask) != (currentBorder & mask)) {
                // The value is 1 when this border is now on and 0 when it is now off. The same
                // index picks the matching entry from the page's border type array, which must
                // hold at least four entries.
                final int set = (mask & currentBorder) > 0 ? 1 : 0;
                CellFormatPage.EVENT_BUS.post(new BorderStyleEvent(EventKind.CHANGE, StyleType.NORMAL, aNormal, Integer.valueOf(set), CellFormatPage.getBorderTypesStack2(this.page)[index]));
            }
        }
        // Stored after the loop so that every comparison uses the previous mask; passing the same
        // mask again posts nothing.
        CellFormatPage.setStackPosition(this.page, currentBorder);
    }
}
