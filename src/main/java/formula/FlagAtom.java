/*
 * Extends WrapperNode's contents with a trailing four-byte field that is skipped on read and
 * written as zero, so its value is never kept. writeContents returns true only when both the base
 * write and that zero succeed.
 */
package formula;

final class FlagAtom extends WrapperNode {
    public FlagAtom() {
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readContents(ByteArraySource lpStream, IdCounter lpIdTable) {
        boolean ok = super.readContents(lpStream, lpIdTable);
        if (ok) {
            lpStream.skip(4);
        }
        return ok;
    }

    @Override
    public final boolean writeContents(ByteArrayWriter lpStream, IdCounter lpIdTable) {
        boolean bOk = false;
        boolean ok = super.writeContents(lpStream, lpIdTable);
        if (ok) {
            if (ok && CurrencyData.writeInt(lpStream, 0)) {
                bOk = true;
            } else {
                bOk = false;
            }
        }
        return bOk;
    }
}
