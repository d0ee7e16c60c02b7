/*
 * Moves the spinner to position 3 whenever the box becomes checked; unchecking leaves the
 * spinner's selection as it is.
 */
package formula;

import android.widget.CompoundButton;
import android.widget.Spinner;

import com.valroro.wordprocessor.WordprocessorView;

/**
 * Checkbox listener for spinner selection.
 */
public final class SpinnerCheckListener implements CompoundButton.OnCheckedChangeListener {
    private Spinner spinner;

    public SpinnerCheckListener(WordprocessorView view, Spinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            spinner.setSelection(3);
        }
    }
}
