/*
 * Holds one sheet entry: an index, a visibility, a sheet type and a name. readFrom, getLength and
 * writeTo share one layout: a 4-byte index, a visibility byte and a type byte, then a string
 * record. The string record's character width depends on the CharCode. setName and onReleased
 * manage the owned name reference.
 */
package formula;

final class SheetRecord extends TextNode
{
    private int sheetIndex = 0;
    private SheetVisibility2 visibility = SheetVisibility2._hs_visible;
    private SheetType sheetType = SheetType._st_worksheet;
    private StringValue name = new StringValue("");

    public final int getSheetIndex()
    {
        return this.sheetIndex;
    }

    public final SheetType getSheetType()
    {
        return this.sheetType;
    }

    public final void setName(StringValue nm)
    {
        // The old name is released before it is replaced.
        if (this.name != null)
        {
            this.name.release();
            this.name = null;
        }

        this.name = CurrencyData.copyStringOrDefault(nm, true, TriBool._invalid_bool);
    }

    public final StringValue getName()
    {
        return this.name;
    }

    public SheetRecord()
    {
    }

    @Override
    public final void onReleased()
    {
        if (this.name != null)
        {
            this.name.release();
            this.name = null;
        }
    }

    public final void setState(SheetVisibility2 vis, SheetType sheetType, StringValue nm)
    {
        this.visibility = vis;
        this.sheetType = sheetType;
        this.setName(nm);
    }

    @Override
    public final boolean readFrom(CharCode ch, DataReader rd, int len)
    {
        // Codes of 1536 and above read the name as wide characters; getLength and writeTo also
        // treat a null ch this way.
        boolean unicodeChars = ((ch.code) >= 1536);
        this.sheetIndex = CurrencyData.readInt32(rd);
        this.visibility = SheetVisibility2.fromCode(CurrencyData.readByteValue(rd));
        this.sheetType = SheetType.fromCode(CurrencyData.readByteValue(rd));

        StringValue nm = ColorUtil.readStringRecord(unicodeChars, rd);
        this.setName(nm);

        // setName stores what copyStringOrDefault returns, so the string read here is released
        // afterwards.
        if (nm != null)
        {
            nm.release();
        }
        return true;
    }

    @Override
    public final int getLength(CharCode ch)
    {
        final boolean unicodeChars = ((ch == null) || ((ch.code) >= 1536));
        // The 6 covers the int32 index plus the two single bytes, so a 10-byte name record gives
        // 16.
        return 6 + ColorUtil.stringRecordLength(unicodeChars, this.name, false);
    }

    @Override
    public final boolean writeTo(CharCode ch, BinaryOutput op)
    {
        final boolean unicodeChars = ((ch == null) || ((ch.code) >= 1536));
        // && stops at the first failed write, so a false result can leave a partly written record.
        return CurrencyData.writeInt32(op, this.sheetIndex) && CurrencyData.writeByteValue(op, (byte)this.visibility.code) && CurrencyData.writeByteValue(op, (byte)this.sheetType.code) && ColorUtil.writeStringRecord(unicodeChars, this.name, false, op);
    }

    /**
     * sheetIndex changes only when both writeFlag at streamPos and the int32 write succeed; if
     * writeFlag fails, the index is not written.
     */
    public final boolean setSheetIndexChecked(BinaryOutput op, int streamPos, int index)
    {
        boolean res = false;
        if (op.writeFlag(streamPos) && CurrencyData.writeInt32(op, index))
        {
            this.sheetIndex = index;
            res = true;
        }
        return res;
    }
}
