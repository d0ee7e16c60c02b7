package formula;

final class SlideTime10Atom extends ContainerBase {
    private RangeMatcher timeInfo = null;

    public SlideTime10Atom() {
        super((byte) 0, '\u0000', (char) RecordTypes.RT_SlideTime10Atom.code);
        this.timeInfo = new RangeMatcher();
    }

    @Override
    public final void onReleased() {
        if (this.timeInfo != null) {
            this.timeInfo.release();
            this.timeInfo = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource recordInput, IdCounter recordContext) {
        this.timeInfo.minB = CurrencyData.readUInt(recordInput);
        this.timeInfo.minA = CurrencyData.readUInt(recordInput);
        return true;
    }

    @Override
    public final boolean matchBody(ByteArrayWriter byteArrayWriter, IdCounter recordContext) {
        int matches;
        if (CurrencyData.writeInt32(byteArrayWriter, this.timeInfo.minB)) {
            matches = 1;
        } else {
            matches = 0;
        }
        return matches != 0 && CurrencyData.writeInt32(byteArrayWriter, this.timeInfo.minA);
    }
}
