/*
 * Shows the wordprocessor's document statistics when the bound view is clicked; the clicked view
 * itself is not used.
 */
package formula;

import android.view.View;

import com.valroro.wordprocessor.WordprocessorView;

public final class ToolbarButtonListener implements View.OnClickListener {

    /**
     * Initializes a new ToolbarButtonListener that invokes the specified Wordprocessor view.
     */
    public ToolbarButtonListener(WordprocessorView wordprocessor) {
        this.wordprocessor = wordprocessor;
    }

    private WordprocessorView wordprocessor;

    @Override
    public final void onClick(View view) {
        wordprocessor.showDocumentStatistics();
    }

}
