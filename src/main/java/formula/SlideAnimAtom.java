/*
 * Extends a CodeRecord with one 32-bit value followed by two 32-bit fields that are skipped on
 * read and written as zero, twelve bytes in all as size2 counts. read takes the value and skips
 * eight bytes whatever the base read returns, while write stops at the first failed write.
 */
package formula;

final class SlideAnimAtom extends CodeRecord {
    public int value = 0;

    public SlideAnimAtom() {
        this.value = 0;
    }

    @Override
    public final boolean read(ByteArraySource lpStream, DrawingState lpCallerInfo) {
        boolean ok = super.read(lpStream, lpCallerInfo);
        this.value = CurrencyData.readInt(lpStream);
        lpStream.skip(4);
        lpStream.skip(4);
        return ok;
    }

    @Override
    public final int size2() {
        return super.size2() + 4 + 4 + 4;
    }

    @Override
    public final boolean write(ByteArrayWriter lpStream, DrawingState lpCallerInfo) {
        boolean ok = super.write(lpStream, lpCallerInfo);
        if (ok) {
            ok = CurrencyData.writeInt(lpStream, this.value);
        }
        if (ok) {
            ok = CurrencyData.writeInt(lpStream, 0);
        }
        if (ok) {
            return CurrencyData.writeInt(lpStream, 0);
        }
        return ok;
    }
}
