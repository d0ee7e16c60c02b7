/*
 * Holds a one-char kind followed by a string. The test cc.code >= 1536 is passed as the first
 * argument of each ColorUtil string call, for reading, length and writing alike. setText releases
 * the old text before storing whatever copyElcOrDefault returns, and onReleased frees it.
 */
package formula;

final class StringRecord5 extends TextNode {
    private char kind = '\0';
    private StringValue text = new StringValue("");

    private void setText(StringValue str) {
        if (text != null) {
            text.release();
            text = null;
        }
        text = CurrencyData.copyElcOrDefault(str, true, TriBool._invalid_bool);
    }

    public StringRecord5() {
    }

    // Required overrides.
    @Override
    public final void onReleased() {
        if (text != null) {
            text.release();
            text = null;
        }
    }

    @Override
    public final TextNode createCopy() {
        return new StringRecord5();
    }

    @Override
    public final void attachTo(TextNode dst) {
        super.attachTo(dst);

        // Attach.
        StringRecord5 src = (StringRecord5)dst;
        this.kind = src.kind;
        setText(src.text);
    }

    public final boolean readFrom(CharCode cc, DataReader dr) {
        boolean bRet = true;
        kind = CurrencyData.readChar(dr);
        // The temporary string is released once setText has used it, and the read always reports
        // success.
        StringValue str = ColorUtil.readString(cc.code >= 1536, dr);
        setText(str);
        if (str != null) {
            str.release();
        }
        return bRet;
    }

    @Override
    public final int getLength(CharCode cc) {
        // Two bytes for the kind char, plus the string's byte length under the same flag that
        // readFrom and writeTo use.
        return 2 + ColorUtil.byteLength(cc.code >= 1536, text, false);
    }

    @Override
    public final boolean writeTo(CharCode cc, BinaryOutput bo) {
        boolean bRet = true;
        if (bRet) {
            bRet = CurrencyData.writeChar(bo, kind);
        }
        if (bRet) {
            bRet = ColorUtil.writeText(cc.code >= 1536, text, false, bo);
        }
        return bRet;
    }
}
