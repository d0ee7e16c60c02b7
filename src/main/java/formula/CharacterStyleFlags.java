/*
 * Holds fifteen character formatting flags packed into one 32-bit integer, from bold at bit value
 * 1 up to emphasis at 16384, each flag taking the next power of two. read unpacks the integer into
 * the fields and write packs them back with the same bit values, so a value round-trips. attachTo
 * copies all flags from another instance, and getByteLength reports the 4 bytes used.
 */
package formula;

final class CharacterStyleFlags extends TextNode {
    private boolean bold = false;
    private boolean italic = false;
    private boolean underline = false;
    private boolean shadow = false;
    private boolean strike = false;
    private boolean embossed = false;
    private boolean imprint = false;
    private boolean superscript = false;
    private boolean subscript = false;
    private boolean smallCaps = false;
    private boolean allCaps = false;
    private boolean kerning = false;
    private boolean hidden = false;
    private boolean ligature = false;
    private boolean emphasis = false;
    public final boolean getBold() {
        return this.bold;
    }

    /**
     * Returns the italic flag.
     */
    public final boolean createHandler() {
        return this.italic;
    }

    public final boolean getUnderline() {
        return this.underline;
    }

    public final boolean getShadow() {
        return this.shadow;
    }

    public final boolean getStrike() {
        return this.strike;
    }

    public final boolean getEmbossed() {
        return this.embossed;
    }

    public final boolean getImprint() {
        return this.imprint;
    }

    public final boolean getSuperscript() {
        return this.superscript;
    }

    public final boolean getSubscript() {
        return this.subscript;
    }

    public final boolean getSmallCaps() {
        return this.smallCaps;
    }

    public final boolean getAllCaps() {
        return this.allCaps;
    }

    public final boolean getKerning() {
        return this.kerning;
    }

    public final boolean getHidden() {
        return this.hidden;
    }

    public final boolean getLigature() {
        return this.ligature;
    }

    public final boolean getEmphasis() {
        return this.emphasis;
    }

    public CharacterStyleFlags() {
    }

    @Override
    public final TextNode createCopy() {
        // The new instance has every flag false; attachTo is what copies this object's flags.
        return new CharacterStyleFlags();
    }

    @Override
    public final void attachTo(TextNode textNode) {
        // textNode must be a CharacterStyleFlags, or the cast throws ClassCastException.
        super.attachTo(textNode);
        CharacterStyleFlags source = (CharacterStyleFlags) textNode;
        this.bold = source.bold;
        this.italic = source.italic;
        this.underline = source.underline;
        this.shadow = source.shadow;
        this.strike = source.strike;
        this.embossed = source.embossed;
        this.imprint = source.imprint;
        this.superscript = source.superscript;
        this.subscript = source.subscript;
        this.smallCaps = source.smallCaps;
        this.allCaps = source.allCaps;
        this.kerning = source.kerning;
        this.hidden = source.hidden;
        this.ligature = source.ligature;
        this.emphasis = source.emphasis;
    }

    public final boolean read(DataReader dataReader) {
        boolean hasEmphasis = false;
        // Bits above 16384 are ignored; for example 16387 sets bold (1), italic (2) and emphasis
        // (16384). Always returns true.
        int bits = CurrencyData.readInt32(dataReader);
        this.bold = (bits & 1) != 0;
        this.italic = (bits & 2) != 0;
        this.underline = (bits & 4) != 0;
        this.shadow = (bits & 8) != 0;
        this.strike = (bits & 16) != 0;
        this.embossed = (bits & 32) != 0;
        this.imprint = (bits & 64) != 0;
        this.superscript = (bits & 128) != 0;
        this.subscript = (bits & 256) != 0;
        this.smallCaps = (bits & 512) != 0;
        this.allCaps = (bits & 1024) != 0;
        this.kerning = (bits & 2048) != 0;
        this.hidden = (bits & 4096) != 0;
        this.ligature = (bits & 8192) != 0;
        if ((bits & 16384) != 0) {
            hasEmphasis = true;
        }
        this.emphasis = hasEmphasis;
        return true;
    }

    @Override
    public final int getByteLength() {
        // Matches the single 32-bit integer that read and write handle.
        return 4;
    }

    public final boolean write(BinaryOutput binaryOutput) {
        int emphasisBit = 0;
        // For example bold and underline alone give 1 | 4 = 5.
        int bits = (this.bold ? 1 : 0) | 0;
        if (this.italic) {
            bits |= 2;
        }
        if (this.underline) {
            bits |= 4;
        }
        if (this.shadow) {
            bits |= 8;
        }
        if (this.strike) {
            bits |= 16;
        }
        if (this.embossed) {
            bits |= 32;
        }
        if (this.imprint) {
            bits |= 64;
        }
        if (this.superscript) {
            bits |= 128;
        }
        if (this.subscript) {
            bits |= 256;
        }
        if (this.smallCaps) {
            bits |= 512;
        }
        if (this.allCaps) {
            bits |= 1024;
        }
        if (this.kerning) {
            bits |= 2048;
        }
        if (this.hidden) {
            bits |= 4096;
        }
        if (this.ligature) {
            bits |= 8192;
        }
        if (this.emphasis) {
            emphasisBit = 16384;
        }
        // Emphasis is combined last, so the written value uses the same bits that read tests.
        return CurrencyData.writeInt32(binaryOutput, emphasisBit | bits);
    }
}
