/*
 * Handles the go-to-page dialog for a WordprocessorView: a found location moves the selection and
 * the vertical scroll to its section index, goToPage shows a toast built from the page-not-found
 * string with a one-based page number, and dismissal clears the pendingGoTo flag.
 */
package formula;

import android.content.Context;
import android.widget.Toast;

import com.valroro.o2.api.R;
import com.valroro.wordprocessor.WordprocessorView;

/**
 * Go to page dialog callback.
 */
public final class PageNavigationCallback extends GoToPageDialog {
    private WordprocessorView view;

    public PageNavigationCallback(WordprocessorView view, Context context, DocumentEditor2 editor) {
        super(context, editor);
        this.view = view;
    }

    @Override
    final void goToLocation(PageLayout pageNumber) {
        int charIndex = pageNumber.sectionIndex;
        WordprocessorView.getView(view).wordCountView =
                WordprocessorView.getView(view).wrapToScreen.items.size();
        WordprocessorView.getView(view).updateUndoRedoState();
        WordprocessorView.getView(view).selectPreviousResult(charIndex);
        // Keeps the current horizontal scroll and moves vertically to the value showWordCount
        // returns for the same section index, truncated to int.
        WordprocessorView.getView(view).scrollTo(
                WordprocessorView.getView(view).getScrollX(),
                (int) WordprocessorView.getView(view).showWordCount(charIndex));
    }

    @Override
    final void goToPage(int pageNumber) {
        Context context = view.getContext();
        // pageNumber is zero-based, so index 3 is shown as page 4.
        Toast.makeText(context,
                String.format(citrix.android.content.Context.getString(context, R.string.o2__page_not_found), pageNumber + 1),
                0).show();
    }

    @Override
    final void onDismissed() {
        WordprocessorView.getView(view).pendingGoTo = false;
    }
}
