/*
 * Ends a dialog from a button by cancelling it and then calling dialogClosed on the
 * wordprocessor's scroll view.
 */
package formula;

import android.content.DialogInterface;

import com.valroro.wordprocessor.WordprocessorView;

public final class CancelOnlyListener implements DialogInterface.OnClickListener {

    /**
     * Initializes a new CancelOnlyListener that invokes the specified Wordprocessor view.
     */
    public CancelOnlyListener(WordprocessorView wordprocessor) {
        this.wordprocessor = wordprocessor;
    }

    private WordprocessorView wordprocessor;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button index is not read, so any button using this listener behaves the same.
        dialog.cancel();
        WordprocessorView.scrollViewOf(wordprocessor).dialogClosed();
    }

}
