/*
 * Applies the track-changes dialog. The spinner position is passed to
 * WordprocessorView.applyModeOf as the new mode. Only if the scroll view was editable before that
 * call are the author text, the track-changes checkbox and the author name written to the
 * document. The document is then marked changed, the views are updated and redrawn, the options
 * menu is rebuilt, and dialogClosed is called. An exception at any step is logged and reported
 * instead of thrown.
 */
package formula;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import citrix.android.util.Log;

import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;
import com.valroro.wordprocessor.WordprocessorView;

public final class TrackChangesClickListener implements DialogInterface.OnClickListener {

    /**
     * Initializes a new TrackChangesClickListener that applies the track changes settings from the specified dialog view to the specified Wordprocessor view.
     */
    public TrackChangesClickListener(WordprocessorView wordprocessor, View dialogView) {
        this.wordprocessor = wordprocessor;
        this.dialogView = dialogView;
    }

    private WordprocessorView wordprocessor;
    private View dialogView;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            DocumentEditor2 editor = WordprocessorView.scrollViewOf(wordprocessor).editor;
            // Editability is read before applyModeOf runs, so the mode change cannot alter which
            // branch runs below.
            boolean wasEnabled = WordprocessorView.scrollViewOf(wordprocessor).isEditable();
            Spinner spinner = (Spinner)citrix.android.view.View.findViewById(dialogView, R.id.o2__track_changes_spinner);
            int newState = spinner.getSelectedItemPosition();
            WordprocessorView.applyModeOf(wordprocessor, editor, newState);
            if (wasEnabled) {
                EditText authorText = (EditText)citrix.android.view.View.findViewById(dialogView, R.id.o2__author_text);
                wordprocessor.setDocumentTitle(authorText.getText().toString());
                CheckBox checkBox = (CheckBox)citrix.android.view.View.findViewById(dialogView, R.id.o2__track_changes);
                ((ShapeGroup)editor.getDocument()).changeExpanded(checkBox.isChecked());
                // The analytics event records the checkbox state that was just applied to the
                // document.
                if (checkBox.isChecked()) {
                    O2Log.analyticsEvent("Action", "Track changes turned on", null, null);
                } else {
                    O2Log.analyticsEvent("Action", "Track changes turned off", null, null);
                }
                // The author is read back through getAuthorName and passed to selectItem wrapped
                // in a StringValue.
                String author = wordprocessor.getAuthorName();
                ((ShapeGroup)editor.getDocument()).selectItem(new StringValue(author));
            }
            WordprocessorView.scrollViewOf(wordprocessor).setDocumentChanged(true);
            wordprocessor.updateScrollViews();
            // After the redraw, the context is cast to Activity to rebuild the options menu. A
            // context of another type throws ClassCastException, which the catch logs, and
            // dialogClosed is then not called.
            WordprocessorView.scrollViewOf(wordprocessor).requestRedraw();
            ((Activity)wordprocessor.getContext()).invalidateOptionsMenu();
            WordprocessorView.scrollViewOf(wordprocessor).dialogClosed();
        } catch (Exception e) {
            Log.e("WordprocessorView", "Failed to update track changes", e);
            O2Log.caughtException(e);
        }
    }

}
