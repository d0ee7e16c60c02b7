/*
 * Click handler for a horizontal wheel picker that calls selectNext when isRightToLeft reports
 * true for the picker and selectPrevious otherwise.
 */
package formula;

import android.view.View;

import com.valroro.infopopover.HorizWheelPicker;

public final class WheelPickerClickListener
implements View.OnClickListener
{
    private HorizWheelPicker picker;

    public WheelPickerClickListener(HorizWheelPicker picker)
    {
        // Every click acts on this same picker instance.
        this.picker = picker;
    }

    @Override
    public final void onClick(View view)
    {
        if (HorizWheelPicker.isRightToLeft(picker)) {
            HorizWheelPicker.selectNext(picker);
            return;
        }
        HorizWheelPicker.selectPrevious(picker);
    }
}
