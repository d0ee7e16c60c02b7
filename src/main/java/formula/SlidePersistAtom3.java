package formula;

final class SlidePersistAtom3 extends ContainerBase {
    public int persistId = 0;
    public boolean shouldCollapse = false;
    public boolean nonOutlineData = false;
    public int textCount = 0;
    public int slideId = 0;

    public SlidePersistAtom3() {
        super((byte) 0, '\u0000', (char) RecordTypes.RT_SlidePersistAtom.code);
        this.persistId = 0;
        this.shouldCollapse = false;
        this.nonOutlineData = false;
        this.textCount = 0;
        this.slideId = 0;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readBody(ByteArraySource recordInput, IdCounter recordContext) {
        DrawingState docContext = (DrawingState) recordContext;
        this.persistId = CurrencyData.readUInt(recordInput);
        int flags = CurrencyData.readUInt(recordInput);
        this.shouldCollapse = (flags & 2) != 0;
        this.nonOutlineData = (flags & 4) != 0;
        this.textCount = CurrencyData.readInt(recordInput);
        this.slideId = CurrencyData.readUInt(recordInput);
        recordInput.skip(4);
        docContext.reserveShapeIndex(this.slideId);
        return true;
    }

    @Override
    public final boolean matchBody(ByteArrayWriter byteArrayWriter, IdCounter recordContext) {
        boolean matches = CurrencyData.writeInt32(byteArrayWriter, this.persistId);
        int flags = (this.shouldCollapse ? 2 : 0) | (this.nonOutlineData ? 4 : 0);
        return matches && CurrencyData.writeInt32(byteArrayWriter, flags)
                && CurrencyData.writeInt32(byteArrayWriter, this.textCount)
                && CurrencyData.writeInt32(byteArrayWriter, this.slideId)
                && CurrencyData.writeInt32(byteArrayWriter, 0);
    }
}
