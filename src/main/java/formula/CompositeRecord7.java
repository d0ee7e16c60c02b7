/*
 * Holds a binary record made of two char-field records, one 16-bit word that packs four flags and
 * a 12-bit value, and a CellProperties body. flagC picks the body's type: ByteFlagsRecord when it
 * is set, CellStyleFlags otherwise. readFrom and writeTo handle the parts in the same order, and
 * getLength sums their lengths plus 2 for the packed word. attachTo copies every part from another
 * instance, canAttach compares them part by part, and createHandler returns a copy whose body is
 * turned into CellStyleFlags.
 */
package formula;

final class CompositeRecord7 extends TextNode {

    public CharFieldRecord handleA = null;
    public CharFieldRecord2 handleB = null;
    public boolean flagA = false;
    public boolean flagB = false;
    private boolean flagC = false;
    private boolean flagD = false;
    private int signedValue = 0;
    public CellProperties handle = null;

    public CompositeRecord7() {
        handleA = null;
        handleB = null;
        flagA = false;
        flagB = false;
        flagC = false;
        flagD = false;
        signedValue = 0;
        handle = null;
    }

    @Override
    public final void onReleased() {
        if (null != handleA) {
            handleA.release();
            handleA = null;
        }
        if (null != handleB) {
            handleB.release();
            handleB = null;
        }
        if (null != handle) {
            handle.release();
            handle = null;
        }
    }

    /**
     * Builds fresh sub-records holding width and height and sets the flags and value. The body
     * type is chosen by c, just as readFrom chooses it by flagC.
     */
    public final void initialize(char width, char height,
            boolean a, boolean b, boolean c,
            boolean d, int val) {
        handleA = new CharFieldRecord();
        handleA.value = width;
        handleB = new CharFieldRecord2();
        handleB.value = height;
        flagA = true;
        flagB = b;
        flagC = c;
        flagD = d;
        signedValue = val;
        handle = c
                ? new ByteFlagsRecord()
                : new CellStyleFlags();
    }

    @Override
    public final boolean readFrom(CharCode fmt, DataReader reader, int readerLen) {
        boolean success = true;
        this.handleA = new CharFieldRecord();
        handleA.load(reader);
        handleB = new CharFieldRecord2();
        handleB.read(reader);

        // low four bits are flags, the upper twelve bits hold the value
        char flags = CurrencyData.readChar2(reader);
        flagA = (flags & 1) != 0;
        flagB = (flags & 2) != 0;
        flagC = (flags & 4) != 0;
        flagD = (flags & 8) != 0;
        // For example, a word of 0x0035 sets flagA (bit 1) and flagC (bit 4), clears flagB and
        // flagD, and gives signedValue 3.
        signedValue = (0xfff0 & flags) >>> 4;

        // The body's type must follow flagC, so that the reader parses the layout that writeTo
        // produced for it.
        handle = !flagC
                ? new CellStyleFlags()
                : new ByteFlagsRecord();
        success = success && handle.readFrom(reader);
        return success;
    }

    @Override
    public final int getLength(CharCode fmt) {
        int length = 0;
        length += handleA.getByteLength();
        length += handleB.getByteLength();
        length += 2;
        length += handle.getLength(fmt);
        return length;
    }

    @Override
    public final boolean writeTo(CharCode fmt, BinaryOutput writer) {
        boolean success = true;
        success = success && handleA.save(writer);
        success = success && handleB.write(writer);
        char flags = 0;
        flags |= flagA ? 1 : 0;
        flags |= flagB ? 2 : 0;
        flags |= flagC ? 4 : 0;
        flags |= flagD ? 8 : 0;
        // Only the low 12 bits survive. A value of 0x1234 is stored as 0x234, and -1 is stored as
        // 0xfff, which readFrom returns as 4095.
        flags |= (signedValue & 0xfff) << 4;
        success = success && CurrencyData.writeCharAlias(writer, flags);
        success = success && handle.writeTo(fmt, writer);
        return success;
    }

    @Override
    public final TextNode createCopy() {
        // Returns an empty instance of the same type; attachTo fills in its fields.
        return new CompositeRecord7();
    }

    @Override
    public final void attachTo(TextNode other) {
        super.attachTo(other);
        // The cast requires other to be a CompositeRecord7, and its handleA, handleB and handle
        // must be non-null, because each one is copied.
        CompositeRecord7 copyFrom = (CompositeRecord7) other;
        handleA = (CharFieldRecord) copyFrom.handleA.copy();
        handleB = (CharFieldRecord2) copyFrom.handleB.copy();
        flagA = copyFrom.flagA;
        flagB = copyFrom.flagB;
        flagC = copyFrom.flagC;
        flagD = copyFrom.flagD;
        signedValue = copyFrom.signedValue;
        handle = (CellProperties) copyFrom.handle.copy();
    }

    @Override
    public final boolean canAttach(TextNode token) {
        // Every part must match, including the three sub-records through their own canAttach.
        boolean canBind = super.canAttach(token);
        CompositeRecord7 other = (CompositeRecord7) token;
        canBind = canBind && this.handleA.canAttach(other.handleA);
        canBind = canBind && this.handleB.canAttach(other.handleB);
        canBind = canBind && flagA == other.flagA;
        canBind = canBind && flagB == other.flagB;
        canBind = canBind && flagC == other.flagC;
        canBind = canBind && flagD == other.flagD;
        canBind = canBind && signedValue == other.signedValue;
        canBind = canBind && this.handle.canAttach(other.handle);
        return canBind;
    }

    /**
     * When flagC is set, the copy's body is rebuilt as CellStyleFlags attached from the old body.
     * The old body is released and flagC is cleared, so the flag bit written by writeTo agrees
     * with the body type.
     */
    public final CompositeRecord7 createHandler() {
        CompositeRecord7 record = (CompositeRecord7) copy();
        if (record.flagC) {
            CellStyleFlags flags = new CellStyleFlags();
            flags.attachTo(record.handle);
            if (record.handle != null) {
                record.handle.release();
                record.handle = null;
            }
            record.flagC = false;
            record.handle = flags;
        }
        return record;
    }
}
