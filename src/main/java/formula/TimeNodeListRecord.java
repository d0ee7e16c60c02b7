/*
 * Holds a list of time node entries read back to back until the record's length is used up.
 * getCount and writeBody walk the entries in list order.
 */
package formula;

final class TimeNodeListRecord extends LineStyle
{
    public ValueList entries;

    public TimeNodeListRecord()
    {
        super((byte) 0, (char) 0x0, (char) RecordTypes.RT_TextSpecialInfoAtom.code);
        entries = null;
        entries = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased()
    {
        // Entries are cleared before the list itself is released.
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
        boolean ret = true;
        int pos = dic.position;
        // The loop compares the bytes read since the start against the record length before each
        // entry, so the last entry may read past that length.
        for ( ; ret && (dic.position - pos) < this.style.length; ) {
            int start = dic.position;
            TimeNodeEntry tnentry = new TimeNodeEntry();
            ret = ret && tnentry.read(dic, (DrawingState) collector);
            // Each entry is added after it is read, so a failed read still adds its partial entry
            // before the loop stops.
            CurrencyData.addItem(entries, tnentry, false);
            // Breaking when an entry reads no bytes keeps a zero-length read from looping forever.
            if (dic.position <= start) {
                break;
            }
        }
        return ret;
    }

    @Override
    public final int getCount()
    {
        int iSize = super.getCount();
        for ( int i = 0, iCount = CurrencyData.sizeOf(entries); i < iCount; i++ ) {
            TimeNodeEntry tnentry = (TimeNodeEntry) CurrencyData.elementAt(entries, i);
            iSize += tnentry.getSize();
        }
        return iSize;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter out, IdCounter collector)
    {
        boolean ret = true;
        for ( int i = 0, iCount = CurrencyData.sizeOf(entries); i < iCount; i++ ) {
            TimeNodeEntry tnentry = (TimeNodeEntry) CurrencyData.elementAt(entries, i);
            ret = ret && tnentry.write(out, (DrawingState) collector);
        }
        return ret;
    }
}
