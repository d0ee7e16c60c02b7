package formula;

final class CharFlagsRecord2 extends CharStateRecord {
    private char flagBits = 0;

    public CharFlagsRecord2() {
        this.flagBits = '\u0000';
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readFrom(CharCode cc, DataReader reader, int byteCount) {
        char ch = CurrencyData.readChar(reader);
        this.setPrimaryChar(ch);
        char ch2 = CurrencyData.readChar(reader);
        this.setSecondaryChar(ch2);
        char ch3 = CurrencyData.readChar(reader);
        this.setTertiaryChar(ch3);
        this.flagBits = CurrencyData.readChar(reader);
        return true;
    }

    @Override
    public final int getLength(CharCode cc) {
        return 8;
    }

    @Override
    public final boolean writeTo(CharCode cc, BinaryOutput writer) {
        if (!CurrencyData.writeChar(writer, this.getPrimaryChar())) {
            return false;
        }
        if (!CurrencyData.writeChar(writer, this.getSecondaryChar())) {
            return false;
        }
        if (!CurrencyData.writeChar(writer, this.getTertiaryChar())) {
            return false;
        }
        return CurrencyData.writeChar(writer, this.flagBits);
    }

    // Bit 0x100 marks that the low byte holds an error code instead of a boolean.
    public final boolean createHandler() {
        return (this.flagBits & 0x100) == 0;
    }

    public final boolean isValueOne() {
        return (char) (this.flagBits & 0xFF) == '\u0001';
    }

    public final ErrorCode getEnumValue() {
        return ErrorCode.fromCode(this.flagBits & 0xFF);
    }

    public final void setBooleanValue(boolean val) {
        int b = val ? 1 : 0;
        this.flagBits = (char) b;
    }

    public final void setEnumValue(ErrorCode val) {
        this.flagBits = (char) (val.code | 0x100);
    }
}
