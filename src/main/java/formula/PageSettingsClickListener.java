/*
 * Applies the paper size chosen in the page settings dialog. The spinner's selected position is
 * turned into a name by WordprocessorView.paperSizeName, that name is set as the wordprocessor's
 * default paper size, and the scroll view is then told that the dialog closed.
 */
package formula;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import citrix.android.util.Log;

import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;
import com.valroro.wordprocessor.WordprocessorView;

public final class PageSettingsClickListener implements DialogInterface.OnClickListener {

    /**
     * Initializes a new PageSettingsClickListener that applies the paper size chosen in the dialog view to the specified Wordprocessor.
     */
    public PageSettingsClickListener(WordprocessorView wordprocessor, View dialogView) {
        this.wordprocessor = wordprocessor;
        this.dialogView = dialogView;
    }

    private WordprocessorView wordprocessor;
    private View dialogView;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            Spinner spinner = (Spinner)citrix.android.view.View.findViewById(dialogView, R.id.o2__paper_sizes_spinner);
            // The position is passed straight to paperSizeName, so the order of the spinner's
            // items decides which name is chosen.
            String name = WordprocessorView.paperSizeName(spinner.getSelectedItemPosition());
            wordprocessor.setDefaultPaperSize(name);
            WordprocessorView.scrollViewOf(wordprocessor).dialogClosed();
        } catch (Exception e) {
            Log.e("WordprocessorView", "Failed to update page settings", e);
            O2Log.caughtException(e);
        }
    }

}
