package formula;

import com.valroro.iphone.CGPoint;
import com.valroro.notes.BaseOfficeDocumentFrameView;

/**
 * Posted by a frame view's tap: the view fills its popup menu (isShowing) and, when it has
 * entries, shows it at the tapped point.
 */
public final class PointTapTask implements Runnable
{
    private final BaseOfficeDocumentFrameView view;
    private final CGPoint point;

    public PointTapTask(BaseOfficeDocumentFrameView view, CGPoint point)
    {
        this.view = view;
        this.point = point;
    }

    @Override
    public final void run()
    {
        if (view.isShowing())
            view.showLoupeForPoint(point);
    }
}
