/*
 * Reads, sizes and writes a record made of a fixed header of ten char fields and one int, followed
 * by up to six optional texts. Each text's presence is governed by one header char: 65535 means
 * the text is absent, and any other value is passed to ColorUtil.readText together with a Unicode
 * flag. readFrom, getLength and writeTo must therefore test the same field for each text and visit
 * the texts in the same order. Each text is a StringValue that is released when replaced, and
 * onReleased frees all of them.
 */
package formula;

final class FormatRecord extends TextNode {
    /**
     * The only 32-bit field, read with readInt32 between flagI and flagJ.
     */
    private int index = 0;
    private char kind = 0;
    private char rowStart = 0;
    private char colStart = 0;
    private char rowEnd = 0;
    private char colEnd = 0;
    private char sheetIndex = 0;
    private char flagI = 0;
    private char flagJ = 0;
    private char flagK = 0;
    private char flagL = 0;
    /**
     * textOne to textSix pair with rowStart, colStart, rowEnd, flagJ, flagK and flagL, in that
     * order. A text is only read, measured or written when its paired field is not 65535.
     */
    private StringValue textOne = new StringValue("");
    private StringValue textTwo = new StringValue("");
    private StringValue textThree = new StringValue("");
    private StringValue textFour = new StringValue("");
    private StringValue textFive = new StringValue("");
    private StringValue textSix = new StringValue("");

    /**
     * Returns sheetIndex unchanged; nothing is created.
     */
    public final char createHandler() {
        return this.sheetIndex;
    }

    /**
     * Releases the current text first, then stores what copyElcOrDefault returns for s. readFrom
     * releases its own reference right after the call, and the five setters below follow the same
     * pattern.
     */
    private void setTextOne(StringValue s) {
        if (this.textOne != null) {
            this.textOne.release();
            this.textOne = null;
        }
        this.textOne = CurrencyData.copyElcOrDefault(s, true, TriBool._invalid_bool);
    }

    private void setTextTwo(StringValue s) {
        if (this.textTwo != null) {
            this.textTwo.release();
            this.textTwo = null;
        }
        this.textTwo = CurrencyData.copyElcOrDefault(s, true, TriBool._invalid_bool);
    }

    private void setTextThree(StringValue s) {
        if (this.textThree != null) {
            this.textThree.release();
            this.textThree = null;
        }
        this.textThree = CurrencyData.copyElcOrDefault(s, true, TriBool._invalid_bool);
    }

    private void setTextFour(StringValue s) {
        if (this.textFour != null) {
            this.textFour.release();
            this.textFour = null;
        }
        this.textFour = CurrencyData.copyElcOrDefault(s, true, TriBool._invalid_bool);
    }

    private void setTextFive(StringValue s) {
        if (this.textFive != null) {
            this.textFive.release();
            this.textFive = null;
        }
        this.textFive = CurrencyData.copyElcOrDefault(s, true, TriBool._invalid_bool);
    }

    private void setTextSix(StringValue s) {
        if (this.textSix != null) {
            this.textSix.release();
            this.textSix = null;
        }
        this.textSix = CurrencyData.copyElcOrDefault(s, true, TriBool._invalid_bool);
    }

    public FormatRecord() {
        this.index = 0;
    }

    /**
     * Releases each text that is still set and nulls its field, so a second call does nothing.
     */
    @Override
    public final void onReleased() {
        if (this.textOne != null) {
            this.textOne.release();
            this.textOne = null;
        }
        if (this.textTwo != null) {
            this.textTwo.release();
            this.textTwo = null;
        }
        if (this.textThree != null) {
            this.textThree.release();
            this.textThree = null;
        }
        if (this.textFour != null) {
            this.textFour.release();
            this.textFour = null;
        }
        if (this.textFive != null) {
            this.textFive.release();
            this.textFive = null;
        }
        if (this.textSix != null) {
            this.textSix.release();
            this.textSix = null;
        }
    }

