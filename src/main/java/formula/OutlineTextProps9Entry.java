/*
 * Couples a TextHeaderAtom with a CompositeRecordList as one entry of the version-9 container. The
 * header is read and written as a whole record, the list through its body routines. && keeps the
 * list from being processed when the header step fails, and getSize sums both parts.
 */
package formula;

final class OutlineTextProps9Entry extends DocumentLayoutHelper {
    private TextHeaderAtom header;
    private CompositeRecordList props;

    public OutlineTextProps9Entry() {
        header = null;
        props = null;
        header = new TextHeaderAtom();
        props = new CompositeRecordList();
    }

    @Override
    public final void onReleased() {
        if (header != null) {
            header.release();
            header = null;
        }
        if (props != null) {
            props.release();
            props = null;
        }
    }

    public final boolean read(ByteArraySource input, DrawingState context) {
        return header.readRecord(input, context) && props.readBody(input, context);
    }

    public final int getSize() {
        return header.getCount() + props.getCount();
    }

    public final boolean write(ByteArrayWriter output, DrawingState context) {
        return header.writeRecord(output, context) && props.writeBody(output, context);
    }
}
