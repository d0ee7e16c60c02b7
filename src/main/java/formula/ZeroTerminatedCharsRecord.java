/*
 * Holds a run of chars whose count comes from the header length (style.length), not from a
 * terminator. readBody reads length / 2 chars, writeBody writes them back, and getCount adds two
 * per char to the base count. Apart from the second constructor argument, it has the same members
 * and bodies as LengthPrefixedCharsRecord.
 */
package formula;

//-----------------------------------------------------------------------------
// ZeroTerminatedCharsRecord Class
//-----------------------------------------------------------------------------
final class ZeroTerminatedCharsRecord extends LineStyle {
    /**
     * Allocated to exactly _length chars by readBody; it stays null until a read with a nonzero
     * length.
     */
    private char[] _chars ;
    /**
     * The number of chars, not bytes; it is half the header length.
     */
    private int/*Count*/    _length ;

    //-------------------------------------------------------------------------
    // construction / release resources
    //-------------------------------------------------------------------------

    public ZeroTerminatedCharsRecord() {
        super((byte)0x00,
              '\0',
              (char)(RecordTypes.RT_CString.code));

        this._chars = null;
        this._length = 0;
    }

    @Override
    public final void onReleased() {
        // Only the array reference is dropped; there is no nested record to release.
        this._chars = null;
    }

    //-------------------------------------------------------------------------
    // object properties
    //-------------------------------------------------------------------------

    @Override
    public final int getCount() {
        int count = super.getCount();
        // Example: 5 chars add 10 to the base count.
        if(this._length > 0) count += (this._length << 1);
        return count;
    }

    //-------------------------------------------------------------------------
    // object loading
    //-------------------------------------------------------------------------

    @Override
    public final boolean readBody(ByteArraySource source,
                                       IdCounter     idCounter) {

        // Integer division drops an odd trailing byte from the count. Example: a header length of
        // 7 gives 3 chars.
        this._length = style.length / 2; //sizeof(uint2);
        // With a zero length, _chars stays null and nothing is read. writeBody and getCount both
        // test _length first, so neither touches the null array.
        if(this._length > 0) {
            this._chars = new char[this._length];
            CurrencyData.readChars(source, this._chars, this._length);
        }
        return true;
    }

    //-------------------------------------------------------------------------
    // object saving
    //-------------------------------------------------------------------------

    @Override
    public final boolean writeBody(ByteArrayWriter pw,
                                          IdCounter idCounter) {
        // Writes exactly _length chars starting at index 0, the same count that readBody took from
        // the header.
        return (this._length > 0) ? CurrencyData.writeChars(pw, this._chars, 0, this._length) : true;
    }
}
