/*
 * Reads and writes a behavior container: a fixed atom, an optional variant list, an optional
 * property list and a closing condition. readBody reads one header ahead after each part to decide
 * whether an optional child is present, and hands the header that ends the optional part to the
 * condition. getCount and writeBody follow the same order and skip null children.
 */
package formula;

final class TimeBehaviorContainer extends LineStyle
{
    private TimeBehaviorAtom atom;
    private VariantList listData;
    public BehaviorList propertyList;
    public SingleCondition tail;

    public TimeBehaviorContainer()
    {
        super((byte) 0xF, (char) 0x0, (char) RecordTypes.RT_TimeBehaviorContainer.code);
        atom = null;
        listData = null;
        propertyList = null;
        tail = null;
        // atom and tail exist from construction on, while listData and propertyList are created
        // only when readBody meets their headers.
        atom = new TimeBehaviorAtom();
        listData = null;
        propertyList = null;
        tail = new SingleCondition();
    }

    @Override
    public final void onReleased()
    {
        if (atom != null) {
            atom.release();
            atom = null;
        }
        if (listData != null) {
            listData.release();
            listData = null;
        }
        if (propertyList != null) {
            propertyList.release();
            propertyList = null;
        }
        if (tail != null) {
            tail.release();
            tail = null;
        }
    }

    // Optional child records are recognised by the type of the next header.
    @Override
    public final boolean readBody(ByteArraySource dic, IdCounter collector)
    {
        boolean b = true;
        DrawingState ds = (DrawingState) collector;
        b = atom.readContents(dic, ds) && b;
        final BorderSpec ftyrec = new BorderSpec();
        if (b) {
            ftyrec.read(dic);
        }
        // The variant list must come before the property list. If a property list comes first, a
        // variant list after it is not recognised here and its header goes to the tail.
        if (ftyrec.recordType == (char) RecordTypes.RT_TimeVariantList.code) {
            listData = new VariantList();
            listData.setHeader(ftyrec);
            b = b && listData.readBody(dic, ds);
            if (b) {
                ftyrec.read(dic);
            }
        }
        if (ftyrec.recordType == (char) RecordTypes.RT_TimePropertyList.code) {
            propertyList = new BehaviorList();
            propertyList.setHeader(ftyrec);
            b = b && propertyList.readBody(dic, ds);
            if (b) {
                ftyrec.read(dic);
            }
        }
        // The header that ended the optional part becomes the tail's header, so the condition must
        // follow directly.
        tail.setHeader(ftyrec);
        b = b && tail.readBody(dic, ds);
        ftyrec.release();
        return b;
    }

    @Override
    public final int getCount()
    {
        int re = super.getCount() + atom.getCount();
        if (listData != null) {
            re += listData.getCount();
        }
        if (propertyList != null) {
            re +=  propertyList.getCount();
        }
        re += tail.getCount();
        return re;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter out, IdCounter collector)
    {
        boolean b = true;
        // The write order matches the read order, so the output reads back the same way.
        b = atom.writeContents(out, collector) && b;
        if (listData != null) {
            b = b && listData.writeContents(out, collector);
        }
        if (propertyList != null) {
            b = b && propertyList.writeContents(out, collector);
        }
        b = b && tail.writeContents(out, collector);
        return b;
    }
}
