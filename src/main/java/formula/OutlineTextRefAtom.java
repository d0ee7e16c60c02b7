/*
 * Holds one 4-byte index, textRefId, read with readIndex and written with writeIndex. getCount
 * adds those 4 bytes to the base count, and releasing frees nothing.
 */
package formula;

final class OutlineTextRefAtom extends LineStyle {
    public int textRefId;

    public OutlineTextRefAtom() {
        super((byte) 0, '\0', (char) RecordTypes.RT_OutlineTextRefAtom.code);
        textRefId = 0;
        textRefId = 0;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readBody(ByteArraySource input, IdCounter context) {
        textRefId = CurrencyData.readIndex(input);
        return true;
    }

    @Override
    public final int getCount() {
        return super.getCount() + 4;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter output, IdCounter context) {
        return CurrencyData.writeIndex(output, textRefId);
    }
}
