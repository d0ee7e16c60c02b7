/*
 * Walks the frames whose settings apply to a shape, returning one per next() call: the shape
 * itself, then the ruler of its derived style, then the ruler of its alternate style, then the
 * rulers of that style's ancestors. Flags record which stages are finished, so the cursor makes
 * only one pass. next() returns null when a stage yields nothing.
 */
package formula;

class RunCursor extends DocumentLayoutHelper
{
    public RunCursor(FrameProps shape)
    {
        owner =  shape;
        started = false;
        topDone = false;
        bottomDone = false;
        cursorIndex  = 0;
    }

    @Override
    public void onReleased() 
    {
    }

    public final FrameProps next()
    {
        FrameProps result = null;//RESULT
        if (owner == null)
            return result;
        if (!started)
        {
            started = true;
            result = owner;
        }
        if (result == null && !bottomDone)
        {
            bottomDone = true;
            TextStyleState derived = owner.getDerivedStyle();
            if (derived != null)
                result = derived.getRuler();
        }
        if (result == null && !topDone)
        {
            topDone = true;
            TextStyleState style = owner.getAltStyle();
            if (style != null)
                result = style.getRuler();
        }
        // cursorIndex counts how many parents to climb from the alternate style, and each call
        // climbs one step further. For example, the second ancestor call makes two getParent calls
        // and so reaches the grandparent. A null parent sets cursorIndex to -1, which ends the
        // walk.
        if (result == null && cursorIndex != -1)
        {
            TextStyleState current = owner.getAltStyle();
            if (current != null)
            {
                cursorIndex++;
                int k = 0;
                for (; k != cursorIndex; k++)
                {
                    current = current.getParent();
                    if (current == null)
                        break;
                }
                if (current == null)
                    cursorIndex = -1;
                else
                    result = current.getRuler();
            }
        }
        return result;
    }

    private FrameProps owner ;//dsf_ref - don't free
    public boolean started;
    private boolean topDone;
    private boolean bottomDone;
    private int cursorIndex ;
}
