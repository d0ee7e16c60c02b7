/*
 * Reads and writes an animate-behavior container: a fixed atom, an optional value list, up to
 * three string variants chosen by header instance, and a closing behavior container. readBody
 * reads one header ahead to decide which optional child comes next, and the header that ends the
 * optional parts is handed to the behavior. getCount and writeBody walk the same children in the
 * same order and skip those left null.
 */
package formula;

final class TimeAnimateBehaviorContainer extends LineStyle
{
    private TimeAnimateBehaviorAtom atom;
    private TimeAnimationValueListContainer valueList;
    private StringVariant valueOne;
    private StringVariant valueTwo;
    private StringVariant valueThree;
    public TimeBehaviorContainer behavior;

    public TimeAnimateBehaviorContainer()
    {
        super((byte) 0xF, (char) 0x0, (char) RecordTypes.RT_TimeAnimateBehaviorContainer.code);
        atom = null;
        valueList = null;
        valueOne = null;
        valueTwo = null;
        valueThree = null;
        behavior = null;
        // The atom and behavior exist from construction on, while the value list and variants are
        // created only when readBody meets their headers.
        atom = new TimeAnimateBehaviorAtom();
        valueList = null;
        valueOne = null;
        valueTwo = null;
        valueThree = null;
        behavior = new TimeBehaviorContainer();
    }

    @Override
    public final void onReleased()
    {
        // Each child is released and its field cleared, so a second call does nothing.
        if (atom != null) {
            atom.release();
            atom = null;
        }
        if (valueList != null) {
            valueList.release();
            valueList = null;
        }
        if (valueOne != null) {
            valueOne.release();
            valueOne = null;
        }
        if (valueTwo != null) {
            valueTwo.release();
            valueTwo = null;
        }
        if (valueThree != null) {
            valueThree.release();
            valueThree = null;
        }
        if (behavior != null) {
            behavior.release();
            behavior = null;
        }
    }

    // Optional child records are recognised by the type and instance of the next header.
    @Override
    public final boolean readBody(ByteArraySource dic, IdCounter collector)
    {
        boolean b = true;
        DrawingState ds = (DrawingState) collector;
        // A failed atom read leaves b false, which skips the header read and every later child
        // read.
        b = atom.readContents(dic, ds) && b;
        final BorderSpec ftyrec = new BorderSpec();
        if (b) {
            ftyrec.read(dic);
        }
        // The value list is recognised by record type alone, and after it the next header is read
        // for the variant loop.
        if (ftyrec.recordType == (char) RecordTypes.RT_TimeAnimationValueList.code) {
            valueList = new TimeAnimationValueListContainer();
            valueList.setHeader(ftyrec);
            b = b && valueList.readBody(dic, ds);
            if (b) {
                ftyrec.read(dic);
            }
        }
        while (b && ftyrec.recordType == (char) RecordTypes.RT_TimeVariant.code) {
            // Instance 1, 2 or 3 fills valueOne, valueTwo or valueThree. Each pass ends by reading
            // the next header, so the loop runs while variant headers keep coming.
            if (((char) 0x1) == ftyrec.instance) {
                valueOne = new StringVariant();
                valueOne.setHeader(ftyrec);
                b = b && valueOne.readBody(dic, ds);
            } else if (((char) 0x2) == ftyrec.instance) {
                valueTwo = new StringVariant();
                valueTwo.setHeader(ftyrec);
                b = b && valueTwo.readBody(dic, ds);
            } else if (((char) 0x3) == ftyrec.instance) {
                valueThree = new StringVariant();
                valueThree.setHeader(ftyrec);
                b = b && valueThree.readBody(dic, ds);
            }
            if (b) {
                ftyrec.read(dic);
            }
        }
        // Whatever header ended the loop is taken as the behavior's header, so the behavior must
        // directly follow the last optional child.
        behavior.setHeader(ftyrec);
        b = b && behavior.readBody(dic, ds);
        ftyrec.release();
        return b;
    }

    @Override
    public final int getCount()
    {
        // The atom and behavior always count, and the optional children add to the total only when
        // present.
        int re = super.getCount() + atom.getCount();
        if (valueList != null) {
            re += valueList.getCount();
        }
        if (valueOne != null) {
            re += valueOne.getCount();
        }
        if (valueTwo != null) {
            re += valueTwo.getCount();
        }
        if (valueThree != null) {
            re += valueThree.getCount();
        }
        re += behavior.getCount();
        return re;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter out, IdCounter collector)
    {
        boolean b = true;
        // The order matches readBody, so a written record reads back into the same fields.
        b = atom.writeContents(out, collector) && b;
        if (valueList != null) {
            b = b && valueList.writeContents(out, collector);
        }
        if (valueOne != null) {
            b = b && valueOne.writeContents(out, collector);
        }
        if (valueTwo != null) {
            b = b && valueTwo.writeContents(out, collector);
        }
        if (valueThree != null) {
            b = b && valueThree.writeContents(out, collector);
        }
        b = b && behavior.writeContents(out, collector);
        return b;
    }
}
