/*
 * Detects the soft keyboard on each global layout pass by measuring how much of the root view lies
 * below the window's visible frame. It tells the fragment's document view when the keyboard
 * appears, disappears or changes height noticeably. The last measured height is kept in the
 * fragment through setLastSelection between passes.
 */
package formula;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import citrix.android.util.Log;

import com.valroro.o2.document.EditingFragment;

public final class KeyboardVisibilityListener
    implements android.view.ViewTreeObserver.OnGlobalLayoutListener
{

    public KeyboardVisibilityListener(EditingFragment fragment, View rootView)
    {
        keyboardShown = false;
        this.fragment = fragment;
        this.rootView = rootView;
        visibleFrame = new Rect();
    }

    public final void onGlobalLayout()
    {
        try
        {
            rootView.getWindowVisibleDisplayFrame(visibleFrame);
            int rootViewHeight = rootView.getRootView().getHeight();
            int bottom = visibleFrame.bottom;
            // More than 100px hidden below the visible frame counts as a shown keyboard
            boolean keyboardVisible = rootViewHeight - bottom > 100;
            // The view is told on a visibility flip, or when the hidden height moves more than 200
            // pixels from the stored value; e.g. root 1920 and bottom 1100 give 820, and a stored
            // 900 differs by 80, so no call.
            if(keyboardVisible != keyboardShown || Math.abs((rootViewHeight - bottom) - EditingFragment.getLastSelection(fragment)) > 200)
                EditingFragment.getDocumentView(fragment).onKeyboardChanged(keyboardVisible, rootViewHeight - bottom);
            EditingFragment.setLastSelection(fragment, rootViewHeight - bottom);
            keyboardShown = keyboardVisible;
        }
        catch(Exception e)
        {
            Log.e("OfficeFragment", "Failed to detect layout keyboard change", e);
        }
    }

    private boolean keyboardShown;
    private EditingFragment fragment;
    private View rootView;
    private final Rect visibleFrame;
}
