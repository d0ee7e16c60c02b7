/*
 * Holds character formatting decoded from a binary record. After the inherited shape header, the
 * record has two bytes, a 16-bit attribute value, two 16-bit flag words, a nested ExtraProperties
 * block, a 16-bit font size and a third flag word. readFromStream and writeToStream use the same
 * field order and bit positions, so a record that is read and written back keeps its layout. The
 * nested ExtraProperties is created by the constructor and released by onReleased.
 */
package formula;

public class CharacterProperties extends ShapeRecord5 {
    public byte fontIndex = 0;
    public byte fontSizeIndex = 0;
    public char fontAttrs = 0;
    public boolean bold = false;
    public boolean italic = false;
    public boolean strike = false;
    public boolean outline = false;
    public boolean shadow = false;
    public boolean smallCaps = false;
    public boolean caps = false;
    public boolean vanish = false;
    public byte underlineType = 0;
    public boolean rtl = false;
    public boolean complexScript = false;
    public char listLevel = 0;
    public boolean imprint = false;
    public boolean specSymbol = false;
    public boolean oMath = false;
    public ExtraProperties extraProps = null;
    public char fontSize = 0;
    public boolean noUnderline = false;
    public boolean outlineHint = false;
    public boolean reservedFlag = false;
    public boolean fieldVanish = false;
    public boolean specLocation = false;
    public boolean rmarkDelete = false;
    public boolean boldCs = false;
    public boolean italicCs = false;
    public boolean smallCapsCs = false;
    public boolean complexScriptFlag = false;

    public CharacterProperties() {
        this.fontIndex = (byte) 0;
        this.fontSizeIndex = (byte) 0;
        this.fontAttrs = (char) 0;
        this.bold = false;
        this.italic = false;
        this.strike = false;
        this.outline = false;
        this.shadow = false;
        this.smallCaps = false;
        this.caps = false;
        this.vanish = false;
        this.underlineType = (byte) 0;
        this.rtl = false;
        this.complexScript = false;
        this.listLevel = (char) 0;
        this.imprint = false;
        this.specSymbol = false;
        this.oMath = false;
        this.fontSize = (char) 0;
        this.noUnderline = false;
        this.outlineHint = false;
        this.reservedFlag = false;
        this.fieldVanish = false;
        this.specLocation = false;
        this.rmarkDelete = false;
        this.boldCs = false;
        this.italicCs = false;
        this.smallCapsCs = false;
        this.complexScriptFlag = false;
        // The nested block is created here because both readFromStream and writeToStream call it
        // directly, without a null check.
        this.extraProps = new ExtraProperties();
    }

    @Override
    public void onReleased() {
        // The null check and reset make a second release call a no-op.
        if (this.extraProps != null) {
            this.extraProps.release();
            this.extraProps = null;
        }
    }

    /**
     * Success depends only on the shape header and the nested block; the plain byte and char reads
     * do not affect the returned flag. If readShape fails, the && skips extraProps.read, but the
     * reads after it still run.
     */
    public final boolean readFromStream(ByteArraySource source) {
        boolean zA = super.readShape(source);
        this.fontIndex = CurrencyData.readByte(source);
        this.fontSizeIndex = CurrencyData.readByte(source);
        this.fontAttrs = CurrencyData.readChar(source);
        // First flag word: bits 0-3 and 8-11 are single flags, and bits 12-15 (mask 61440 =
        // 0xF000) hold the underline type; bits 4-7 are not read. For example, 0x2103 gives bold,
        // italic, shadow and underline type 2.
        char cI = CurrencyData.readChar(source);
        this.bold = (cI & 1) != 0;
        this.italic = (cI & 2) != 0;
        this.strike = (cI & 4) != 0;
        this.outline = (cI & '\b') != 0;
        this.shadow = (cI & 256) != 0;
        this.smallCaps = (cI & 512) != 0;
        this.caps = (cI & 1024) != 0;
        this.vanish = (cI & 2048) != 0;
        this.underlineType = (byte) ((61440 & cI) >>> 12);
        char cI2 = CurrencyData.readChar(source);
        this.rtl = (cI2 & 1) != 0;
        this.complexScript = (cI2 & 2) != 0;
        // Bits 2-11 (mask 4092 = 0xFFC) hold a 10-bit value. The writer masks it with 0x3ff before
        // shifting it back, so a value of 1025 is written as 1.
        this.listLevel = (char) ((cI2 & 4092) >>> 2);
        this.imprint = (cI2 & 4096) != 0;
        this.specSymbol = (cI2 & 8192) != 0;
        this.oMath = (cI2 & 16384) != 0;
        // The nested block sits between the second flag word and the font size, so it must be read
        // at exactly this point to keep the stream aligned.
        boolean zA2 = zA && this.extraProps.read(source);
        this.fontSize = CurrencyData.readChar(source);
        // Third flag word: only bits 0, 4, 6, 7, 9, 10 and 12-15 are decoded; the other bits are
        // dropped on read and written back as zero.
        char cI3 = CurrencyData.readChar(source);
        this.noUnderline = (cI3 & 1) != 0;
        this.outlineHint = (cI3 & 16) != 0;
        this.reservedFlag = (cI3 & '@') != 0;
        this.fieldVanish = (cI3 & 128) != 0;
        this.specLocation = (cI3 & 512) != 0;
        this.rmarkDelete = (cI3 & 1024) != 0;
        this.boldCs = (cI3 & 4096) != 0;
        this.italicCs = (cI3 & 8192) != 0;
        this.smallCapsCs = (cI3 & 16384) != 0;
        this.complexScriptFlag = (cI3 & 32768) != 0;
        return zA2;
    }

    /**
     * The writes are chained with &&, so the first failed write stops all the writes after it and
     * the method returns false. underlineType is shifted into bits 12-15, and the char cast keeps
     * only its low four bits there.
     */
    public final boolean writeToStream(ByteArrayWriter writer) {
        boolean z = super.writeShape(writer) && CurrencyData.writeByte(writer, this.fontIndex) && CurrencyData.writeByte(writer, this.fontSizeIndex) && CurrencyData.writeChar(writer, this.fontAttrs) && CurrencyData.writeChar(writer, (char) ((this.bold ? 1 : 0) | (this.italic ? 2 : 0) | (this.strike ? 4 : 0) | (this.outline ? 8 : 0) | (this.shadow ? 256 : 0) | (this.smallCaps ? 512 : 0) | (this.caps ? 1024 : 0) | (this.vanish ? 2048 : 0) | (this.underlineType << 12))) && CurrencyData.writeChar(writer, (char) ((this.rtl ? 1 : 0) | (this.complexScript ? 2 : 0) | ((this.listLevel & 0x3ff) << 2) | (this.imprint ? 4096 : 0) | (this.specSymbol ? 8192 : 0) | (this.oMath ? 16384 : 0))) && this.extraProps.write(writer) && CurrencyData.writeChar(writer, this.fontSize) && CurrencyData.writeChar(writer, (char) ((this.noUnderline ? 1 : 0) | (this.outlineHint ? 16 : 0) | (this.reservedFlag ? 64 : 0) | (this.fieldVanish ? 128 : 0) | (this.specLocation ? 512 : 0) | (this.rmarkDelete ? 1024 : 0) | (this.boldCs ? 4096 : 0) | (this.italicCs ? 8192 : 0) | (this.smallCapsCs ? 16384 : 0) | (this.complexScriptFlag ? 32768 : 0)));
        return z;
    }
}
