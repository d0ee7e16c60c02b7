package formula;

import android.content.DialogInterface;

import com.valroro.wordprocessor.WordprocessorView;

public final class FindTextClickListener implements DialogInterface.OnClickListener {

    /**
     * Initializes a new FindTextClickListener that invokes the specified Wordprocessor view using the specified search text.
     */
    public FindTextClickListener(WordprocessorView wordprocessor, String searchText) {
        this.wordprocessor = wordprocessor;
        this.searchText = searchText;
    }

    private WordprocessorView wordprocessor;
    private String searchText;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Searches for the text captured when this listener was built; the dialog fields are not
        // read again here.
        WordprocessorView.settingsOf(wordprocessor).post(SearchEvent.search(searchText));
    }
}
