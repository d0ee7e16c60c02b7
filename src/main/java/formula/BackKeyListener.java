/*
 * Handles the back key for an editing fragment: it returns true (consumed) when the document view
 * reports it can close, or when an open search action mode can be ended instead; otherwise it
 * returns false so default handling runs.
 */
package formula;

import android.view.KeyEvent;
import android.view.View;

import com.valroro.o2.document.EditingFragment;

public final class BackKeyListener
    implements android.view.View.OnKeyListener
{

    public BackKeyListener(EditingFragment documentFragment)
    {
        this.documentFragment = documentFragment;
    }

    public final boolean onKey(View view, int keyCode, KeyEvent event)
    {
        boolean eventProcessed;
        // 4 is KeyEvent.KEYCODE_BACK
        if(keyCode == 4 && EditingFragment.getDocumentView(documentFragment).canClose())
        {
            eventProcessed = true;
        } else
        if(keyCode == 4 && EditingFragment.getSearchActionMode(documentFragment) != null)
        {
            // Finishing the search mode and clearing the fragment's stored reference means a later
            // back press no longer takes this branch.
            EditingFragment.getSearchActionMode(documentFragment).finish();
            EditingFragment.clearSearchActionMode(documentFragment, null);
            eventProcessed = true;
        } else
        {
            eventProcessed = false;
        }
        return eventProcessed;
    }

    private EditingFragment documentFragment;
}
