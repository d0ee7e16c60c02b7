/*
 * Stores three chars through the CharStateRecord setters and reads or writes them in the order
 * primary, secondary, tertiary.
 */
package formula;

final class TripleCharRecord extends CharStateRecord {
    public TripleCharRecord() {
    }

    @Override
    public final void onReleased() {
    }

    /**
     * Sets the three chars in memory only; nothing is written to any output.
     */
    public final void writeChars(char ch1, char ch2, char ch3) {
        setPrimaryChar(ch1);
        setSecondaryChar(ch2);
        setTertiaryChar(ch3);
    }

    @Override
    public final boolean readFrom(CharCode cc, DataReader reader, int byteCount) {
        // byteCount and cc are ignored; exactly three chars are read and true is returned.
        char ch = CurrencyData.readChar(reader);
        this.setPrimaryChar(ch);
        char ch2 = CurrencyData.readChar(reader);
        this.setSecondaryChar(ch2);
        char ch3 = CurrencyData.readChar(reader);
        this.setTertiaryChar(ch3);
        return true;
    }

    @Override
    public final int getLength(CharCode cc) {
        return 6;
    }

    @Override
    public final boolean writeTo(CharCode cc, BinaryOutput writer) {
        // Stops at the first failed write, so later chars are not attempted.
        if (!CurrencyData.writeChar(writer, this.getPrimaryChar())) {
            return false;
        }
        if (!CurrencyData.writeChar(writer, this.getSecondaryChar())) {
            return false;
        }
        return CurrencyData.writeChar(writer, this.getTertiaryChar());
    }
}
