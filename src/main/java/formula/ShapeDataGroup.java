/*
 * Holds six SlideLinkHolder references in fixed named slots, each set and read independently; any
 * slot may be null.
 */
package formula;

final class ShapeDataGroup extends DocumentLayoutHelper
{
    public ShapeDataGroup()
    {
        first = null;
        second = null;
        third = null;
        fourth = null;
        fifth = null;
        sixth = null;
    }

    @Override
    public final void onReleased()
    {
        // Releasing only drops the six references; release is not called on the holders.
        first = null;
        second = null;
        third = null;
        fourth = null;
        fifth = null;
        sixth = null;
    }

    /**
     * Stores the reference as given. Nothing stops the same holder from being placed in several
     * slots or several groups.
     */
    public final void setFirst(SlideLinkHolder v)
    {
        first = v;
    }

    public final SlideLinkHolder getFirst()
    {
        return first;
    }

    public final void setSecond(SlideLinkHolder v)
    {
        second = v;
    }

    public final SlideLinkHolder getSecond()
    {
        return second;
    }

    public final void setThird(SlideLinkHolder v)
    {
        third = v;
    }

    public final SlideLinkHolder getThird()
    {
        return third;
    }

    public final void setFourth(SlideLinkHolder v)
    {
        fourth = v;
    }

    public final SlideLinkHolder getFourth()
    {
        return fourth;
    }

    public final void setFifth(SlideLinkHolder v)
    {
        fifth = v;
    }

    public final SlideLinkHolder getFifth()
    {
        return fifth;
    }

    public final void setSixth(SlideLinkHolder v)
    {
        sixth = v;
    }

    public final SlideLinkHolder getSixth()
    {
        return sixth;
    }

    private SlideLinkHolder first = null;
    private SlideLinkHolder second = null;
    private SlideLinkHolder third = null;
    private SlideLinkHolder fourth = null;
    private SlideLinkHolder fifth = null;
    private SlideLinkHolder sixth = null;
}
