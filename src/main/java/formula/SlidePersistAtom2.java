package formula;

final class SlidePersistAtom2 extends LineStyle {
    public int persistId = 0;
    public boolean nonOutlineData = false;
    public int slideId = 0;

    public SlidePersistAtom2() {
        super((byte) 0x00, '\u0000', (char) RecordTypes.RT_SlidePersistAtom.code);
        this.persistId = 0;
        this.nonOutlineData = false;
        this.slideId = 0;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readBody(final ByteArraySource byteArraySource, final IdCounter idCounter) {
        final DrawingState drawingState = (DrawingState) idCounter;
        this.persistId = CurrencyData.readInt(byteArraySource);
        this.nonOutlineData = ((CurrencyData.readInt(byteArraySource) & 0x4) != 0x0);
        byteArraySource.skip(4);
        this.slideId = CurrencyData.readInt(byteArraySource);
        byteArraySource.skip(4);
        drawingState.reservePictureIndex(this.slideId);
        return true;
    }

    @Override
    public final boolean writeBody(final ByteArrayWriter byteArrayWriter, final IdCounter idCounter) {
        boolean b = CurrencyData.writeInt(byteArrayWriter, this.persistId);
        final int n = this.nonOutlineData ? 4 : 0;
        b = (b && (CurrencyData.writeInt(byteArrayWriter, n) ? 1 : 0) != 0);
        b = (b && (CurrencyData.writeInt(byteArrayWriter, 0) ? 1 : 0) != 0);
        b = (b && (CurrencyData.writeInt(byteArrayWriter, this.slideId) ? 1 : 0) != 0);
        b = (b && (CurrencyData.writeInt(byteArrayWriter, 0) ? 1 : 0) != 0);
        return b;
    }
}
