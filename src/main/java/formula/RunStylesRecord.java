package formula;

final class RunStylesRecord extends TextNode {
    private TextSpan firstRun = null;
    private TextSpan secondRun = null;
    private byte leadingFlag = 0;
    private byte trailingFlag = 0;
    private CompositeRecord9 header = new CompositeRecord9();

    @Override
    public final void onReleased() {
        header = null;
        if (firstRun != null) {
            firstRun.release();
            firstRun = null;
        }

        if (secondRun != null) {
            secondRun.release();
            secondRun = null;
        }

    }

    public RunStylesRecord() {
        this.firstRun = null;
        this.secondRun = null;
    }

    @Override
    public final boolean readFrom(CharCode charCode, DataReader reader, int size) {
        boolean ok = true;
        this.leadingFlag = CurrencyData.readByteField(reader);
        this.trailingFlag = CurrencyData.readByteField(reader);
        char firstLength = CurrencyData.readChar(reader);
        char secondLength = CurrencyData.readChar(reader);
        ok = this.header.read(charCode, reader);
        if (firstLength > 0) {
            this.firstRun = new TextSpan();
            if (ok && this.firstRun.readWith(reader, firstLength, firstLength)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        if (secondLength > 0) {
            this.secondRun = new TextSpan();
            if (ok && this.secondRun.readWith(reader, secondLength, secondLength)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        return ok;
    }

    @Override
    public final int getLength(CharCode charCode) {
        int length = 0;
        length += this.header.getLength(charCode);
        length += 2;
        length += 2;
        if (this.firstRun != null) {
            length += this.firstRun.getLength();
        }

        length += 2;
        if (this.secondRun != null) {
            length += this.secondRun.getLength();
        }

        return length;
    }

    @Override
    public final boolean writeTo(CharCode charCode, BinaryOutput output) {
        boolean ok = CurrencyData.writeByteField(output, this.leadingFlag);
        ok = ok && CurrencyData.writeByteField(output, this.trailingFlag);
        char code = 0;
        if (this.firstRun != null) {
            code = this.firstRun.getCode();
        }

        ok = ok && CurrencyData.writeChar(output, code);
        code = 0;
        if (this.secondRun != null) {
            code = this.secondRun.getCode();
        }

        ok = ok && CurrencyData.writeChar(output, code);
        ok = ok && this.header.writeTo(charCode, output);
        if (this.firstRun != null) {
            if (ok && this.firstRun.writeTo(output)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        if (this.secondRun != null) {
            if (ok && this.secondRun.writeTo(output)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        return ok;
    }

    @Override
    public final boolean applyVisitor(CellRangeMover mover) {
        TextNode parentNode = this.parent;
        if (parentNode != null) {
            CharValue start = new CharValue('\u0000');
            CharValue end = new CharValue('\u0000');
            if (parentNode.readRange(start, end)) {
                if (this.firstRun != null) {
                    this.firstRun.applyVisitor(mover, start.value, end.value);
                }

                if (this.secondRun != null) {
                    this.secondRun.applyVisitor(mover, start.value, end.value);
                }
            }
        }

        return true;
    }
}
