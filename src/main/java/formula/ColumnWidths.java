/*
 * Keeps a flag set unpacked from the little-endian 16-bit word at bytes 2 and 3 of a record
 * buffer.
 */
package formula;

final class ColumnWidths extends DocumentLayoutHelper
{
    private BitFlags widths;
    
    public ColumnWidths() {
        this.widths = null;
        this.widths = new BitFlags();
    }
    
    @Override
    public final void onReleased() {
        if (this.widths != null) {
            this.widths.release();
            this.widths = null;
        }
    }
    
    public final void readFrom(final byte[] buffer) {
        // Needs at least four bytes; bytes 0x34 then 0x12 give 0x1234.
        final int n = (buffer[2] & 0xFF) + ((buffer[3] & 0xFF) << 8);
        this.widths.unpackFlags((char)n);
    }
}
