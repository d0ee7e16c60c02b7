/*
 * Holds an interactive-info record body of fixed layout: two 32-bit references, three enum bytes,
 * a flag byte carrying four booleans, a link-target byte and three padding bytes. readBody and
 * writeBody walk the fields in the same order, and getCount adds their 16 bytes to the base size.
 * Enum bytes are masked to unsigned before fromValue maps them.
 */
package formula;

final class InteractiveInfoAtom extends LineStyle {
    private int firstRef = 0;
    private int secondRef = 0;
    private InteractionAction action = InteractionAction.II_NoAction;
    private OverrideLevel overrideLevel = OverrideLevel.OV_Primary;
    private InteractionJump jump = InteractionJump.II_NoJump;
    private boolean flagBit1 = false;
    private boolean flagBit2 = false;
    private boolean flagBit4 = false;
    private boolean flagBit8 = false;
    private LinkTarget linkTarget = LinkTarget.LT_NextSlide;

    public InteractiveInfoAtom() {
        super((byte) 0, '\0', (char) RecordTypes.RT_InteractiveInfoAtom.code);
        this.firstRef = 0;
        this.secondRef = 0;
        this.action = InteractionAction.II_NoAction;
        this.overrideLevel = OverrideLevel.OV_Primary;
        this.jump = InteractionJump.II_NoJump;
        this.flagBit1 = false;
        this.flagBit2 = false;
        this.flagBit4 = false;
        this.flagBit8 = false;
        this.linkTarget = LinkTarget.LT_NextSlide;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readBody(ByteArraySource lpStream, IdCounter lpIdTable) {
        this.firstRef = CurrencyData.readInt(lpStream);
        this.secondRef = CurrencyData.readInt(lpStream);
        this.action = InteractionAction.fromValue(CurrencyData.readByte(lpStream) & 255);
        this.overrideLevel = OverrideLevel.fromValue(CurrencyData.readByte(lpStream) & 255);
        this.jump = InteractionJump.fromValue(CurrencyData.readByte(lpStream) & 255);
        // Only the low four bits are used; bits 4 to 7 of this byte are dropped on read and
        // written back as zero.
        byte nFlags = CurrencyData.readByte(lpStream);
        this.flagBit1 = (nFlags & 1) != 0;
        this.flagBit2 = (nFlags & 2) != 0;
        this.flagBit4 = (nFlags & 4) != 0;
        this.flagBit8 = (nFlags & 8) != 0;
        this.linkTarget = LinkTarget.fromValue(CurrencyData.readByte(lpStream) & 255);
        // The three padding bytes are skipped, not kept; writeBody writes them as zeros.
        lpStream.skip(3);
        return true;
    }

    @Override
    public final int getCount() {
        // 4 + 4 for the two references plus eight single bytes (action, override level, jump,
        // flags, link target, three padding): 16 in all.
        return super.getCount() + 4 + 4 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter lpStream, IdCounter lpIdTable) {
        // Each write runs only if the previous one succeeded, so the first failure stops the
        // record and false is returned.
        boolean ok = CurrencyData.writeInt(lpStream, this.firstRef);
        if (ok) {
            ok = CurrencyData.writeInt(lpStream, this.secondRef);
        }
        if (ok) {
            ok = CurrencyData.writeByte(lpStream, (byte) this.action.value);
        }
        if (ok) {
            ok = CurrencyData.writeByte(lpStream, (byte) this.overrideLevel.value);
        }
        if (ok) {
            ok = CurrencyData.writeByte(lpStream, (byte) this.jump.value);
        }
        if (ok) {
            byte nFlags = 0;
            if (this.flagBit1) {
                // flagBit1 alone gives 1; with flagBit4 also set nFlags becomes 5.
                nFlags = (byte) 0 | 1;
            }
            if (this.flagBit2) {
                nFlags = (byte) (nFlags | 2);
            }
            if (this.flagBit4) {
                nFlags = (byte) (nFlags | 4);
            }
            if (this.flagBit8) {
                nFlags = (byte) (nFlags | 8);
            }
            ok = CurrencyData.writeByte(lpStream, nFlags);
        }
        if (ok) {
            ok = CurrencyData.writeByte(lpStream, (byte) this.linkTarget.value);
        }
        if (ok) {
            ok = CurrencyData.writeByte(lpStream, (byte) 0);
        }
        if (ok) {
            ok = CurrencyData.writeByte(lpStream, (byte) 0);
        }
        if (ok) {
            return CurrencyData.writeByte(lpStream, (byte) 0);
        }
        return ok;
    }
}
