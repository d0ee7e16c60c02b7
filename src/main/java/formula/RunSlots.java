/*
 * A fixed set of twelve named slots, each holding a reference to a RunSpan or null. The slots are
 * independent: each setter replaces only its own slot, nothing checks for duplicates, and one span
 * may sit in several slots at once. The spans are only referenced, not owned, so neither the
 * setters nor onReleased release the span objects they drop.
 */
package formula;

final class RunSlots extends DocumentLayoutHelper
{
    /**
     * Every slot starts empty, and a getter returns null until its setter has been called with a
     * span.
     */
    public RunSlots()
    {
        first = null;
        second = null;
        third = null;
        fourth = null;
        fifth = null;
        sixth = null;
        seventh = null;
        eighth = null;
        ninth = null;
        tenth = null;
        eleventh = null;
        twelfth = null;
    }

    /**
     * Passing null empties the slot; the previous span is simply dropped.
     */
    public final void setFirst(RunSpan value)
    {
        first = value;
    }
    /**
     * Returns the stored reference itself, so changes made through it are seen by every holder of
     * the same span.
     */
    public final RunSpan getFirst()
    {
        return first;
    }
    public final void setSecond(RunSpan value)
    {
        second = value;
    }
    public final RunSpan getSecond()
    {
        return second;
    }
    public final void setThird(RunSpan value)
    {
        third = value;
    }
    public final RunSpan getThird()
    {
        return third;
    }
    public final void setFourth(RunSpan value)
    {
        fourth = value;
    }
    public final RunSpan getFourth()
    {
        return fourth;
    }
    public final void setFifth(RunSpan value)
    {
        fifth = value;
    }
    public final RunSpan getFifth()
    {
        return fifth;
    }
    public final void setSixth(RunSpan value)
    {
        sixth = value;
    }
    public final RunSpan getSixth()
    {
        return sixth;
    }
    public final void setSeventh(RunSpan value)
    {
        seventh = value;
    }
    public final RunSpan getSeventh()
    {
        return seventh;
    }
    public final void setEighth(RunSpan value)
    {
        eighth = value;
    }
    public final RunSpan getEighth()
    {
        return eighth;
    }
    public final void setNinth(RunSpan value)
    {
        ninth = value;
    }
    public final RunSpan getNinth()
    {
        return ninth;
    }
    public final void setTenth(RunSpan value)
    {
        tenth = value;
    }
    public final RunSpan getTenth()
    {
        return tenth;
    }
    public final void setEleventh(RunSpan value)
    {
        eleventh = value;
    }
    public final RunSpan getEleventh()
    {
        return eleventh;
    }
    public final void setTwelfth(RunSpan value)
    {
        twelfth = value;
    }
    public final RunSpan getTwelfth()
    {
        return twelfth;
    }

    /**
     * Clears all twelve slots so that the released object no longer keeps the spans reachable; the
     * spans themselves stay usable by their other holders.
     */
    @Override
    public final void onReleased()
    {
        first = null;
        second = null;
        third = null;
        fourth = null;
        fifth = null;
        sixth = null;
        seventh = null;
        eighth = null;
        ninth = null;
        tenth = null;
        eleventh = null;
        twelfth = null;
    }

    private RunSpan first;//dsf_ref - don't free
    private RunSpan second;//dsf_ref - don't free
    private RunSpan third;//dsf_ref - don't free
    private RunSpan fourth;//dsf_ref - don't free
    private RunSpan fifth;//dsf_ref - don't free
    private RunSpan sixth;//dsf_ref - don't free
    private RunSpan seventh;//dsf_ref - don't free
    private RunSpan eighth;//dsf_ref - don't free
    private RunSpan ninth;//dsf_ref - don't free
    private RunSpan tenth;//dsf_ref - don't free
    private RunSpan eleventh;//dsf_ref - don't free
    private RunSpan twelfth;//dsf_ref - don't free
}
