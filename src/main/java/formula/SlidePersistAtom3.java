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
        this.persistId = StreamUtil.readUInt(recordInput);
        int readUInt = StreamUtil.readUInt(recordInput);
        this.dirtyFlag = (readUInt & 2) != 0;
        this.compressedFlag = (readUInt & 4) != 0;
        this.slideIdRef = StreamUtil.readInt(recordInput);
        this.textCount = StreamUtil.readUInt(recordInput);
        recordInput.seek(4);
        docContext.reserveShapeIndex(this.textCount);
        return true;
    }

    @Override
    public final boolean matchBody(ByteArrayWriter byteArrayWriter, IdCounter recordContext) {
        boolean matches = StreamUtil.matchesInt(byteArrayWriter, this.persistId);
        int flags = (this.dirtyFlag ? 2 : 0) | (this.compressedFlag ? 4 : 0);
        return matches && StreamUtil.matchesInt(byteArrayWriter, flags)
                && StreamUtil.matchesCount(byteArrayWriter, this.slideIdRef)
                && StreamUtil.matchesInt(byteArrayWriter, this.textCount)
                && StreamUtil.matchesInt(byteArrayWriter, 0);
    }
}
