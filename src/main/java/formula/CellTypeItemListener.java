/*
 * Turns a decimal-places picker selection into a NumberFormatting change event. The item at the
 * chosen index is parsed as an int and posted on the page's event bus, with only the decimal count
 * set.
 */
package formula;

import com.valroro.infopopover.CellTypePage;
import com.valroro.infopopover.RadioButtonPicker;

public final class CellTypeItemListener implements IndexListener
{
    private CellTypePage page;

    public CellTypeItemListener(final CellTypePage cellTypeView)
    {
        super();
        this.page=cellTypeView;
    }

    @Override
    public final void accept(final int i)
    {
        final RadioButtonPicker decimalPlacesPicker=CellTypePage.decimalPlacesPicker(this.page);
        final String item=decimalPlacesPicker.getItem(i);
        // Integer.parseInt throws NumberFormatException if the item text is not a decimal integer.
        final int intValue=Integer.parseInt(item);
        CellTypePage.eventBus.post(new NumberFormatting(EventKind.CHANGE,null,intValue,null,null,null,null,null));
    }
}
