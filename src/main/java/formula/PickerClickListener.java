/*
 * Click handler that moves the wheel picker by one item: to the previous item when the picker
 * reports a right-to-left layout, otherwise to the next item.
 */
package formula;

import com.valroro.infopopover.HorizWheelPicker;

public final class PickerClickListener implements android.view.View.OnClickListener {

    private HorizWheelPicker picker;

    public PickerClickListener(HorizWheelPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onClick(android.view.View v) {
        if (HorizWheelPicker.isRightToLeft(picker))
        	HorizWheelPicker.selectPrevious(picker);
        else
        	HorizWheelPicker.selectNext(picker);
    }
}
