package formula;

final class PatternRule extends TextNode {
    private char flag = '\u0000';
    private byte sizeX = (byte) 0;
    private byte sizeY = (byte) 0;
    private byte offsetX = (byte) 0;
    private byte offsetY = (byte) 0;
    private RgbColor headRule = new RgbColor();
    private ExpressionFilter leftRule = new ExpressionFilter();
    private ExpressionFilter rightRule = new ExpressionFilter();

    public PatternRule() {
        super();
    }


    public final void onReleased() {
        headRule = null;
        leftRule = null;
        rightRule = null;
    }


    public final boolean readFrom(DataReader reader) {
        this.flag = CurrencyData.readChar(reader);
        this.sizeX = CurrencyData.readByte(reader);
        this.sizeY = CurrencyData.readByte(reader);
        this.offsetX = CurrencyData.readByte(reader);
        this.offsetY = CurrencyData.readByte(reader);
        headRule.read(reader);
        boolean res = leftRule.evaluateValue(reader);
        res = (res) ? rightRule.evaluateValue(reader) : res;
        return res;
    }


    public final int getByteLength() {
        int res = 6 + headRule.getByteLength();
        res += leftRule.getByteLength();
        res += rightRule.getByteLength();
        return res;
    }


    public final boolean write(BinaryOutput writer) {
        boolean res = CurrencyData.writeChar(writer, this.flag);
        res = (res) ? CurrencyData.writeByte(writer, this.sizeX) : res;
        res = (res) ? CurrencyData.writeByte(writer, this.sizeY) : res;
        res = (res) ? CurrencyData.writeByte(writer, this.offsetX) : res;
        res = (res) ? CurrencyData.writeByte(writer, this.offsetY) : res;
        res = (res) ? headRule.write(writer) : res;
        res = (res) ? leftRule.write(writer) : res;
        res = (res) ? rightRule.write(writer) : res;
        return res;
    }


    public final boolean applyRange(CellRangeMover visitor, char colOffset, char rowOffset)

    {
        leftRule.setRange(visitor, colOffset, rowOffset);
        rightRule.setRange(visitor, colOffset, rowOffset);
        return true;
    }


}
