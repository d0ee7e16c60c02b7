package formula;

final class StyleFlags extends DocumentLayoutHelper {
    public boolean hasBorder = false;
    public boolean hasShadow = false;
    public boolean hasTextBox = false;
    public boolean hasLine = false;

    @Override
    public final void onReleased() {
    }

    public StyleFlags() {
        this.hasBorder = false;
        this.hasShadow = false;
        this.hasTextBox = false;
        this.hasLine = false;
    }

    /**
     * Only the low four bits of the flags word are kept; the rest are dropped and written back as
     * zero.
     */
    public final boolean read(ByteArraySource source) {
        char flags = CurrencyData.readFlags(source);
        this.hasBorder = (flags & 1) != 0;
        this.hasShadow = (flags & 2) != 0;
        this.hasTextBox = (flags & 4) != 0;
        this.hasLine = (flags & 8) != 0;
        return true;
    }

    public final boolean write(ByteArrayWriter sink) {
        // For example, border and text box set give 1 | 4 = 5.
        int flags = (this.hasBorder ? 1 : 0)
                | (this.hasShadow ? 2 : 0)
                | (this.hasTextBox ? 4 : 0)
                | (this.hasLine ? 8 : 0);
        return CurrencyData.writeFlags(sink, (char) flags);
    }
}
