/*
 * Holds eight 16-bit flag values that are read and written as one fixed sequence, A through H, in
 * the same order both ways. There is nothing to free on release, because every field is a plain
 * char.
 */
package formula;

final class FlagsRecord5 extends DocumentLayoutHelper {
    private char flagA = 0;
    private char flagB = 0;
    private char flagC = 0;
    private char flagD = 0;
    private char flagE = 0;
    private char flagF = 0;
    private char flagG = 0;
    private char flagH = 0;

    public FlagsRecord5() {
        this.flagA = 0;
        this.flagB = 0;
        this.flagC = 0;
        this.flagD = 0;
        this.flagE = 0;
        this.flagF = 0;
        this.flagG = 0;
        this.flagH = 0;
    }

    @Override
    public final void onReleased() {
    }

    /**
     * Reads the eight values in field order and always reports success, whatever readChar2
     * encounters.
     */
    public final boolean read(DataReader sr) {
        this.flagA = CurrencyData.readChar2(sr);
        this.flagB = CurrencyData.readChar2(sr);
        this.flagC = CurrencyData.readChar2(sr);
        this.flagD = CurrencyData.readChar2(sr);
        this.flagE = CurrencyData.readChar2(sr);
        this.flagF = CurrencyData.readChar2(sr);
        this.flagG = CurrencyData.readChar2(sr);
        this.flagH = CurrencyData.readChar2(sr);
        return true;
    }

    /**
     * The && chain stops at the first failed write. The later flags are then not written, and
     * false is returned.
     */
    public final boolean write(BinaryOutput sw) {
        return CurrencyData.writeCharAlias(sw, this.flagA) && CurrencyData.writeCharAlias(sw, this.flagB) && CurrencyData.writeCharAlias(sw, this.flagC) && CurrencyData.writeCharAlias(sw, this.flagD) && CurrencyData.writeCharAlias(sw, this.flagE) && CurrencyData.writeCharAlias(sw, this.flagF) && CurrencyData.writeCharAlias(sw, this.flagG) && CurrencyData.writeCharAlias(sw, this.flagH);
    }
}
