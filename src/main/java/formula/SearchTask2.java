/*
 * Runs a text search off the UI thread: the first query string is matched against the document,
 * the raw hits are filtered by the search-option settings, and the filtered set goes back to the
 * view on completion. View and document are held weakly, so either may be gone by the time it is
 * needed; a missing document or view yields a null result, which is still delivered if the view is
 * still there.
 */
package formula;

import android.os.AsyncTask;

import com.valroro.o2.api.O2Settings;
import com.valroro.wordprocessor.WordprocessorView;

import java.lang.ref.WeakReference;

/**
 * AsyncTask for full-text search in document.
 */
public final class SearchTask2 extends AsyncTask {
    private final WeakReference viewRef;
    private final WeakReference documentRef;

    @Override
    public final Object doInBackground(Object[] search) {
        return this.searchInDocument((String[])search);
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.deliverResult((ShapeRangeFactory)result);
    }

    public SearchTask2(WordprocessorView view, ShapeGroup document) {
        this.viewRef = new WeakReference(view);
        this.documentRef = new WeakReference(document);
    }

    private ShapeRangeFactory searchInDocument(String... search) {
        ShapeGroup document = (ShapeGroup)documentRef.get();
        // A null document, no arguments, or a null or empty first string skip the search and
        // return null; strings after the first are ignored.
        if (document != null && search.length > 0 && search[0] != null && !search[0].isEmpty()) {
            ShapeRangeFactory results = document.createStyle(new StringValue(search[0]));
            // A cancel that arrives during createStyle skips filtering and returns null.
            if (!this.isCancelled()) {
                return this.filterMatches(results, search[0]);
            }
        }
        return null;
    }

    private void deliverResult(ShapeRangeFactory results) {
        // The base onPostExecute runs first, then the view, if still reachable, receives the
        // results together with this task.
        super.onPostExecute(results);
        WordprocessorView view = (WordprocessorView)viewRef.get();
        if (view != null) {
            view.onSearchResults(results, this);
        }
    }

    private ShapeRangeFactory filterMatches(ShapeRangeFactory results, String query) {
        WordprocessorView view = (WordprocessorView)viewRef.get();
        if (view == null) {
            return null;
        }
        ShapeRangeFactory filtered = new ShapeRangeFactory(null, (Document)documentRef.get());
        // Defaults when unset are case-sensitive on and match type 1, which accepts every hit.
        boolean caseSensitive = O2Settings.getSearchOptionsStringcase(
                view.getContext(), true);
        int matchType = O2Settings.getSearchOptionsType(
                view.getContext(), 1);
        // Hits are checked in their original order, so filtered keeps that order.
        for (int i = 0; i < results.propertyTable.size16(); i++) {
            ShapeRangeRecord match = (ShapeRangeRecord)results.propertyTable.get2(i);
            if (this.matchesOption(match, caseSensitive, matchType, query)) {
                filtered.addEntry(match);
            }
        }
        return filtered;
    }

    private boolean matchesOption(ShapeRangeRecord match, boolean caseSensitive, int matchType, String query) {
        boolean matches;
        switch (matchType) {
            // Type 1 accepts any hit, 2 needs whitespace or the document start before it, 3 needs
            // whitespace right after it, 4 needs no letter or digit on either side; any other
            // value rejects everything.
            case 1: matches = true; break;
            case 2: matches = this.startsWord(match); break;
            case 3: matches = this.endsWithWhitespace(match); break;
            case 4: matches = this.isWholeWord(match); break;
            default: matches = false; break;
        }
        // With case sensitivity on, a hit must also equal the query exactly as text, e.g. query
        // "Cat" rejects a hit spelled "cat".
        if (caseSensitive) {
            return query.contentEquals(this.extractText(match)) && matches;
        }
        return matches;
    }

    private boolean startsWord(ShapeRangeRecord match) {
        int start = match.range.start.absoluteOffset();
        // A hit at offset 0 starts the document, so it counts as starting a word.
        if (start != 0) {
            ShapeGroup document = (ShapeGroup)documentRef.get();
            return Character.isWhitespace(document.charAt(start - 1));
        }
        return true;
    }

    private boolean endsWithWhitespace(ShapeRangeRecord match) {
        int end = match.range.end.absoluteOffset();
        return Character.isWhitespace(((ShapeGroup)documentRef.get()).charAt(end));
    }

    private boolean isWholeWord(ShapeRangeRecord match) {
        TextCursor cursorA = match.range.start;
        TextCursor cursorB = match.range.end;
        int offsetA = cursorA.absoluteOffset();
        int offsetB = cursorB.absoluteOffset();
        ShapeGroup document = (ShapeGroup)documentRef.get();
        boolean isWholeWord;
        if (offsetA > 0 && Character.isLetterOrDigit(document.charAt(offsetA - 1))) {
            isWholeWord = false;
        } else {
            isWholeWord = true;
        }
        // The character after the hit is checked only when the end offset is below the extent
        // minus 1.
        if (isWholeWord && offsetB < document.store.getExtent() - 1 && Character.isLetterOrDigit(document.charAt(offsetB))) {
            isWholeWord = false;
        }
        return isWholeWord && isWholeWord;
    }

    private String extractText(ShapeRangeRecord match) {
        StringBuilder text = new StringBuilder();
        int start = match.range.start.absoluteOffset();
        int end = match.range.end.absoluteOffset();
        ShapeGroup document = (ShapeGroup)documentRef.get();
        // Copies characters from start up to, but not including, end.
        for (int i = start; i < end; i++) {
            text.append(document.charAt(i));
        }
        return text.toString();
    }
}
