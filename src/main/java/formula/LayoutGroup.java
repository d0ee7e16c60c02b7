/*
 * A view group with an empty onLayout, so it never positions its children; laidOut is a public
 * flag it never changes itself.
 */
package formula;

import android.content.Context;
import android.view.ViewGroup;

public class LayoutGroup extends ViewGroup
{
    public boolean laidOut = false;

    
    public LayoutGroup(final Context context)
    {
        super(context);
    }

    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {}
}
