/*
 * Bundles a TextHeaderAtom with a StyleTextProp11Record and handles them as one unit for reading,
 * writing and sizing. Both parts are created eagerly and released together. The header goes
 * through its full-record routines and the props through body-only routines, and a header failure
 * means the props part is never touched.
 */
package formula;

/**
 * Property list entry: header + StyleTextProp11Record.
 */
final class OutlineTextProps11Entry extends DocumentLayoutHelper {
    private TextHeaderAtom header;
    private StyleTextProp11Record props;

    public OutlineTextProps11Entry() {
        header = null;
        props = null;
        header = new TextHeaderAtom();
        props = new StyleTextProp11Record();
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
