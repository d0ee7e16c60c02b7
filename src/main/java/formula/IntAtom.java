package formula;

/** The generic date field atom of a text body: the character position of the field, 4 bytes. */
final class IntAtom extends ContainerBase {
    public int value = 0;

    public IntAtom() {
        super((byte) 0, '\u0000', (char) RecordTypes.RT_GenericDateMetaCharAtom.code);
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
