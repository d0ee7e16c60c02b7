/*
 * Stores a single int seed, which is read and written as the whole body.
 */
package formula;

final class BookmarkSeedAtom extends LineStyle {
    private int seedValue = 0;

    public BookmarkSeedAtom() {
        super((byte) 0, (char) 2, (char) RecordTypes.RT_BookmarkSeedAtom.code);
        this.seedValue = 0;
    }

    /**
     * Nothing needs releasing, because the only state is an int.
     */
    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readBody(ByteArraySource source, IdCounter context) {
        this.seedValue = CurrencyData.readIntFrom(source);
        // Returns true whatever readIntFrom produced; only writeBody reports a failure.
        return true;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter writer, IdCounter context) {
        return CurrencyData.writeIntTo(writer, this.seedValue);
    }
}
