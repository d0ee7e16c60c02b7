/*
 * Reads and writes a record made of a two-byte row, a two-byte column, a nested range record, a
 * nested data record, a one-byte pane type and one pad byte. getLength sums the same parts.
 */
package formula;

final class ChartFormatRecord extends TextNode
{
    public char row;
    public char column;
    public CharRecord3 range;
    public CharValueRecord3 data;
    public RevisionPane type;

    @Override
    public final void onReleased()
    {
        if (range != null) {
            range.release();
            range = null;
        }
        if (data != null) {
            data.release();
            data = null;
        }
    }

    public ChartFormatRecord()
    {
        row = 0;
        column = 0;
        // The nested parts exist before readFrom runs, because it reads into them in place instead
        // of creating them.
        range = new CharRecord3();
        data = new CharValueRecord3();
        type = RevisionPane.REVTPNNBOTRIGHT;
    }

    @Override
    public final boolean readFrom(CharCode code, DataReader buf, int len)
    {
        boolean result = true;
        row = CurrencyData.readChar(buf);
        column = CurrencyData.readChar(buf);
        range.readFrom(buf);
        data.read(buf);
        type = RevisionPane.fromCode(CurrencyData.readByte(buf)); // field has a single byte value

        buf.skip(1); // two-byte alignment padding

        return result;
    }

    @Override
    public final int getLength(CharCode code)
    {
        // For example, if the range and data parts take 8 and 6 bytes, the total is 2 + 2 + 8 + 6
        // + 1 + 1 = 20.
        return 2 // for row
                + 2 // for column
                + range.getByteLength()
                + data.getByteLength()
                + 1 // for pane type
                + 1; // pad
    }

    @Override
    public final boolean writeTo(CharCode code, BinaryOutput buf)
    {
        boolean result = CurrencyData.writeChar(buf, row);
        result = result && CurrencyData.writeChar(buf, column);
        result = result && range.writeTo(buf);
        result = result && data.write(buf);
        result = result && CurrencyData.writeByte(buf, (byte)type.code); // field has a single byte value
        result = result && CurrencyData.writeByte(buf, (byte)0); // 2-byte alignment padding

        return result;
    }
} // ChartFormatRecord
