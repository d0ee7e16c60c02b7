/*
 * Keeps a count and a list of ByteQuadFlags entries. readFrom reads a two-byte count and that many
 * entries; writeTo writes the stored count followed by every entry in the list; getLength gives 2
 * plus the entries' sizes. attachTo appends copies of a template's entries and takes its count,
 * and canAttach matches the count and then each entry in turn.
 */
package formula;

final class RecordArray extends TextNode
{
    /**
     * Set only by readFrom and attachTo. writeTo and canAttach use it as stored rather than
     * counting the list.
     */
    private short count;
    public ValueList entries;  // Records of ByteQuadFlags

    @Override
    public final void onReleased()
    {
        CurrencyData.clearItems(entries);
        if (entries != null) {
            entries.release();
            entries = null;
        }
    }

    public RecordArray()
    {
        count = 0;
        entries = CurrencyData.newList();
    }

    @Override
    public final boolean readFrom(CharCode code, DataReader buf, int len)
    {
        boolean result = true;
        count = CurrencyData.readShort(buf);
        // A negative count runs no iterations. New entries are appended after any already in the
        // list.
        for (short i = 0; i < count; i++) {
            ByteQuadFlags flags = new ByteQuadFlags();
            CurrencyData.appendItem(entries, flags, false);
            flags.readBytes(buf);
        }
        return result;
    }

    @Override
    public final int getLength(CharCode code)
    {
        // Two bytes for the count plus each entry, so three 4-byte entries give 2 + 12 = 14.
        int len = 2;
        for (int i = 0, cnt = CurrencyData.countItems(entries); i < cnt; i++) {
            ByteQuadFlags flags = (ByteQuadFlags)CurrencyData.itemAt(entries, i);
            len += flags.getByteLength();
        }
        return len;
    }

    @Override
    public final boolean writeTo(CharCode code, BinaryOutput buf)
    {
        boolean result = CurrencyData.writeShort(buf, count);
        for (int i = 0, cnt = CurrencyData.countItems(entries); i < cnt; i++) {
            ByteQuadFlags flags = (ByteQuadFlags)CurrencyData.itemAt(entries, i);
            result = result && flags.matchBytes(buf);
        }
        return result;
    }

    @Override
    public final TextNode createCopy()
    { return new RecordArray(); }

    @Override
    public final void attachTo(TextNode template)
    {
        super.attachTo(template);
        RecordArray t = (RecordArray)template;
        count = t.count;

        for (int i = 0, cnt = CurrencyData.countItems(t.entries); i < cnt; i++) {
            ByteQuadFlags flags = (ByteQuadFlags)((ByteQuadFlags)CurrencyData.itemAt(t.entries, i)).copy();
            CurrencyData.appendItem(entries, flags, false);
        }
    }

    @Override
    public final boolean canAttach(TextNode template)
    {
        boolean result = super.canAttach(template);
        RecordArray t = (RecordArray)template;
        result = result && count == t.count;

        if (result) {
            // Both lists must hold at least count entries, since items are fetched by index up to
            // count.
            for (int i = 0; i < count; i++) {
                ByteQuadFlags flags = (ByteQuadFlags)CurrencyData.itemAt(entries, i);
                ByteQuadFlags tFlags = (ByteQuadFlags)CurrencyData.itemAt(t.entries, i);
                result = result && flags.canAttach(tFlags);
            }
        }
        return result;
    }

} // RecordArray
