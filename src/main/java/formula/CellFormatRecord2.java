/*
 * Reads, writes, copies and compares a cell format entry. The entry is a two-byte style value, a
 * two-byte flag word packed from six booleans, three two-byte border values, three single-byte
 * values, one zero pad byte and a trailing ByteStringAtom. readFrom and writeTo walk the fields in
 * the same order, and getLength adds the atom's size to the fixed 14 bytes. attachTo and canAttach
 * copy or compare every field, including the atom. The atom is created only by initialize,
 * readFrom or attachTo, and onReleased releases it.
 */
package formula;

final class CellFormatRecord2 extends TextNode
{
    public char style;
    public boolean locked;
    public boolean wrapText;
    public boolean shrinkToFit;
    public boolean justified;
    private boolean rotated;
    private boolean indented;
    public char borderLeft;
    public char borderRight;
    public char borderTop;
    public byte fillPattern;
    public byte borderStyle;
    public byte alignment;
    /**
     * Null after construction. getLength, writeTo and canAttach dereference it, so one of
     * initialize, readFrom or attachTo must run first.
     */
    public ByteStringAtom extension;

    @Override
    public final void onReleased()
    {
        if (extension != null) {
            extension.release();
            extension = null;
        }
    }

    public CellFormatRecord2()
    {
        style = 0;
        locked = false;
        wrapText = false;
        shrinkToFit = false;
        justified = false;
        rotated = false;
        indented = false;
        borderLeft = 0;
        borderRight = 0;
        borderTop = 0;
        fillPattern = 0;
        borderStyle =0;
        alignment = 0;
        extension = null;
    }

    /**
     * The align argument is stored in style, and the style text becomes the extension. borderRight
     * is set to 400 and fillPattern to 0; fields not named here keep their values.
     */
    public final void initialize(boolean isLocked, boolean wrap, boolean shrink, char align,
                           StringValue style)
    {
        borderRight = 400;
        locked = isLocked;
        wrapText = wrap;
        shrinkToFit = shrink;
        fillPattern = 0;
        this.style = align;
        extension = new ByteStringAtom();
        extension.fromText(style);
    }

    @Override
    public final boolean readFrom(CharCode code, DataReader buf, int len)
    {
        boolean result = true;
        style = CurrencyData.readChar(buf);
        // Only bits 2, 8, 16, 32, 64 and 128 are kept, so any other bits read here come back as
        // zero from writeTo.
        char flags = CurrencyData.readChar2(buf);
        locked = (flags & 2) != 0;
        wrapText = (flags & 8) != 0;
        shrinkToFit = (flags & 16) != 0;
        justified = (flags & 32) != 0;
        rotated = (flags & 64) != 0;
        indented = (flags & 128) != 0;
        borderLeft = CurrencyData.readChar(buf);
        borderRight = CurrencyData.readChar(buf);
        borderTop = CurrencyData.readChar(buf);
        fillPattern = CurrencyData.readByte(buf);
        borderStyle = CurrencyData.readByte(buf);
        alignment = CurrencyData.readByte(buf);

        buf.skip(1); // unused
        extension = new ByteStringAtom();
        extension.readText(buf);
        return result;
    }

    @Override
    public final int getLength(CharCode code)
    {
        // The fixed part is five two-byte fields, three single bytes and the pad byte: 10 + 3 + 1
        // = 14.
        return 14 + extension.getByteLength();
    }

    @Override
    public final boolean writeTo(CharCode code, BinaryOutput buf)
    {
        boolean result;
        result = CurrencyData.writeCharAlias(buf, style);
        char flags = (char)0;
        // For example, locked and wrapText set with the rest clear give a flag word of 2 | 8 = 10.
        flags |= locked? 2: 0;
        flags |= wrapText? 8: 0;
        flags |= shrinkToFit? 16: 0;
        flags |= justified? 32: 0;
        flags |= rotated? 64: 0;
        flags |= indented? (char)128: 0;
        result = result && CurrencyData.writeCharAlias(buf, flags);
        result = result && CurrencyData.writeCharAlias(buf, borderLeft);
        result = result && CurrencyData.writeCharAlias(buf, borderRight);
        result = result && CurrencyData.writeCharAlias(buf, borderTop);
        result = result && CurrencyData.writeByte(buf, fillPattern);
        result = result && CurrencyData.writeByte(buf, borderStyle);
        result = result && CurrencyData.writeByte(buf, alignment);

        result = result && CurrencyData.writeByte(buf, (byte)0);
        result = result && extension.writeText(buf);

        return result;
    }

    @Override
    public final TextNode createCopy()
    { return new CellFormatRecord2(); }

    @Override
    public final void attachTo(TextNode template)
    {
        super.attachTo(template);
        // The cast needs the template to be a CellFormatRecord2, and its extension must be
        // non-null for the copy below.
        CellFormatRecord2 t = (CellFormatRecord2)template;
        style = t.style;
        locked = t.locked;
        wrapText = t.wrapText;
        shrinkToFit = t.shrinkToFit;
        justified = t.justified;
        rotated = t.rotated;
        indented = t.indented;
        borderLeft = t.borderLeft;
        borderRight = t.borderRight;
        borderTop = t.borderTop;
        fillPattern = t.fillPattern;
        borderStyle =t.borderStyle;
        alignment = t.alignment;
        extension = (ByteStringAtom)t.extension.copy();
    }

    @Override
    public final boolean canAttach(TextNode template)
    {
        boolean result = super.canAttach(template);
        CellFormatRecord2 t = (CellFormatRecord2)template;

        result = result && style == t.style;
        result = result && locked == t.locked;
        result = result && wrapText == t.wrapText;
        result = result && shrinkToFit == t.shrinkToFit;
        result = result && justified == t.justified;
        result = result && rotated == t.rotated;
        result = result && indented == t.indented;
        result = result && borderLeft == t.borderLeft;
        result = result && borderRight == t.borderRight;
        result = result && borderTop == t.borderTop;
        result = result && fillPattern == t.fillPattern;
        result = result && borderStyle == t.borderStyle;
        result = result && alignment == t.alignment;
        // The atom is compared through its own canAttach, so both extensions must be non-null.
        result = result && extension.canAttach(t.extension);

        return result;
    }

} // CellFormatRecord2
