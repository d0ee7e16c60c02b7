/*
 * Each time the dialog it is attached to is dismissed, for any reason, it makes the word-processor
 * view's scroll view call refreshDisplay.
 */
package formula;

import android.content.DialogInterface;

import com.valroro.wordprocessor.WordprocessorView;

/**
 * Dialog dismiss listener for toolbar options.
 */
public final class ToolbarDismissListener implements DialogInterface.OnDismissListener {
    private WordprocessorView view;

    public ToolbarDismissListener(WordprocessorView view) {
        this.view = view;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        WordprocessorView.scrollViewOf(view).refreshDisplay();
    }
}
