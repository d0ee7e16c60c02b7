/*
 * Holds eleven boolean flags of the record whose type code is RT_PresentationAdvisorFlags9Atom,
 * moving them to and from a single int body. readBody reads the int through CurrencyData.readInt
 * and takes one bit per flag, flagA from bit value 1 up to flagK from 1024; writeBody packs them
 * back in that same order with CurrencyData.writeInt. A read followed by a write therefore
 * reproduces the low eleven bits, while any higher bits of the read int are not kept and are
 * written as zero.
 */
package formula;

final class BitFlagsRecord extends LineStyle {
    private boolean flagA = false;
    private boolean flagB = false;
    private boolean flagC = false;
    private boolean flagD = false;
    private boolean flagE = false;
    private boolean flagF = false;
    private boolean flagG = false;
    private boolean flagH = false;
    private boolean flagI = false;
    private boolean flagJ = false;
    private boolean flagK = false;

    public BitFlagsRecord() {
        super((byte) 0, (char) 0, (char) RecordTypes.RT_PresentationAdvisorFlags9Atom.code);
        flagA = false;
        flagB = false;
        flagC = false;
        flagD = false;
        flagE = false;
        flagF = false;
        flagG = false;
        flagH = false;
        flagI = false;
        flagJ = false;
        flagK = false;
    }

    @Override
    public final void onReleased() {
        // no-op
    }

    @Override
    public final boolean readBody(ByteArraySource source, IdCounter counter) {
        // Each flag is one bit of this int; for example a value of 5 sets flagA and flagC and
        // clears the other nine. The method returns true without checking what readInt did.
        int flags = CurrencyData.readInt(source);
        this.flagA = (flags & 1) != 0;
        this.flagB = (flags & 2) != 0;
        this.flagC = (flags & 4) != 0;
        this.flagD = (flags & 8) != 0;
        this.flagE = (flags & 16) != 0;
        this.flagF = (flags & 32) != 0;
        this.flagG = (flags & 64) != 0;
        this.flagH = (flags & 128) != 0;
        this.flagI = (flags & 256) != 0;
        this.flagJ = (flags & 512) != 0;
        this.flagK = (flags & 1024) != 0;
        return true;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter writer, IdCounter counter) {
        // Rebuilds the int in the same bit order that readBody reads. For example, flagA and flagC
        // set with the rest clear gives 1 | 4 = 5.
        int first = this.flagA ? 1 : 0;
        int flags = first | (this.flagB ? 2 : 0) | (this.flagC ? 4 : 0) | (this.flagD ? 8 : 0) | (this.flagE ? 16 : 0) | (this.flagF ? 32 : 0) | (this.flagG ? 64 : 0) | (this.flagH ? 128 : 0) | (this.flagI ? 256 : 0) | (this.flagJ ? 512 : 0);
        // flagK's bit 1024 is added in a second step, so allFlags is the OR of all eleven bits and
        // the result is whatever writeInt returns.
        int allFlags = flags | (this.flagK ? 1024 : 0);
        return CurrencyData.writeInt(writer, allFlags);
    }
}
