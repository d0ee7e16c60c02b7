package formula;

/**
 * Atom of version 0 and type RT_BroadcastDocInfo9Atom. It holds a 16-bit flags word, of which only
 * the low twelve bits are kept, followed by two vectors.
 */
final class BroadcastFlagsAtom extends LineStyle {
    private boolean bit0 = false;
    private boolean bit1 = false;
    private boolean bit2 = false;
    private boolean bit3 = false;
    private boolean bit4 = false;
    private boolean bit5 = false;
    private boolean bit6 = false;
    private boolean bit7 = false;
    private boolean bit8 = false;
    private boolean bit9 = false;
    private boolean bit10 = false;
    private boolean bit11 = false;
    private RecordAccumulator firstVector = null;
    private RecordAccumulator secondVector = null;

    @Override
    public final void onReleased() {
        if (firstVector != null) {
            firstVector.release();
            firstVector = null;
        }

        if (secondVector != null) {
            secondVector.release();
            secondVector = null;
        }

    }

    public BroadcastFlagsAtom() {
        super((byte) 0, (char) 0, (char) RecordTypes.RT_BroadcastDocInfo9Atom.code);
        this.bit0 = false;
        this.bit1 = false;
        this.bit2 = false;
        this.bit3 = false;
        this.bit4 = false;
        this.bit5 = false;
        this.bit6 = false;
        this.bit7 = false;
        this.bit8 = false;
        this.bit9 = false;
        this.bit10 = false;
        this.bit11 = false;
        this.firstVector = new RecordAccumulator();
        this.secondVector = new RecordAccumulator();
    }

    @Override
    public final boolean readBody(ByteArraySource source, IdCounter context) {
        boolean result = true;
        // Bits 12–15 are not stored, so writeBody always writes them back as zero.
        char flags = CurrencyData.readFlags(source);
        this.bit0 = (flags & 1) != 0;
        this.bit1 = (flags & 2) != 0;
        this.bit2 = (flags & 4) != 0;
        this.bit3 = (flags & 8) != 0;
        this.bit4 = (flags & 16) != 0;
        this.bit5 = (flags & 32) != 0;
        this.bit6 = (flags & 64) != 0;
        this.bit7 = (flags & 128) != 0;
        this.bit8 = (flags & 256) != 0;
        this.bit9 = (flags & 512) != 0;
        this.bit10 = (flags & 1024) != 0;
        this.bit11 = (flags & 2048) != 0;
        // The second vector is read only if the first one succeeded.
        boolean ok = this.firstVector.read(source);
        if (ok && this.secondVector.read(source)) {
            ok = result;
        } else {
            ok = false;
        }

        return ok;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter sink, IdCounter context) {
        // Rebuilds the flags word from the stored bits; for example, bit0 and bit3 set give 1 | 8
        // = 9.
        int flags = (this.bit0 ? 1 : 0)
                | (this.bit1 ? 2 : 0)
                | (this.bit2 ? 4 : 0)
                | (this.bit3 ? 8 : 0)
                | (this.bit4 ? 16 : 0)
                | (this.bit5 ? 32 : 0)
                | (this.bit6 ? 64 : 0)
                | (this.bit7 ? 128 : 0)
                | (this.bit8 ? 256 : 0)
                | (this.bit9 ? 512 : 0)
                | (this.bit10 ? 1024 : 0)
                | (this.bit11 ? 2048 : 0);
        boolean ok = CurrencyData.writeFlags(sink, (char) flags);
        // Same order as accepts: flags, first vector, second vector.
        return ok && this.firstVector.write(sink) && this.secondVector.write(sink);
    }
}
