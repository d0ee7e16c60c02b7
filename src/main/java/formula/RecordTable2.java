/*
 * Holds a record made of a required primary part and an optional secondary array part. readFrom
 * reads the secondary part only when the declared length exceeds the primary's length. getLength
 * and writeTo include the secondary part only while it exists, so a record read without extra
 * bytes is written back without them.
 */
package formula;

final class RecordTable2 extends TextNode {
    private CompositeRecord9 primary = new CompositeRecord9();
    private ArrayRecord2 secondary = null;

    public RecordTable2() {
    }

    // Required overrides.
    @Override
    public final void onReleased() {
        // After release both parts are null, so a later read, length or write call throws
        // NullPointerException on primary.
        primary = null;
        secondary = null;
    }

    @Override
    public final TextNode createCopy() {
        return new RecordTable2();
    }

    @Override
    public final void attachTo(TextNode dst) {
        super.attachTo(dst);

        // Attach.
        RecordTable2 src = (RecordTable2)dst;
        {
            primary = null;
            CompositeRecord9 p = src.primary;
            if (p != null) {
                // Each part is replaced by the result of copy() on the source's part; a null part
                // in the source leaves null here.
                primary = (CompositeRecord9)p.copy();
            }
        }

        if (src.secondary == null) {
            secondary = null;
        } else {
            secondary = null;
            ArrayRecord2 p = src.secondary;
            if (p != null) {
                secondary = (ArrayRecord2)p.copy();
            }
        }   
    }

    @Override
    public final boolean readFrom(CharCode cc, DataReader dr, int nLen) {
        boolean bRet = true;

        if (primary.read(cc, dr) == false) {
            bRet = false;
        }

        int nValLen = primary.getLength(cc);
        // For example, a primary length of 10 with nLen 14 means four more bytes follow, so the
        // secondary part is read, reusing an existing one; with nLen 10 any existing secondary is
        // dropped.
        if (nLen > nValLen) {
            if (secondary == null) {
                secondary = new ArrayRecord2();
            }

            // A failed read of the secondary part makes the whole read fail.
            if (bRet) {
                if (secondary.readBody(dr) == false) {
                    bRet = false;
                }
            }
        } else {
            secondary = null;
        }

        return bRet;
    }

    @Override
    public final int getLength(CharCode cc) {
        int iRet = primary.getLength(cc);

        if (secondary != null) {
            iRet += secondary.getByteLength();
        }

        return iRet;
    }

    @Override
    public final boolean writeTo(CharCode cc, BinaryOutput bo) {
        boolean bRet = true;

        if (primary.writeTo(cc, bo) == false) {
            bRet = false;
        }

        if (secondary != null) {
            if (bRet) {
                if (secondary.writeBody(bo) == false) {
                    bRet = false;
                }
            }
        }

        return bRet;
    }
}
