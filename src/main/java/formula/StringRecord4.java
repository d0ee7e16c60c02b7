/*
 * Stores a string as a two-byte count followed by that many characters. It reads and writes the
 * string in that layout and compares it with a StringValue, ignoring case.
 */
package formula;

public final class StringRecord4 extends DocumentLayoutHelper
{
    public char length;
    public char[] chars;

    @Override
    public final void onReleased()
    {
        chars = null;
    }

    public StringRecord4()
    {
        length = 0;
        chars = null;
    }

    public StringRecord4(StringValue str)
    {
        length = (char)CurrencyData.lengthOrZero(str);
        // An empty or missing string leaves chars null with length 0.
        chars = length > 0? new char[length]: null;
        if (length > 0) str.copyToChars(chars);
    }

    public final boolean readRecord(ByteArraySource buf)
    {
        boolean result = true;
        length = CurrencyData.readChar2(buf);
        // A zero count allocates nothing and leaves chars as it was.
        if (length > 0) {
            chars = new char[length];
            CurrencyData.readChars(buf, chars, length);
        }
        return result;
    }

    public final boolean validate(ByteArrayWriter buf)
    {
        boolean result = CurrencyData.writeChar(buf, length);
        if (length > 0) {
            if (result) {
                result = CurrencyData.writeChars(buf, chars, 0, length);
            }
        }

        return result;
    }

    public final boolean equalsIgnoreCase2(StringValue value, boolean exclusionary)
    {
        boolean result = false;
        int i = 0, len = CurrencyData.lengthOrZero(value);
        // Lengths must match first. Characters are then compared after upper-casing, so "abc"
        // matches "ABC", and two empty strings match without reading chars.
        if (len == length) {
            while (i < len) {
                if (Character.toUpperCase(chars[i]) != Character.toUpperCase(CurrencyData.charAtIndex(value, i)))
                    break;
                i++;
            }
            result = i == len;
        }
        return result;
    }
} // StringRecord4
