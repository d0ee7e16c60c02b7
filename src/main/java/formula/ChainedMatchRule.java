package formula;

final class ChainedMatchRule extends TextNode {
    private RangeRecord matcher = new RangeRecord();
    private boolean flagSet = false;
    private char marker = '\u0000';
    private ByteBlock2 tail = null;

    public ChainedMatchRule() {
        super();
    }


    public final void onReleased() {
        matcher = null;
        tail = null;
    }


    public final boolean readFrom(CharCode encoding, DataReader input, int remaining) {
        int startPos = 0;
        boolean result = false;
        tail = null;
        startPos = input.position();
        result = matcher.readFrom(input);
        if (result) {
            flagSet = (CurrencyData.readInt32(input) != 0) ? true : false;
            marker = CurrencyData.readChar(input);
            int left = remaining - (input.position() - startPos);
            if (left > 0) {
                tail = CurrencyData.readBlock(input, left, true);
            }
        }
        return result;
    }


    public final int getLength(CharCode encoding) {
        int total = 6 + matcher.getByteLength();
        if (tail != null) {
            total += tail.length();
        }
        return total;
    }


    public final boolean writeTo(CharCode encoding, BinaryOutput output) {
        boolean result = true;
        result = (result) ? matcher.writeTo(output) : result;
        result = (result) ? CurrencyData.writeInt32(output, (flagSet) ? 1 : 0) : result;
        result = (result) ? CurrencyData.writeChar(output, this.marker) : result;
        if (tail != null) {
            result = (result) ? CurrencyData.writeBlock(output, tail) : result;
        }
        return result;
    }


    public final boolean acceptsChar(char ch) {
        boolean accepted = false;
        if (ch == '\u087a') {
            accepted = true;
        }

        return accepted;
    }


    public final boolean readRangeFull(CharValue startCol, CharValue startRow, CharValue endCol, CharValue endRow) {
        BentConnector range = matcher.createHandler();
        return range.getPoints(startCol, startRow, endCol, endRow);
    }


    public final boolean applyVisitor(CellRangeMover visitor) {
        pruneWith(visitor);
        boolean result = true;
        if (visitor.getFlag()) {
            result = matcher.applyVisitor(visitor);
        }
        return result;
    }


}
