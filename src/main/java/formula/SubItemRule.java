package formula;

final class SubItemRule extends TextNode {
    private double amount = 0.0;
    private RgbColor nested = new RgbColor();

    public SubItemRule() {
        super();
    }


    public final void onReleased() {
        nested = null;
    }


    /**
     * The layout is an 8-byte double followed by the colour record, matching getByteLength and
     * write. The read always reports success.
     */
    public final boolean readFrom(DataReader reader) {
        this.amount = CurrencyData.readDouble(reader);
        nested.read(reader);
        return true;
    }


    public final int getByteLength() {
        return 8 + nested.getByteLength();
    }


    public final boolean write(BinaryOutput writer) {
        boolean res = CurrencyData.writeDouble(writer, this.amount);
        res = (res) ? nested.write(writer) : res;
        return res;
    }


}
