/*
 * Bridges a multi-choice dialog to the view's settings: each tick or untick posts a
 * ToggleEnabledEvent carrying the ViewOption at the clicked position and its new checked state.
 */
package formula;

import android.content.DialogInterface;

import com.valroro.wordprocessor.WordprocessorView;

import java.util.ArrayList;

/**
 * Multi-choice dialog click listener.
 */
public final class ChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    private WordprocessorView view;
    private ArrayList items;

    public ChoiceListener(WordprocessorView view, ArrayList items) {
        this.view = view;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // The dialog position indexes straight into items, so the list must be in the same order
        // as the dialog's entries.
        ViewOption item = (ViewOption)items.get(which);
        if (item != null) {
            WordprocessorView.settingsOf(view).post(new ToggleEnabledEvent(item, isChecked));
        }
    }
}
