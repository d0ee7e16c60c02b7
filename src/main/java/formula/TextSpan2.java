/*
 * Describes one span of laid-out text: an offset into a shared string, a kind, a style and layout
 * metrics. When kind is 1 the span refers to the single character at offset, and the character
 * tests below look only at that character. When the style has a run delegate, the bound, baseline
 * and visibility getters take their values from the delegate instead of the stored fields.
 */
package formula;

public final class TextSpan2 {
    public int offset;
    public int kind;
    public final String text;
    public boolean bold;
    public RunStyle style;

    public boolean breakable;
    public boolean isTab;
    public int line;

    public byte flags = 0;

    float minBound;
    float maxBound;

    public float baseline;

    public TextSpan2(int offset, int kind, String text, boolean bold, RunStyle style, boolean breakable, int line) {
        this.offset = offset;
        this.kind = kind;
        this.text = text;
        this.bold = bold;
        this.style = style;

        // text.charAt throws StringIndexOutOfBoundsException when offset is outside text, so a
        // kind-1 span needs a valid offset.
        if (this.kind == 1) {
            if (text.charAt(offset) == '\t') {
                isTab = true;
            }
        }
        this.breakable = breakable;

        this.line = line;
    }

    public final TextSpan2 copy() {
        // The style is duplicated with style.copy() while the string is shared; every other field,
        // including the metrics, is carried over.
        TextSpan2 ret = new TextSpan2(offset, kind, text, bold, style.copy(), breakable, line);
        ret.isTab = this.isTab;
        ret.flags = this.flags;
        ret.minBound = this.minBound;
        ret.maxBound = this.maxBound;
        ret.baseline = this.baseline;

        return ret;
    }

    /**
     * With a run delegate this is getMinHeight minus getMinWidth, since both bounds then come from
     * the delegate.
     */
    public final float getWidth() {
        return (getMaxBound() - getMinBound());
    }

    public final float getBaseline() {
        float ret = baseline;
        
        if (style.runDelegate != null) {
            ret = style.runDelegate.getPadding();
        }

        return ret;
    }

    // A run delegate (an inline object) carries its own metrics.
    public final boolean hasMetrics() {
        return style.runDelegate != null;
    }

    public final float getMinBound() {
        float ret = minBound;

        if (style.runDelegate != null) {
            ret = style.runDelegate.getMinWidth();
        }

        return ret;
    }

    public final float getMaxBound() {
        float ret = maxBound;

        if (style.runDelegate != null) {
            ret = style.runDelegate.getMinHeight();
        }

        return ret;
    }

    public final IntPair3 toPosition() {
        return IntPair3.of(offset, kind);
    }

    public final boolean isWhitespace() {
        boolean bRet = false;

        if (kind == 1) {
            char value = text.charAt(offset);

            // Any control char or space counts, as does 8232, the Unicode line separator.
            if (value <= ' ' || value == 8232) {
                bRet = true;
            }
        }

        return bRet;
    }

    public final boolean isLineBreak() {
        boolean bRet = false;

        if (kind == 1) {
            char c = text.charAt(offset);

            // A line break is either a carriage return (13) or the Unicode line separator (8232).
            if (c == 13 || c == 8232) {
                bRet = true;
            }
        }
        
        return bRet;
    }

    public final boolean isVisible() {
        boolean ret = true;

        if (style.runDelegate != null) {
            ret = style.runDelegate.isEnabled();
        }

        return ret;
    }

    public final boolean isCarriageReturn() {
        boolean bRet = true;

        if (kind == 1) {
            if (text.charAt(offset) != '\r') { // 13
                bRet = false;
            }
        } else {
            bRet = false;
        }

        return bRet;
    }

    public final boolean isPrintable() {
        boolean ret = true;

        if (kind == 1) {
            char value = text.charAt(offset);
            // Space itself counts as printable, unlike in isWhitespace; control chars and the line
            // separator do not.
            if (value < ' ' || value == 8232) {
                ret = false;
            }
        }
        
        return ret;
    }
}
