/*
 * Forwards each click to the picker by calling selectView with the clicked view and true.
 */
package formula;

import android.view.View;

import com.valroro.infopopover.RadioButtonPicker;

public final class RadioPickerClickListener implements View.OnClickListener {
	private RadioButtonPicker picker;
	public RadioPickerClickListener(RadioButtonPicker p) {
		picker = p;
	}
	@Override
	public final void onClick(View view) {
		picker.selectView(view, true);
	}
}
