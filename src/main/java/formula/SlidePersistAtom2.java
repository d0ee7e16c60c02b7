package formula;

final class SlidePersistAtom2 extends LineStyle {
    public int slideIdentifier = 0;
    public boolean hasEdits = false;
    public int persistId = 0;

    public SlidePersistAtom2() {
        super((byte) 0x00, '\u0000', (char) RecordTypes.RT_SlidePersistAtom.code);
        this.slideIdentifier = 0;
        this.hasEdits = false;
        this.persistId = 0;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean accepts(final ByteArraySource byteArraySource, final IdCounter idCounter) {
        final DrawingState drawingState = (DrawingState) idCounter;
        this.slideIdentifier = CurrencyData.readInt(byteArraySource);
        this.hasEdits = ((CurrencyData.readInt(byteArraySource) & 0x4) != 0x0);
        byteArraySource.skip(4);
        this.persistId = CurrencyData.readInt(byteArraySource);
        byteArraySource.skip(4);
        drawingState.reservePictureIndex(this.persistId);
        return true;
    }

    @Override
    public final boolean allowsDrop(final ByteArrayWriter byteArrayWriter, final IdCounter idCounter) {
        boolean b = CurrencyData.writeInt(byteArrayWriter, this.slideIdentifier);
        final int n = this.hasEdits ? 4 : 0;
        b = (b && (CurrencyData.writeInt(byteArrayWriter, n) ? 1 : 0) != 0);
        b = (b && (CurrencyData.writeInt(byteArrayWriter, 0) ? 1 : 0) != 0);
        b = (b && (CurrencyData.writeInt(byteArrayWriter, this.persistId) ? 1 : 0) != 0);
        b = (b && (CurrencyData.writeInt(byteArrayWriter, 0) ? 1 : 0) != 0);
        return b;
    }
}
