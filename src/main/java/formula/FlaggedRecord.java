/*
 * Extends a wrapper record with one boolean, carried in bit 0x2 of an extra int that follows the
 * base contents.
 */
package formula;

final class FlaggedRecord extends WrapperNode {
    private boolean flagValue = false;

    public FlaggedRecord() {
        this.flagValue = false;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readContents(final ByteArraySource byteArraySource, final IdCounter idCounter) {
        final boolean b = super.readContents(byteArraySource, idCounter);
        if (b) {
            // Only bit 0x2 is kept, so any other bits in this int are written back as zero.
            this.flagValue = ((CurrencyData.readInt(byteArraySource) & 0x2) != 0x0);
        }
        return b;
    }

    @Override
    public final boolean writeContents(final ByteArrayWriter byteArrayWriter, final IdCounter idCounter) {
        boolean b = super.writeContents(byteArrayWriter, idCounter);
        if (b) {
            // Written only after the base part succeeds: 2 when the flag is set, otherwise 0.
            final int n = this.flagValue ? 2 : 0;
            b = (b && (CurrencyData.writeInt(byteArrayWriter, n) ? 1 : 0) != 0);
        }
        return b;
    }
}
