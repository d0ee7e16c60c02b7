package formula;

final class PaddedRecord extends WrapperNode {
    public PaddedRecord() {
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean isVisibleIn(ByteArraySource recordInput, IdCounter recordContext) {
        boolean isVisibleIn = super.isVisibleIn(recordInput, recordContext);
        // After a successful base read, skip four trailing bytes.
        if (isVisibleIn) {
            recordInput.skip(4);
        }
        return isVisibleIn;
    }

    @Override
    public final boolean isHitBy(ByteArrayWriter byteArrayWriter, IdCounter recordContext) {
        boolean isHitBy = super.isHitBy(byteArrayWriter, recordContext);
        // Those four bytes are written as a zero int.
        if (isHitBy) {
            return isHitBy && CurrencyData.writeInt32(byteArrayWriter, 0);
        } else {
            return isHitBy;
        }
    }
}
