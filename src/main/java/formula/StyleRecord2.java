package formula;

final class StyleRecord2 extends TextNode {
    private char fontFlags = '\u0000';
    private char boldFlag = '\u0000';
    private char italicFlag = '\u0000';
    private char underlineFlag = '\u0000';
    private StringValue fontName = new StringValue("");
    private byte charset = 0;

    private void setFontName(final StringValue fontName) {
        if (this.fontName != null) {
            this.fontName.release();
            this.fontName = null;
        }
        this.fontName = CurrencyData.copyElcOrDefault(fontName, true, TriBool._invalid_bool);
    }

    public StyleRecord2() {
        this.fontFlags = '\u0000';
    }

    @Override
    public final void onReleased() {
        if (this.fontName != null) {
            this.fontName.release();
            this.fontName = null;
        }
    }

    public final boolean readFrom(final CharCode charCode, final DataReader byteReader) {
        this.boldFlag = CurrencyData.readChar(byteReader);
        this.italicFlag = CurrencyData.readChar(byteReader);
        this.fontFlags = CurrencyData.readChar2(byteReader);
        this.underlineFlag = CurrencyData.readChar(byteReader);
        final StringValue name = ColorUtil.readString(charCode.code >= '\u0600', byteReader);
        this.setFontName(name);
        if (name != null) {
            name.release();
        }
        this.charset = CurrencyData.readByte(byteReader);
        return true;
    }

    @Override
    public final int getLength(final CharCode charCode) {
        return 8 + ColorUtil.stringSize(charCode.code >= '\u0600', this.fontName, false) + 1;
    }

    @Override
    public final boolean writeTo(final CharCode charCode, final BinaryOutput binaryOutput) {
        boolean b = false;
        if ((CurrencyData.writeChar(binaryOutput, this.boldFlag) ? 1 : 0) != 0 && (CurrencyData.writeChar(binaryOutput, this.italicFlag) ? 1 : 0) != 0 && (CurrencyData.writeChar2(binaryOutput, this.fontFlags) ? 1 : 0) != 0 && (CurrencyData.writeChar(binaryOutput, this.underlineFlag) ? 1 : 0) != 0) {
            final boolean b2 = charCode.code >= '\u0600';
            b = ((ColorUtil.writeString(b2, this.fontName, false, binaryOutput) ? 1 : 0) != 0 && (CurrencyData.writeByte(binaryOutput, this.charset) ? 1 : 0) != 0);
        }
        return b;
    }

    @Override
    public final boolean applyVisitor(final CellRangeMover cellRangeVisitor) {
        boolean b = true;
        final CharValue augend = new CharValue(this.boldFlag);
        final CharValue addend = new CharValue(this.italicFlag);
        if (cellRangeVisitor.intersects(addend.value, augend.value)) {
            b = false;
        } else if (cellRangeVisitor.tryMove(addend, augend)) {
            this.boldFlag = augend.value;
            this.italicFlag = addend.value;
        }
        return b;
    }
}
