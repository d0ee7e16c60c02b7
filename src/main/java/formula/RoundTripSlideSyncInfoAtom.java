package formula;

final class RoundTripSlideSyncInfoAtom extends ContainerBase {
    private RecordAccumulator primarySync = null;
    private RecordAccumulator secondarySync = null;

    public RoundTripSlideSyncInfoAtom() {
        super((byte) 0, '\u0000', (char) RecordTypes.RT_RoundTripSlideSyncInfoAtom12.code);
        this.primarySync = new RecordAccumulator();
        this.secondarySync = new RecordAccumulator();
    }

    @Override
    public final void onReleased() {
        if (this.primarySync != null) {
            this.primarySync.release();
            this.primarySync = null;
        }
        if (this.secondarySync != null) {
            this.secondarySync.release();
            this.secondarySync = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource recordInput, IdCounter recordContext) {
        return this.primarySync.read(recordInput) && this.secondarySync.read(recordInput);
    }

    @Override
    public final int getCount() {
        // each sync block takes 16 bytes
        return super.getCount() + 16 + 16;
    }

    @Override
    public final boolean matchBody(ByteArrayWriter byteArrayWriter, IdCounter recordContext) {
        return this.primarySync.write(byteArrayWriter) && this.secondarySync.write(byteArrayWriter);
    }
}
