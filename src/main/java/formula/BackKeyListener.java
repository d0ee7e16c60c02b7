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
        if(keyCode == 4 && documentFragment.dataFragment.canClose())
        {
            eventProcessed = true;
        } else
        if(keyCode == 4 && documentFragment.searchActionMode != null)
        {
            documentFragment.searchActionMode.finish();
            documentFragment.searchActionMode = null;
            eventProcessed = false;
        } else
        {
            eventProcessed = false;
        }
        return eventProcessed;
    }

    private EditingFragment documentFragment;
}
