package formula;

final class SlidePersistAtom3 extends ContainerBase {
    public int persistId = 0;
    public boolean dirtyFlag = false;
    public boolean compressedFlag = false;
    public int slideIdRef = 0;
    public int textCount = 0;

    public SlidePersistAtom3() {
        super((byte) 0, '\u0000', (char) RecordTypes.RT_SlidePersistAtom.code);
        this.persistId = 0;
        this.dirtyFlag = false;
        this.compressedFlag = false;
        this.slideIdRef = 0;
        this.textCount = 0;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean accepts(ByteArraySource recordInput, IdCounter recordContext) {
        DrawingState docContext = (DrawingState) recordContext;
        this.persistId = CurrencyData.readUInt(recordInput);
        int readUInt = CurrencyData.readUInt(recordInput);
        this.dirtyFlag = (readUInt & 2) != 0;
        this.compressedFlag = (readUInt & 4) != 0;
        this.slideIdRef = CurrencyData.readInt(recordInput);
        this.textCount = CurrencyData.readUInt(recordInput);
        recordInput.skip(4);
        docContext.reserveShapeIndex(this.textCount);
        return true;
    }

    @Override
    public final boolean matchBody(ByteArrayWriter byteArrayWriter, IdCounter recordContext) {
        boolean matches = CurrencyData.matchesInt(byteArrayWriter, this.persistId);
        int flags = (this.dirtyFlag ? 2 : 0) | (this.compressedFlag ? 4 : 0);
        return matches && CurrencyData.matchesInt(byteArrayWriter, flags)
                && CurrencyData.matchesCount(byteArrayWriter, this.slideIdRef)
                && CurrencyData.matchesInt(byteArrayWriter, this.textCount)
                && CurrencyData.matchesInt(byteArrayWriter, 0);
    }
}
