/*
 * Pairs a font value record with a BinaryDataRecord and treats them as one unit. Reading, writing
 * and length all handle the font part first and the data part second, and onReleased releases
 * both.
 */
package formula;

final class PairedRecord extends TextNode
{
    public CharFieldRecord2 fontRecord;
    public BinaryDataRecord dataRecord;

    @Override
    public final void onReleased()
    {
        if (fontRecord != null) {
            fontRecord.release();
            fontRecord = null;
        }
        if (dataRecord != null) {
            dataRecord.release();
            dataRecord = null;
        }
    }

    public PairedRecord()
    {
        fontRecord = new CharFieldRecord2();
        dataRecord = new BinaryDataRecord();
    }

    /**
     * Sets the font value and stores the text through BinaryDataRecord.initialize, which always
     * uses two bytes per character.
     */
    public final void initialize(char font, StringValue text)
    {
        fontRecord.value = font;
        dataRecord.initialize(text);
    }

    @Override
    public final boolean readFrom(CharCode code, DataReader buf, int len)
    {
        boolean result = fontRecord.read(buf);
        result = result && dataRecord.readData(buf);
        return result;
    }

    @Override
    public final int getLength(CharCode code)
    {
        int len = 0;
        len += fontRecord.getByteLength();
        len += dataRecord.getByteLength();
        return len;
    }

    @Override
    public final boolean writeTo(CharCode code, BinaryOutput buf)
    {
        boolean result = fontRecord.write(buf);
        result = result && dataRecord.validateData(buf);
        return result;
    }

    @Override
    public final boolean canAttach(TextNode template)
    {
        // Only the data part is compared, so two records that differ only in font value still
        // match.
        boolean result = super.canAttach(template);
        PairedRecord t = (PairedRecord)template;
        result = result && dataRecord.canAttach(t.dataRecord);
        return result;
    }
} // PairedRecord
