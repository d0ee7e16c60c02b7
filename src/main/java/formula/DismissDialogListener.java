/*
 * Dismisses a dialog from a button by cancelling it and then calling dialogClosed on the
 * wordprocessor's scroll view, whichever button was pressed.
 */
package formula;

import android.content.DialogInterface;

import com.valroro.wordprocessor.WordprocessorView;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    /**
     * Initializes a new DismissDialogListener that invokes the specified Wordprocessor view.
     */
    public DismissDialogListener(WordprocessorView wordprocessor) {
        this.wordprocessor = wordprocessor;
    }

    private WordprocessorView wordprocessor;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // The scroll view is notified after cancel, once the dialog has already been told to
        // close.
        WordprocessorView.scrollViewOf(wordprocessor).dialogClosed();
    }

}
