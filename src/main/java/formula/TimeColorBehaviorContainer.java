/*
 * Holds a color behavior: a flag word, then three conditions for start, end and repeat, each of
 * which hands its bytes to a child picked while reading. readBody, getCount and writeBody all
 * handle the parts in that same order.
 */
package formula;

final class TimeColorBehaviorContainer extends LineStyle
{
    public TimeFlagsBehavior origin;
    public TimeStartCondition startCondition;
    public TimeEndCondition endCondition;
    public TimeEndCondition repeatCondition;

    public TimeColorBehaviorContainer()
    {
        super((byte) 0, (char) 0x0, (char) RecordTypes.RT_TimeColorBehavior.code);
        origin = null;
        startCondition = null;
        endCondition = null;
        repeatCondition = null;
        // All four parts are created here, before any read.
        origin = new TimeFlagsBehavior();
        startCondition = new TimeStartCondition();
        endCondition = new TimeEndCondition();
        repeatCondition = new TimeEndCondition();
    }

    @Override
    public final void onReleased()
    {
        if (origin != null) {
            origin.release();
            origin = null;
        }
        if (startCondition != null) {
            startCondition.release();
            startCondition = null;
        }
        if (endCondition != null) {
            endCondition.release();
            endCondition = null;
        }
        if (repeatCondition != null) {
            repeatCondition.release();
            repeatCondition = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource dic, IdCounter collector)
    {
        boolean b = true;
        DrawingState ds = (DrawingState) collector;
        origin.readFlags(dic);
        // Each condition is matched only if every earlier one succeeded.
        b = b && startCondition.matchesChain(dic, ds);
        b = b && endCondition.matchesChain(dic, ds);
        b = b && repeatCondition.matchesChain(dic, ds);
        return b;
    }

    @Override
    public final int getCount()
    {
        int re = super.getCount();
        // Counts 4 bytes for the flag word, then each condition's child size, so the children must
        // have been set by a read first.
        re += 4;
        re += startCondition.child.size2();
        re += endCondition.child.size2();
        re += repeatCondition.child.size2();
        return re;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter out, IdCounter collector)
    {
        boolean b = true;
        DrawingState ds = (DrawingState) collector;
        // b starts from writeFlags, and each condition's child is then written in the same order
        // as it was read.
        b = origin.writeFlags(out);
        b = b && startCondition.matchesChild(out, ds);
        b = b && endCondition.matchesChild(out, ds);
        b = b && repeatCondition.matchesChild(out, ds);
        return b;
    }
}
