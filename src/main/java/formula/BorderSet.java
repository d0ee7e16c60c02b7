/*
 * Holds up to four LayoutMetrics border descriptions, one per side, and each may be null to mean
 * no border on that side. For copying, the object treats its four entries as its own: copyTo gives
 * the destination separate LayoutMetrics instances rather than sharing the source's, while
 * onReleased simply drops the references. CellFormat and FrameProps both deep-copy their BorderSet
 * through copyTo.
 */
package formula;

public final class BorderSet extends DocumentLayoutHelper
{
    public BorderSet()
    {
        this.top = null;
        this.bottom = null;
        this.left = null;
        this.right = null;
    }

    public final void setTop(LayoutMetrics value)
    {
        top = value;
    }
    public final LayoutMetrics getTop()
    {
        return top;
    }
    public final void setBottom(LayoutMetrics value)
    {
        bottom = value;
    }
    public final LayoutMetrics getBottom()
    {
        return bottom;
    }
    public final void setLeft(LayoutMetrics value)
    {
        left = value;
    }
    public final LayoutMetrics getLeft()
    {
        return left;
    }
    public final void setRight(LayoutMetrics value)
    {
        right = value;
    }
    public final LayoutMetrics getRight()
    {
        return right;
    }

    /**
     * Only clears the references; the LayoutMetrics objects are not released here.
     */
    @Override
    public final void onReleased()
    {
        top = null;
        bottom = null;
        left = null;
        right = null;
    }

    /**
     * Copies one side at a time into dest; a null dest, or dest == this, makes the whole call do
     * nothing.
     */
    public final void copyTo(BorderSet dest )
    {
        if (this != dest && dest != null)
        {
            LayoutMetrics sourceBrd = top;
            // A missing source side also clears the destination side, so dest ends up with exactly
            // the sides this set has.
            if (sourceBrd == null)
                dest.top = null;
            else
            {
                // An existing destination object is reused and overwritten through copyInto; only
                // an empty side gets a fresh LayoutMetrics. For example, if dest.top and this.top
                // are both set, dest.top keeps the same instance and receives this.top's values.
                LayoutMetrics dstBrd =  dest.top;
                if (dstBrd == null)
                    dstBrd = new LayoutMetrics();
                dest.top = dstBrd;
                sourceBrd.copyInto(dstBrd);
            }
         }
         if (this != dest && dest != null)
         {
             LayoutMetrics sourceBrd = bottom;
             if (sourceBrd == null)
                 dest.bottom = null;
             else
             {
                 LayoutMetrics dstBrd =  dest.bottom;
                 if (dstBrd == null)
                     dstBrd = new LayoutMetrics();
                 dest.bottom = dstBrd;
                 sourceBrd.copyInto(dstBrd);
             }
          }
          if (this != dest && dest != null)
          {
              LayoutMetrics sourceBrd = left;
              if (sourceBrd == null)
                  dest.left = null;
              else
              {
                  LayoutMetrics dstBrd =  dest.left;
                  if (dstBrd == null)
                      dstBrd = new LayoutMetrics();
                  dest.left = dstBrd;
                  sourceBrd.copyInto(dstBrd);
              }
           }
           if (this != dest && dest != null)
           {
               LayoutMetrics sourceBrd = right;
               if (sourceBrd == null)
                   dest.right = null;
               else
               {
                   LayoutMetrics dstBrd =  dest.right;
                   if (dstBrd == null)
                       dstBrd = new LayoutMetrics();
                   dest.right = dstBrd;
                   sourceBrd.copyInto(dstBrd);
               }
            }
        }

    private LayoutMetrics top;
    private LayoutMetrics bottom;
    private LayoutMetrics left;
    private LayoutMetrics right;
}
