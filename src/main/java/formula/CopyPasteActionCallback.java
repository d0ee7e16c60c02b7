/*
 * Handles a contextual action mode for copy, paste and cut. When the mode starts it inflates the
 * menu; each time it is prepared, paste is enabled only if the clipboard holds text. A tapped item
 * becomes a ClipboardEvent posted on the supplied event bus, after which the mode is closed.
 */
package formula;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.valroro.o2.api.R;

public final class CopyPasteActionCallback implements ActionMode.Callback {
    private ActionMode actionMode = null;
    private final EventBus eventBus;
    private final TextClipboardManager clipboard;

    public CopyPasteActionCallback(EventBus eventBus, TextClipboardManager clipboard)
    {
        this.eventBus = eventBus;
        this.clipboard = clipboard;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode actionmode, MenuItem actionmenuitem)
    {
        // Each id is tested on its own. A tap that matches none of the three leaves this false, so
        // the mode stays open and the click is reported as not handled.
        boolean eventOccurred = false;
        if (actionmenuitem.getItemId() == R.id.o2__menu_copy)
        {
            eventBus.post(new ClipboardEvent(ClipboardAction.COPY));
            eventOccurred = true;
        }
        if (actionmenuitem.getItemId() == R.id.o2__menu_paste)
        {
            eventBus.post(new ClipboardEvent(ClipboardAction.PASTE));
            eventOccurred = true;
        }
        if (actionmenuitem.getItemId() == R.id.o2__menu_cut)
        {
            eventBus.post(new ClipboardEvent(ClipboardAction.CUT));
            eventOccurred = true;
        }
        
        if (eventOccurred)
            actionmode.finish();
    
        return eventOccurred;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionmode, Menu menu)
    {
        actionmode.getMenuInflater().inflate(R.menu.o2__copypaste, menu);
        actionMode = actionmode;
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionmode)
    {
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionmode, Menu menu)
    {
        boolean hasTextContent =  clipboard.hasTextContent();
        menu.findItem(R.id.o2__menu_paste).setEnabled(hasTextContent);
        // The paste item's enabled state has already been set on the menu; the false return is
        // what the framework receives from this call.
        return false;
    }    
}
