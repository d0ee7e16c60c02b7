/*
 * Holds an animation value list as a run of value entries, read until the record's length is used
 * up. getCount and writeBody walk the entries in list order.
 */
package formula;

final class TimeAnimationValueListContainer extends LineStyle
{
    private ValueList entries;

    public TimeAnimationValueListContainer()
    {
        super((byte) 0xF, (char) 0x0, (char) RecordTypes.RT_TimeAnimationValueList.code);
        entries = null;
        entries = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased()
    {
        // Entries are cleared from the list before the list itself is released.
        CurrencyData.clearList(entries);
        if (entries != null) {
            entries.release();
            entries = null;
        }
    }

    // Reads entries until the current record's length is consumed.
    @Override
    public final boolean readBody(ByteArraySource dic, IdCounter collector)
    {
        DrawingState ds = (DrawingState) collector;
        boolean ret = true;
        for ( int size = this.style.length; ret && size > 0; ) {
            TimeAnimationValueEntry tavalue = new TimeAnimationValueEntry();
            // Each entry is added before it is read, so a failed read still leaves its partial
            // entry in the list.
            CurrencyData.addItem(entries, tavalue, false);
            int pos = dic.position;
            ret = ret && tavalue.read(dic, ds);
            int consumed = dic.position - pos;
            // Stopping when an entry consumes no bytes keeps a zero-length read from looping
            // forever.
            if (consumed <= 0) {
                break;
            }
            // For example, a length of 24 with entries consuming 12 bytes each ends after two
            // entries.
            size -= consumed;
        }
        return ret;
    }

    @Override
    public final  int getCount()
    {
        int iSize = super.getCount();
        for ( int i = 0, iCount = CurrencyData.sizeOf(entries); i < iCount; i++ ) {
            TimeAnimationValueEntry tavalue = (TimeAnimationValueEntry) CurrencyData.elementAt(entries, i);
            iSize += tavalue.getSize();
        }
        return iSize;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter out, IdCounter collector)
    {
        DrawingState ds = (DrawingState) collector;
        boolean ret = true;
        for ( int i = 0, iCount = CurrencyData.sizeOf(entries); i < iCount; i++ ) {
            TimeAnimationValueEntry tavalue = (TimeAnimationValueEntry) CurrencyData.elementAt(entries, i);
            ret = ret && tavalue.write(out, ds);
        }
        return ret;
    }
}
