/*
 * Holds an optional record table and a string payload, and moves them through one binary layout: a
 * 32-bit table size, the table bytes, then the payload only when style flag 512 is set. read
 * parses this layout, getSize measures it and find writes it, with charCode values of 1536 or more
 * choosing the payload format in each. setPayload releases the previous payload before storing a
 * new one.
 */
package formula;

final class ExtensionBlob extends TextNode {

    @Override
    public final TextNode createCopy()
    {
        return new ExtensionBlob();
    }

    @Override
    public final void attachTo(TextNode otherNode)
    {
        super.attachTo(otherNode);
        ExtensionBlob other = (ExtensionBlob)otherNode;
        // Cleared first so a source without a table leaves this node without one as well.
        table = null;
        if (other.table != null)
            table = (RecordTable2)other.table.copy();
        setPayload(other.payload);
    }

    public final boolean read(CharCode charCode, DataReader reader, TextStyleRecord style)
    {
        table = null;
        boolean headerOk = true;
        // the table is prefixed by its size as a 32-bit integer
        int recordSize = CurrencyData.readInt32(reader);
        // A size of zero or less means no table; headerOk stays true, so the payload step still
        // runs.
        if (recordSize > 0) {
            table = new RecordTable2();
            headerOk = table.readFrom(charCode, reader, recordSize);
        }

        if (headerOk && style.hasFlag(512)) {
            StringValue newPayload = ColorUtil.readPayload(charCode.code >= 1536, reader);
            setPayload(newPayload);
            if (newPayload != null)
                newPayload.release();
        }

        return headerOk;
    }

    public final int getSize(CharCode charCode, TextStyleRecord style)
    {
        // The 4-byte size prefix is always counted, even with no table; for example, no table and
        // flag 512 clear gives 4.
        int len = 4;
        if (table != null)
            len += table.getLength(charCode);
        if (style.hasFlag(512))
            len += ColorUtil.getPayloadSize(charCode.code >= 1536, payload, false);
        return len;
    }

    public final boolean find(CharCode charCode, BinaryOutput output, TextStyleRecord style)
    {
        boolean result = true;
        if (table == null) {
            // A zero size is written without a table, which read takes as no table.
            if (!CurrencyData.writeInt32(output, 0))
                result = false;
        } else
        if (!CurrencyData.writeInt32(output, table.getLength(charCode)) || !table.writeTo(charCode, output))
            result = false;
        // The payload is written only if the size and table steps succeeded.
        if (result && style.hasFlag(512))
            result = ColorUtil.writePayload(charCode.code >= 1536, payload, false, output);
        return result;
    }

    @Override
    public final void onReleased()
    {
        table = null;
        if (payload != null) {
            payload.release();
            payload = null;
        }
    }

    private void setPayload(StringValue newPayload)
    {
        if (payload != null) {
            payload.release();
            payload = null;
        }
        payload = CurrencyData.copyElcOrDefault(newPayload, true, TriBool._invalid_bool);
    }

    public ExtensionBlob()
    {
        table = null;
        // The payload starts as an empty value, not null.
        payload = new StringValue("");
    }

    private RecordTable2 table;
    private StringValue payload;
}
