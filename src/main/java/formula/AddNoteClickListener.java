/*
 * Handles the confirm button of the note dialog by reading the typed text and the chosen note type
 * from the dialog view and inserting a note into the document held by the wordprocessor's scroll
 * view. Position 0 calls resolveCell and position 1 calls addEndnote, both at the anchor cursor,
 * and both clear the selection. Position 2 calls createElement on the revision range and turns on
 * revision balloons. After the insert, the selection is pushed to the scroll view, notes are
 * marked changed, and the view is refreshed and told that the dialog closed.
 */
package formula;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import citrix.android.util.Log;

import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;
import com.valroro.wordprocessor.WordprocessorView;

public final class AddNoteClickListener implements DialogInterface.OnClickListener {

    /**
     * Initializes a new AddNoteClickListener that invokes the specified Wordprocessor using the specified dialog view, anchor, selection, and revision range.
     */
    public AddNoteClickListener(WordprocessorView wordprocessor, View dialogView, TextCursor anchor, DocumentEditor2 selection, TextRange revisionRange) {
        this.wordprocessor = wordprocessor;
        this.dialogView = dialogView;
        this.anchor = anchor;
        this.selection = selection;
        this.revisionRange = revisionRange;
    }

    private WordprocessorView wordprocessor;
    private View dialogView;
    private TextCursor anchor;
    private DocumentEditor2 selection;
    private TextRange revisionRange;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            EditText editText = (EditText)citrix.android.view.View.findViewById(dialogView, R.id.o2__note_text);
            Spinner spinner = (Spinner)citrix.android.view.View.findViewById(dialogView, R.id.o2__note_type_chooser);
            int ndx = spinner.getSelectedItemPosition();
            // The document is cast to ShapeGroup, so a document of another type throws
            // ClassCastException, which the catch below logs.
            ShapeGroup shapeGroup = (ShapeGroup)WordprocessorView.scrollViewOf(this.wordprocessor).editor.getDocument();
            StringValue text = new StringValue(editText.getText().toString());
            // The spinner position selects the kind of note to insert.
            switch (ndx)
            {
                case 0:
                    shapeGroup.resolveCell(this.anchor, text);
					selection.clearSelection();
                    break;

                case 1:
                    shapeGroup.addEndnote(this.anchor, text);
					selection.clearSelection();
                    break;

                case 2:
                    shapeGroup.createElement(this.revisionRange, text);
                    WordprocessorView.scrollViewOf(this.wordprocessor).showRevisionBalloons = true;
                    break;

                // Any other position inserts nothing but still runs every refresh step below.
                default:
                    break;
            }
            // This runs for every position, so the scroll view takes the editor's current
            // selection, whether or not it was cleared above.
            WordprocessorView.scrollViewOf(this.wordprocessor).setSelection(selection.selection, false);
			selection.pendingWrap = true;
			WordprocessorView.scrollViewOf(this.wordprocessor).setNotesChanged(true);
            this.wordprocessor.updateScrollViews();
            WordprocessorView.scrollViewOf(this.wordprocessor).requestRedraw();
            WordprocessorView.scrollViewOf(this.wordprocessor).dialogClosed();
        } catch (Exception e) {
            Log.e("WordprocessorView", "Failed to add a note", e);
            O2Log.caughtException(e);
        }
    }

}
