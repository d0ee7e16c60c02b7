/*
 * A CurveFrameView subclass whose constructor passes only the Context to its parent.
 */
package formula;

import android.content.Context;

import com.valroro.notes.CurveFrameView;

final class ShapeItemView extends CurveFrameView
{
    public ShapeItemView(ShapePickerAdapter adapter, Context context)
    {
        super(context);
    }
}
