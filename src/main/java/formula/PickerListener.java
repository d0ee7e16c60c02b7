/*
 * Forwards each index it receives through the IndexListener callback to
 * HorizWheelPicker.dispatchIndex, for the picker passed as the constructor's second argument.
 */
package formula;

import com.valroro.infopopover.HorizWheelPicker;

public final class PickerListener implements IndexListener {

    private HorizWheelPicker picker;

    public PickerListener(HorizWheelPicker wheel, HorizWheelPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void accept(int index) {
        HorizWheelPicker.dispatchIndex(picker, index);
    }

}
