package formula;

import android.widget.CompoundButton;

import com.valroro.infopopover.CellFormatPage;

/**
 * Asks for the selected cells' text wrapping to follow the switch.
 */
public final class WrapTextCheckListener implements CompoundButton.OnCheckedChangeListener {
    public WrapTextCheckListener(CellFormatPage page) {
    }

    @Override
    public final void onCheckedChanged(CompoundButton v, boolean checked) {
        CellFormatPage.EVENT_BUS.post(new WrapEvent(EventKind.CHANGE, checked));
    }
}
