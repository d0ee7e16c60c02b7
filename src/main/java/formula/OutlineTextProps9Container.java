/*
 * Reads and writes the version-9 outline text properties container, a list of
 * OutlineTextProps9Entry items. Unlike the version-10 and version-11 containers, readBody counts
 * the remaining body bytes down by what each entry consumed, and stops when none remain or an
 * entry fails. getCount and writeBody walk the same list to total the sizes and re-emit the
 * entries.
 */
package formula;

final class OutlineTextProps9Container extends LineStyle {
    private ValueList children;

    public OutlineTextProps9Container() {
        super((byte) 0xF, '\0', (char) RecordTypes.RT_OutlineTextProps9.code);
        children = null;
        // The list is created up front and stays non-null until onReleased frees it.
        children = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        CurrencyData.clearList(children);
        if (children != null) {
            children.release();
            children = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource input, IdCounter context) {
        DrawingState ctx = (DrawingState) context;
        // For example, a body length of 30 with entries consuming 18 and then 12 bytes leaves 12
        // remaining and then 0, so exactly two entries are read.
        int remaining = style.length;
        boolean result = true;
        while (remaining > 0 && result) {
            OutlineTextProps9Entry entry = new OutlineTextProps9Entry();
            // The entry is listed before its read, so a failed entry still stays in the list and
            // is released with it.
            CurrencyData.addRecord(children, entry, false);
            int before = input.position;
            if (!result || !entry.read(input, ctx)) {
                result = false;
            } else {
                result = true;
            }
            // Bytes consumed by a failed read are still subtracted, and the loop then ends on the
            // false result rather than on a break.
            remaining -= input.position - before;
        }
        return result;
    }

    @Override
    public final int getCount() {
        int total = super.getCount();
        int count = CurrencyData.sizeOf(children);
        for (int i = 0; i < count; i++) {
            total += ((OutlineTextProps9Entry) CurrencyData.itemAt(children, i)).getSize();
        }
        return total;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter output, IdCounter context) {
        DrawingState ctx = (DrawingState) context;
        int count = CurrencyData.sizeOf(children);
        boolean result = true;
        for (int i = 0; i < count; i++) {
            OutlineTextProps9Entry entry = CurrencyData.itemAt(children, i);
            // The first failed write turns the result false and suppresses the remaining writes.
            result = result && entry.write(output, ctx);
        }
        return result;
    }
}
