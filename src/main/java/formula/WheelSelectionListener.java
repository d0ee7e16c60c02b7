package formula;

import com.valroro.infopopover.HorizWheelPicker;

/**
 * Passes the index that the wheel settles on to the listeners of the picker that holds it.
 */
public final class WheelSelectionListener implements IndexListener {
    private final HorizWheelPicker picker;

    public WheelSelectionListener(HorizWheelPicker owner, HorizWheelPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void accept(int idx) {
        HorizWheelPicker.dispatchIndex(picker, idx);
    }
}
