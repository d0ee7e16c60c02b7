/*
 * Extends ContentRecord with a long fixed layout: a tag char, a WindowOptionsRecord, a
 * FlagsRecord, a 16-bit word with a 4-bit kind and eight flags, and a FormatFlags block. These are
 * followed by counts, a 32-bit word with two flags and a 30-bit value, and several values and
 * chars. readShape and writeShape process these in one order, reading unused slots and discarding
 * them on input and writing them as zero on output, so every change must be made to both methods.
 */
package formula;

public class ShapeRecord5 extends ContentRecord
{
    public char    tagChar;
    public WindowOptionsRecord header;
    public FlagsRecord body;
    public byte    shapeKind;
    public boolean flagH;
    public boolean flagI;
    public boolean flagJ;
    public boolean flagK;
    public boolean flagL;
    public boolean flagM;
    public boolean flagN;
    public boolean flagO;
    public FormatFlags  extra;
    public int     countA2;
    public int     countB2;
    public int     countC2;
    public boolean flagT;
    public boolean flagU;
    public int     valueA2;

    public int     valueB2;
    public char    charX;
    public char    charY;
    public int     valueC2;
    public int     valueD2;
    public char    charB;
    public char    charC;
    public char    charD2;
    public char    charE2;

    public ShapeRecord5()
    {
        tagChar = 0;
        shapeKind = 0;
        flagH = false;
        flagI = false;
        flagJ = false;
        flagK = false;
        flagL = false;
        flagM = false;
        flagN = false;
        flagO = false;
        countA2 = 0;
        countB2 = 0;
        countC2 = 0;
        flagT = false;
        flagU = false;
        valueA2 = 0;

        valueB2 = 0;
        charX = 0;
        charY = 0;
        valueC2 = 0;
        valueD2 = 0;
        charB = 0;
        charC = 0;
        charD2 = 0;
        charE2 = 0;

        header = new WindowOptionsRecord();
        body = new FlagsRecord();
        extra = new FormatFlags();
    }

    @Override
    public void onReleased()
    {
        if (header != null)
        {
            header.release();
            header = null;
        }

        if (body != null)
        {
            body.release();
            body = null;
        }

        if (extra != null)
        {
            extra.release();
            extra = null;
        }
    }

    public final boolean readShape(ByteArraySource source)
    {
        boolean result = true;

        // If the inherited read fails, the header, body and extra reads below are skipped, while
        // the plain fields are still read.
        result = super.readContent(source);

        tagChar = CurrencyData.readChar(source);

        if (result)
        {
            header.readFields(source);
            // Setting result to true means the nested read does not affect the returned value.
            result = true;
        }

        if (result)
        {
            body.readFields(source);
            result = true;
        }

        char flags16A = CurrencyData.readChar(source);

        // Bits 1-4 give the kind. For flags16A 0x0026 this yields shapeKind 3 with flagH set, and
        // bits 0, 8, 14 and 15 have no field.
        shapeKind = (byte)((flags16A & 0x001e) >>> 1);

        flagH = (flags16A & 0x0020) != 0;
        flagI = (flags16A & 0x0040) != 0;
        flagJ = (flags16A & 0x0080) != 0;
        flagK = (flags16A & 0x0200) != 0;
        flagL = (flags16A & 0x0400) != 0;
        flagM = (flags16A & 0x0800) != 0;
        flagN = (flags16A & 0x1000) != 0;
        flagO = (flags16A & 0x2000) != 0;

        // An unused char, and writeShape emits zero in its place.
        CurrencyData.readChar(source);

        if (result)
        {
            extra.read(source);
            result = true;
        }

        countA2 = (int)CurrencyData.readInt32(source);
        countB2 = (int)CurrencyData.readInt32(source);
        countC2 = (int)CurrencyData.readInt32(source);

        int flags32A = (int)CurrencyData.readInt32(source);

        flagT = (flags32A & 0x00000001) != 0;
        flagU = (flags32A & 0x00000002) != 0;

        // The unsigned shift keeps valueA2 in the range 0 to 0x3fffffff. For flags32A 0x0000000D,
        // flagT is set, flagU is clear and valueA2 is 3.
        valueA2 = (flags32A & 0xfffffffc) >>> 2;

        // Seven unused ints, matched by seven zero writes in writeShape.
        CurrencyData.readInt32(source);
        CurrencyData.readInt32(source);
        CurrencyData.readInt32(source);
        CurrencyData.readInt32(source);
        CurrencyData.readInt32(source);
        CurrencyData.readInt32(source);
        CurrencyData.readInt32(source);

        CurrencyData.readChar(source);

        valueB2 = (int)CurrencyData.readInt32(source);

        charX = CurrencyData.readChar(source);
        charY = CurrencyData.readChar(source);

        valueC2 = (int)CurrencyData.readInt32(source);
        valueD2 = (int)CurrencyData.readInt32(source);

        // Unused int between valueD2 and charB, written back as zero.
        CurrencyData.readInt32(source);

        charB = CurrencyData.readChar(source);
        charC = CurrencyData.readChar(source);
        charD2 = CurrencyData.readChar(source);
        charE2 = CurrencyData.readChar(source);

        return result;
    }

