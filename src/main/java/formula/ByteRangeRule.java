package formula;

final class ByteRangeRule extends TextNode {
    private char kind = '\u0000';
    private byte low = (byte) 0;
    private byte high = (byte) 0;
    private char tag = '\u0000';

    public ByteRangeRule() {
        super();
    }


    public final boolean readFrom(DataReader reader) {
        this.kind = CurrencyData.readChar(reader);
        this.low = CurrencyData.readByte(reader);
        this.high = CurrencyData.readByte(reader);
        this.tag = CurrencyData.readChar(reader);
        return true;
    }


    public final int getByteLength() {
        return 6;
    }


    public final boolean write(BinaryOutput writer) {
        boolean res = CurrencyData.writeChar(writer, this.kind);
        res = (res) ? CurrencyData.writeByte(writer, this.low) : res;
        res = (res) ? CurrencyData.writeByte(writer, this.high) : res;
        res = (res) ? CurrencyData.writeChar(writer, this.tag) : res;
        return res;
    }


}