    @Override
    public final boolean readFrom(CharCode charCode, DataReader recordReader, int resultType) {
        // The field order here must match writeTo exactly: seven chars, the int32 index, then
        // three more chars. The paired chars are kept in the locals ch2 to ch7 for the text reads
        // below.
        this.kind = CurrencyData.readChar(recordReader);
        char ch2 = CurrencyData.readChar(recordReader);
        this.rowStart = ch2;
        char ch3 = CurrencyData.readChar(recordReader);
        this.colStart = ch3;
        char ch4 = CurrencyData.readChar(recordReader);
        this.rowEnd = ch4;
        this.colEnd = CurrencyData.readChar(recordReader);
        this.sheetIndex = CurrencyData.readChar(recordReader);
        this.flagI = CurrencyData.readChar(recordReader);
        this.index = CurrencyData.readInt32(recordReader);
        char ch5 = CurrencyData.readChar(recordReader);
        this.flagJ = ch5;
        char ch6 = CurrencyData.readChar(recordReader);
        this.flagK = ch6;
        char ch7 = CurrencyData.readChar(recordReader);
        this.flagL = ch7;
        // Character codes of 1536 and above select the Unicode form of the texts. getLength and
        // writeTo derive the same flag from their own CharCode, so sizing and writing depend on
        // the code they are given.
        boolean bIsUnicode = charCode.code >= 1536;
        // Texts follow the header in order one to six. An absent text reads nothing, so the next
        // present text starts right after the previous present one.
        if (ch2 != 65535) {
            StringValue text = ColorUtil.readText(bIsUnicode, ch2, recordReader);
            setTextOne(text);
            if (text != null) {
                text.release();
            }
        }
        if (ch3 != 65535) {
            StringValue text = ColorUtil.readText(bIsUnicode, ch3, recordReader);
            setTextTwo(text);
            if (text != null) {
                text.release();
            }
        }
        if (ch4 != 65535) {
            StringValue text = ColorUtil.readText(bIsUnicode, ch4, recordReader);
            setTextThree(text);
            if (text != null) {
                text.release();
            }
        }
        if (ch5 != 65535) {
            StringValue text = ColorUtil.readText(bIsUnicode, ch5, recordReader);
            setTextFour(text);
            if (text != null) {
                text.release();
            }
        }
        if (ch6 != 65535) {
            StringValue text = ColorUtil.readText(bIsUnicode, ch6, recordReader);
            setTextFive(text);
            if (text != null) {
                text.release();
            }
        }
        if (ch7 != 65535) {
            StringValue text = ColorUtil.readText(bIsUnicode, ch7, recordReader);
            setTextSix(text);
            if (text != null) {
                text.release();
            }
        }
        return true;
    }

    @Override
    public final int getLength(CharCode charCode) {
        // 24 is the fixed header: ten chars at two bytes each plus a four-byte index. Each present
        // text adds its encoded length. For example, if only rowStart and flagK are not 65535, the
        // result is 24 plus the lengths of textOne and textFive.
        int length = 24;
        boolean bIsUnicode = charCode.code >= 1536;
        if (this.rowStart != 65535) {
            // This is the same as length +=, since length is still 24 at this point.
            length = 24 + ColorUtil.lengthOf(bIsUnicode, this.textOne, false);
        }
        if (this.colStart != 65535) {
            length += ColorUtil.lengthOf(bIsUnicode, this.textTwo, false);
        }
        if (this.rowEnd != 65535) {
            length += ColorUtil.lengthOf(bIsUnicode, this.textThree, false);
        }
        if (this.flagJ != 65535) {
            length += ColorUtil.lengthOf(bIsUnicode, this.textFour, false);
        }
        if (this.flagK != 65535) {
            length += ColorUtil.lengthOf(bIsUnicode, this.textFive, false);
        }
        if (this.flagL != 65535) {
            length += ColorUtil.lengthOf(bIsUnicode, this.textSix, false);
        }
        return length;
    }

    @Override
    public final boolean writeTo(CharCode charCode, BinaryOutput recordWriter) {
        boolean ok;
        // The header writes stop at the first failure, and ok records whether all eleven fields
        // went out.
        if (CurrencyData.writeChar(recordWriter, this.kind) && CurrencyData.writeChar(recordWriter, this.rowStart) && CurrencyData.writeChar(recordWriter, this.colStart) && CurrencyData.writeChar(recordWriter, this.rowEnd) && CurrencyData.writeChar(recordWriter, this.colEnd) && CurrencyData.writeChar(recordWriter, this.sheetIndex) && CurrencyData.writeChar(recordWriter, this.flagI) && CurrencyData.writeInt32(recordWriter, this.index) && CurrencyData.writeChar(recordWriter, this.flagJ) && CurrencyData.writeChar(recordWriter, this.flagK) && CurrencyData.writeChar(recordWriter, this.flagL)) {
            ok = true;
        } else {
            ok = false;
        }
        boolean bIsUnicode = charCode.code >= 1536;
        if (this.rowStart != 65535) {
            // Once ok is false, the || skips writeText, so nothing further is written and false is
            // returned. For example, if textTwo fails, textThree to textSix are not written even
            // when present.
            if (!ok || !ColorUtil.writeText(bIsUnicode, this.textOne, false, recordWriter)) {
                ok = false;
            } else {
                ok = true;
            }
        }
        if (this.colStart != 65535) {
            if (!ok || !ColorUtil.writeText(bIsUnicode, this.textTwo, false, recordWriter)) {
                ok = false;
            } else {
                ok = true;
            }
        }
        if (this.rowEnd != 65535) {
            if (!ok || !ColorUtil.writeText(bIsUnicode, this.textThree, false, recordWriter)) {
                ok = false;
            } else {
                ok = true;
            }
        }
        if (this.flagJ != 65535) {
            if (!ok || !ColorUtil.writeText(bIsUnicode, this.textFour, false, recordWriter)) {
                ok = false;
            } else {
                ok = true;
            }
        }
        if (this.flagK != 65535) {
            if (!ok || !ColorUtil.writeText(bIsUnicode, this.textFive, false, recordWriter)) {
                ok = false;
            } else {
                ok = true;
            }
        }
        if (this.flagL != 65535) {
            if (!ok || !ColorUtil.writeText(bIsUnicode, this.textSix, false, recordWriter)) {
                ok = false;
            } else {
                ok = true;
            }
        }
        return ok;
    }
}