    public final boolean writeShape(ByteArrayWriter writer)
    {
        boolean result = true;

        // The tag char is written only after the inherited content succeeds, matching its position
        // right after that content on read.
        result = writeContent(writer) && CurrencyData.writeChar(writer, tagChar);

        // Each nested block is written only while all earlier writes succeeded, so a failure stops
        // output at that point.
        if (result)
            result = header.checkFields(writer);

        if (result)
            result = body.checkFields(writer);

        char flags16A = 0;

        // Only the low four bits of shapeKind are kept and shifted to bits 1-4, so a shapeKind of
        // 19 is written as 3.
        flags16A |= (shapeKind & 0x0f) << 1;

        flags16A |= flagH ? 0x0020 : 0;
        flags16A |= flagI ? 0x0040 : 0;
        flags16A |= flagJ ? 0x0080 : 0;
        flags16A |= flagK ? 0x0200 : 0;
        flags16A |= flagL ? 0x0400 : 0;
        flags16A |= flagM ? 0x0800 : 0;
        flags16A |= flagN ? 0x1000 : 0;
        flags16A |= flagO ? 0x2000 : 0;

        result = result && CurrencyData.writeChar(writer, flags16A);
        result = result && CurrencyData.writeChar(writer, (char)0);

        if (result)
            result = extra.write(writer);

        result = result && CurrencyData.writeInt32(writer, countA2);
        result = result && CurrencyData.writeInt32(writer, countB2);
        result = result && CurrencyData.writeInt32(writer, countC2);

        int flags32A = 0;

        flags32A |= flagT ? 0x00000001 : 0;
        flags32A |= flagU ? 0x00000002 : 0;

        // Values above 0x3fffffff lose their top bits before the shift, so any value produced by
        // readShape writes back unchanged.
        flags32A |= (valueA2 & 0x3fffffff) << 2;

        result = result && CurrencyData.writeInt32(writer, flags32A);
        result = result && CurrencyData.writeInt32(writer, 0);
        result = result && CurrencyData.writeInt32(writer, 0);
        result = result && CurrencyData.writeInt32(writer, 0);
        result = result && CurrencyData.writeInt32(writer, 0);
        result = result && CurrencyData.writeInt32(writer, 0);
        result = result && CurrencyData.writeInt32(writer, 0);
        result = result && CurrencyData.writeInt32(writer, 0);

        // The zero char and int written here and below match the slots readShape discards, which
        // keeps later fields at the same offsets.
        result = result && CurrencyData.writeChar(writer, (char)0);
        result = result && CurrencyData.writeInt32(writer, valueB2);

        result = result && CurrencyData.writeChar(writer, charX);
        result = result && CurrencyData.writeChar(writer, charY);

        result = result && CurrencyData.writeInt32(writer, valueC2);
        result = result && CurrencyData.writeInt32(writer, valueD2);
        result = result && CurrencyData.writeInt32(writer, 0);

        result = result && CurrencyData.writeChar(writer, charB);
        result = result && CurrencyData.writeChar(writer, charC);
        result = result && CurrencyData.writeChar(writer, charD2);
        result = result && CurrencyData.writeChar(writer, charE2);

        return result;
    }
}
