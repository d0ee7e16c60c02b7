/*
 * Reads, sizes and writes a container record whose body is a run of OutlineTextProps10Entry items
 * held in the children list. readBody appends entries until the bytes consumed reach the header's
 * body length. getCount adds each entry's size to the base count, and writeBody emits the entries
 * in list order. onReleased clears and frees the list.
 */
package formula;

final class OutlineTextProps10Container extends LineStyle {
    private ValueList children;

    public OutlineTextProps10Container() {
        super((byte) 0xF, '\0', (char) RecordTypes.RT_OutlineTextProps10.code);
        children = null;
        // The list exists from construction until release, so read, size and write never see it
        // null before onReleased.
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
        int pos = input.position;
        DrawingState ctx = (DrawingState) context;
        boolean result = true;
        // The bound compares the bytes consumed since the body began against style.length. An
        // entry that reads past that length ends the loop without being reported as an error.
        while (input.position - pos < style.length) {
            OutlineTextProps10Entry entry = new OutlineTextProps10Entry();
            // The entry joins the list before it is read, so the list still owns and releases it
            // if reading fails.
            CurrencyData.addRecord(children, entry, false);
            if (!result || !entry.read(input, ctx)) {
                result = false;
                break;
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    public final int getCount() {
        int total = super.getCount();
        int count = CurrencyData.sizeOf(children);
        for (int i = 0; i < count; i++) {
            // The size is the base count plus each entry's own size. For example, entries of 20
            // and 16 bytes add 36.
            total += ((OutlineTextProps10Entry) CurrencyData.itemAt(children, i)).getSize();
        }
        return total;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter context, IdCounter context2) {
        DrawingState ctx = (DrawingState) context2;
        int count = CurrencyData.sizeOf(children);
        boolean result = true;
        for (int i = 0; i < count; i++) {
            OutlineTextProps10Entry entry = CurrencyData.itemAt(children, i);
            // Because of short-circuiting, once one write fails, no later entry is written,
            // although the loop keeps running to the end.
            result = result && entry.write(context, ctx);
        }
        return result;
    }
}
