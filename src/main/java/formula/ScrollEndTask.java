package formula;

import com.valroro.notes.BaseOfficeDocumentFrameView;

/**
 * Long-press timer of a frame view: when it runs out without being cancelled, the press counts as
 * a long press, so the next move drags the shape.
 */
public final class ScrollEndTask extends EmptyTimer
{
    private final BaseOfficeDocumentFrameView view;

    public ScrollEndTask(BaseOfficeDocumentFrameView outer, long delay, long period, BaseOfficeDocumentFrameView view)
    {
        super(delay, period);
        this.view = view;
    }

    @Override
    public final void onFinish()
    {
        BaseOfficeDocumentFrameView.longPressed = true;
    }
}
