/*
 * A text node holding a length, a separator char and an optional CriteriaPairRecord child that is
 * read using that length. readFrom builds the child only for a positive length. getLength reports
 * 6 header bytes plus the child's length, and writeTo writes the same header followed by the
 * child. attachTo copies another NestedRecord's fields, deep-copying its child.
 */
package formula;

final class NestedRecord extends TextNode {
    private int length;
    private char separator;
    private CriteriaPairRecord child;

    public NestedRecord() {
        length = 0;
        separator = 0;
        child = null;
    }

    @Override
    public final void onReleased() {
        if (child != null) {
            child.release();
        }
        child = null;
    }

    @Override
    public final TextNode createCopy() {
        return new NestedRecord();
    }

    @Override
    public final void attachTo(TextNode node) {
        super.attachTo(node);
        // node must be a NestedRecord, or the cast fails.
        NestedRecord other = (NestedRecord)node;
        length = other.length;
        separator = other.separator;
        child = null;
        if (other.child != null) {
            child = (CriteriaPairRecord)other.child.copy();
        }
    }

    public final boolean readFrom(CharCode code, DataReader reader) {
        boolean ok = true;
        child = null;
        int len = CurrencyData.readInt32(reader);
        length = len;
        separator = CurrencyData.readChar(reader);
        // A zero or negative length leaves child null, so only the header is written back.
        if (len > 0) {
            child = new CriteriaPairRecord();
            // On a failed child read, the partly read child stays attached and false is returned.
            if (!child.readFrom(code, reader, len)) {
                ok = false;
            }
        }
        return ok;
    }

    @Override
    public final int getLength(CharCode code) {
        // The 6 header bytes are the int length and the char separator that writeTo emits.
        int sz = 6;
        if (child != null) {
            sz = child.getLength(code) + 6;
        }
        return sz;
    }

    @Override
    public final boolean writeTo(CharCode code, BinaryOutput out) {
        boolean ok;
        if (CurrencyData.writeInt32(out, length) && CurrencyData.writeChar(out, separator)) {
            ok = true;
        } else {
            ok = false;
        }
        if (child != null) {
            if (ok && child.writeTo(code, out)) {
                ok = true;
            } else {
                ok = false;
            }
        }
        return ok;
    }
}
