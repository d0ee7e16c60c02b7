/*
 * Reads and writes one fixed-size record body: a nested header, a packed int split into eight
 * two-bit fields, an int, an options value, a short, a char, six single bytes of which four map to
 * enums, and a trailing char. The fields hold the decoded values between readBody and writeBody,
 * and onReleased frees the header.
 */
package formula;

/**
 * Record with a header, a packed flags word, then fixed-width fields; getCount, accepts and
 * writeBody must keep the same order and sizes.
 */
final class ParagraphRecord2 extends LineStyle {
    private ByteQuadRecord2 header = null;
    private byte indentLevel = 0;
    private byte alignFlag = 0;
    private byte spaceBeforeFlag = 0;
    private byte spaceAfterFlag = 0;
    private byte kerningFlag = 0;
    private byte caseFlag = 0;
    private byte lineSpaceFlag = 0;
    private byte indentFlag = 0;
    /**
     * Copied through unchanged, separate from the packed flags int that is decoded into the byte
     * fields above.
     */
    private int flagsWord = 0;
    private int optionsWord = 0;
    private short levelValue = 0;
    private char bulletChar = '\0';
    private BuildType bulletType;
    private byte depth;
    private byte flagsByte;
    private AfterEffect afterEffect;
    private TextBuildType textBuild;
    private OverrideLevel overrideType;

    @Override
    public final void onReleased() {
        if (this.header != null) {
            this.header.release();
            this.header = null;
        }
    }

    /**
     * The header is created here, so readBody, writeBody and onReleased can rely on it until
     * release.
     */
    public ParagraphRecord2() {
        super((byte) 1, '\0', (char) RecordTypes.RT_AnimationInfoAtom.code);
        this.header = new ByteQuadRecord2();
        this.indentLevel = 0;
        this.alignFlag = 0;
        this.spaceBeforeFlag = 0;
        this.spaceAfterFlag = 0;
        this.kerningFlag = 0;
        this.caseFlag = 0;
        this.lineSpaceFlag = 0;
        this.indentFlag = 0;
        this.flagsWord = 0;
        this.optionsWord = 0;
        this.levelValue = 0;
        this.bulletChar = '\0';
        this.bulletType = BuildType.BT_FollowMaster;
        this.depth = 0;
        this.flagsByte = 0;
        this.afterEffect = AfterEffect.AI_NoAfterEffect;
        this.textBuild = TextBuildType.TXB_BuildByNone;
        this.overrideType = OverrideLevel.OV_Primary;
    }

    @Override
    public final boolean readBody(final ByteArraySource input, final IdCounter ctx) {
        int flags = 0;
        this.header.read(input);
        flags = CurrencyData.readInt(input);
        // The fields sit at bits 8-9, 10-11, 12-13 and so on up to 22-23. For example, flags
        // 0x00003400 gives alignFlag 1 and spaceBeforeFlag 3. Bits outside 8-23 are not kept, so
        // writeBody writes them back as zero.
        this.indentLevel = (byte) ((flags & 0x300) >>> 8);
        this.alignFlag = (byte) ((flags & 0xC00) >>> 10);
        this.spaceBeforeFlag = (byte) ((flags & 0x3000) >>> 12);
        this.spaceAfterFlag = (byte) ((flags & 0xC000) >>> 14);
        this.kerningFlag = (byte) ((flags & 0x30000) >>> 16);
        this.caseFlag = (byte) ((flags & 0xC0000) >>> 18);
        this.lineSpaceFlag = (byte) ((flags & 0x300000) >>> 20);
        this.indentFlag = (byte) ((flags & 0xC00000) >>> 22);
        this.flagsWord = CurrencyData.readInt(input);
        this.optionsWord = CurrencyData.readOptions(input);
        this.levelValue = CurrencyData.readShort(input);
        this.bulletChar = CurrencyData.readChar(input);
        // Masking with 0xFF turns a negative byte into 128-255 before the enum lookup, matching
        // the byte value written back.
        this.bulletType = BuildType.fromValue(CurrencyData.readByte(input) & 0xFF);
        this.depth = CurrencyData.readByte(input);
        this.flagsByte = CurrencyData.readByte(input);
        this.afterEffect = AfterEffect.fromValue(CurrencyData.readByte(input) & 0xFF);
        this.textBuild = TextBuildType.fromValue(CurrencyData.readByte(input) & 0xFF);
        this.overrideType = OverrideLevel.fromValue(CurrencyData.readByte(input) & 0xFF);
        // The trailing char is consumed but not stored. writeBody always writes '\0' in its place,
        // so its value is not carried over.
        final char uNum = CurrencyData.readChar(input);
        return true;
    }

    @Override
    public final int getCount() {
        // The terms add 28 bytes to the base count and must track the fields written by
        // writeBody.
        return super.getCount() + 4 + 4 + 4 + 4 + 2 + 2 + 1 + 1 + 1 + 1 + 1 + 1 + 2;
    }

    @Override
    public final boolean writeBody(final ByteArrayWriter output, final IdCounter ctx) {
        // Each write runs only while every earlier one succeeded, because && short-circuits. The
        // first failure skips the rest and returns false.
        boolean flag = this.header.write(output);
        // Packs each field's two bits at the position they were read from, e.g. alignFlag 1 sets bit
        // 10 (0x400).
        final int flags = (this.indentLevel & 0x3) << 8 | (this.alignFlag & 0x3) << 10 | (this.spaceBeforeFlag & 0x3) << 12 | (this.spaceAfterFlag & 0x3) << 14 | (this.kerningFlag & 0x3) << 16 | (this.caseFlag & 0x3) << 18 | (this.lineSpaceFlag & 0x3) << 20 | (this.indentFlag & 0x3) << 22;
        flag = (flag && CurrencyData.writeInt(output, flags));
        flag = (flag && CurrencyData.writeInt(output, this.flagsWord));
        flag = (flag && CurrencyData.writeOptions(output, this.optionsWord));
        flag = (flag && CurrencyData.writeShortValue(output, this.levelValue));
        flag = (flag && CurrencyData.writeChar(output, this.bulletChar));
        // Enum fields are written as their numeric value narrowed to one byte.
        flag = (flag && CurrencyData.writeByteValue(output, (byte) this.bulletType.value));
        flag = (flag && CurrencyData.writeByteValue(output, this.depth));
        flag = (flag && CurrencyData.writeByteValue(output, this.flagsByte));
        flag = (flag && CurrencyData.writeByteValue(output, (byte) this.afterEffect.value));
        flag = (flag && CurrencyData.writeByteValue(output, (byte) this.textBuild.value));
        flag = (flag && CurrencyData.writeByteValue(output, (byte) this.overrideType.value));
        flag = (flag && CurrencyData.writeChar(output, '\0'));
        return flag;
    }
}
