package formula;

import android.widget.CompoundButton;

import com.valroro.infopopover.CellTypePage;

// Posts a change event with the new checked state when the switch is toggled.
public final class CellTypeCheckListener implements CompoundButton.OnCheckedChangeListener
{
    public CellTypeCheckListener(CellTypePage owner) {
    }

    @Override
    public final void onCheckedChanged(CompoundButton aSwitch, boolean aChecked) {
        CellTypePage.eventBus.post(new NumberFormatting(EventKind.CHANGE, null, null, null, null, aChecked, null, null));
    }
}
