package formula;

final class SlideNumberMetaCharAtom extends ContainerBase {
    public int value = 0;

    public SlideNumberMetaCharAtom() {
        super((byte) 0, '\u0000', (char) RecordType.RT_SlideNumberMetaCharAtom.typeId);
        this.value = 0;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean accepts(RecordInput recordInput, RecordContext recordContext) {
        this.value = CurrencyData.readInt(recordInput);
        return true;
    }

    @Override
    public final int getCount() {
        return super.getCount() + 4;
    }

    @Override
    public final boolean matchBody(ByteArrayWriter byteArrayWriter, RecordContext recordContext) {
        return CurrencyData.matchesCount(byteArrayWriter, this.value);
    }
}
