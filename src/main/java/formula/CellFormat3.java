package formula;

public final class CellFormat3 extends DocumentLayoutHelper
{
    public byte mode;
    public TextDirection3 grouping;
    public VerticalMerge clearMode;
    public VerticalAlign2 verticalAlign;
    public WidthType textStyle;
    public boolean flagOne;
    public boolean flagTwo;
    public boolean flagThree;
    
    public CellFormat3() {
        this.mode = 0;
        this.grouping = TextDirection3.grpfTFlrtb;
        this.clearMode = VerticalMerge.fvmClear;
        this.verticalAlign = VerticalAlign2.vaTop;
        this.textStyle = WidthType.ftsNil;
        this.flagOne = false;
        this.flagTwo = false;
        this.flagThree = false;
        this.mode = 0;
        this.grouping = TextDirection3.grpfTFlrtb;
        this.clearMode = VerticalMerge.fvmClear;
        this.verticalAlign = VerticalAlign2.vaTop;
        this.textStyle = WidthType.ftsNil;
        this.flagOne = false;
        this.flagTwo = false;
        this.flagThree = false;
    }
    
    // All fields are packed into one little-endian 16-bit word.
    public final int readFrom(final byte[] data, int headerIndex) {
        final char c = (char)((data[headerIndex] & 0xFF) + ((data[headerIndex + 1] & 0xFF) << 8));
        headerIndex += 2;
        this.mode = (byte)(c & '\u0003');
        this.grouping = TextDirection3.fromValue((c & '\u001c') >>> 2);
        this.clearMode = VerticalMerge.fromValue((c & '`') >>> 5);
        this.verticalAlign = VerticalAlign2.fromValue((c & '\u0180') >>> 7);
        this.textStyle = WidthType.fromValue((c & '\u0e00') >>> 9);
        this.flagOne = ((c & '\u1000') != 0x0);
        this.flagTwo = ((c & '\u2000') != 0x0);
        this.flagThree = ((c & 0x4000) != 0x0);
        return headerIndex;
    }
    
    public final int writeTo(final byte[] data, int headerIndex) {
        char c = (char)((this.mode & '\u0003') | (this.grouping.value & '\u0007') << 2 | (this.clearMode.value & '\u0003') << 5 | (this.verticalAlign.value & '\u0003') << 7 | (this.textStyle.value & '\u0007') << 9);
        if (this.flagOne) {
            c |= '\u1000';
        }
        if (this.flagTwo) {
            c |= '\u2000';
        }
        if (this.flagThree) {
            c |= 0x4000;
        }
        data[headerIndex] = (byte)(c & '\u00ff');
        data[headerIndex + 1] = (byte)(c >>> 8 & '\u00ff');
        headerIndex += 2;
        return headerIndex;
    }
}
