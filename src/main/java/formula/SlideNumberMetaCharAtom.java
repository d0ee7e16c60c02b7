package formula;

final class SlideNumberMetaCharAtom extends ContainerBase {
    public int value = 0;

    public SlideNumberMetaCharAtom() {
        super((byte) 0, '\u0000', (char) RecordTypes.RT_SlideNumberMetaCharAtom.code);
        this.value = 0;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readBody(ByteArraySource recordInput, IdCounter recordContext) {
        this.value = CurrencyData.readInt(recordInput);
        return true;
    }

    @Override
    public final int getCount() {
        return super.getCount() + 4;
    }

    @Override
    public final boolean matchBody(ByteArrayWriter byteArrayWriter, IdCounter recordContext) {
        return CurrencyData.writeInt32(byteArrayWriter, this.value);
    }
}
