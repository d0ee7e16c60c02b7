/*
 * Each time the dialog it is attached to is dismissed, it makes the word-processor view's scroll
 * view call refreshDisplay, just as the toolbar dismiss listener does.
 */
package formula;

import android.content.DialogInterface;

import com.valroro.wordprocessor.WordprocessorView;

/**
 * Dialog dismiss listener for view options dialog.
 */
public final class ViewDismissListener implements DialogInterface.OnDismissListener {
    private WordprocessorView view;

    public ViewDismissListener(WordprocessorView view) {
        this.view = view;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        WordprocessorView.scrollViewOf(view).refreshDisplay();
    }
}
