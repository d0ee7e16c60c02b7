package formula;

final class SlideViewInfoAtom extends ContainerBase {
    public byte snapToGrid = 0;
    public byte snapToShape = 0;

    public SlideViewInfoAtom() {
        super((byte) 0, '\u0000', (char) RecordTypes.RT_SlideViewInfoAtom.code);
        this.snapToGrid = 0;
        this.snapToShape = 0;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readBody(ByteArraySource recordInput, IdCounter recordContext) {
        recordInput.skip(1);
        this.snapToGrid = CurrencyData.readByte(recordInput);
        this.snapToShape = CurrencyData.readByte(recordInput);
        return true;
    }

    @Override
    public final boolean matchBody(ByteArrayWriter byteArrayWriter, IdCounter recordContext) {
        int matches;
        if (CurrencyData.writeByte(byteArrayWriter, (byte) 0)) {
            matches = 1;
        } else {
            matches = 0;
        }
        if (matches != 0 && CurrencyData.writeByte(byteArrayWriter, this.snapToGrid)) {
            matches = 1;
        } else {
            matches = 0;
        }
        return matches != 0 && CurrencyData.writeByte(byteArrayWriter, this.snapToShape);
    }
}
