package formula;

import com.valroro.notes.BaseOfficeDocumentFrameView;

/**
 * Hold timer of a frame view that is not selected: when the finger stays down long enough, the
 * view is selected through its listener, as a tap would.
 */
public final class ViewFocusTask extends EmptyTimer
{
    private final BaseOfficeDocumentFrameView view;

    public ViewFocusTask(BaseOfficeDocumentFrameView outer, long delay, long period, BaseOfficeDocumentFrameView view)
    {
        super(delay, period);
        this.view = view;
    }

    @Override
    public final void onFinish()
    {
        if (view.listener != null)
            view.listener.onPrepare(view);
    }
}
