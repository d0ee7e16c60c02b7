/*
 * Reads a counted run of chars from a source and turns it into a StringValue. readChars must run
 * before toText, because toText uses the array and the count that readChars stores.
 */
package formula;

public final class CharTextRecord2 extends DocumentLayoutHelper {
    private int _num_bytes;
    private char[] _chars;

    public CharTextRecord2() {
        this._num_bytes = 0;
        this._chars = null;
    }

    @Override
    public final void onReleased() {
        this._chars = null;
    }

    public final boolean readChars(ByteArraySource source) {
        int numBytes = CurrencyData.readByteCount(source);
        // A negative count means the read failed, so both fields keep their previous values.
        if(numBytes < 0) {
            return false;
        }

        this._num_bytes = numBytes;
        // The count is halved, so for example 10 gives 5 chars, and the odd char count then
        // triggers the 2-unit skip below.
        this._chars = new char[this._num_bytes / 2];
        CurrencyData.readCharsInto(source, this._chars, this._num_bytes / 2);
        // Pad to a 4-byte boundary when the character count is odd.
        source.skip(this._num_bytes / 2 % 2 != 0 ? 2 : 0);
        return true;
    }

    public final StringValue toText() {
        return CurrencyData.createFromChars(this._chars, 0, this._num_bytes / 2);
    }
}
