package formula;

//-----------------------------------------------------------------------------
// LengthPrefixedCharsRecord Class
//-----------------------------------------------------------------------------
final class LengthPrefixedCharsRecord extends LineStyle {
    private char[] _chars ;
    private int/*Count*/    _length ;

    //-------------------------------------------------------------------------
    // construction / release resources
    //-------------------------------------------------------------------------

    public LengthPrefixedCharsRecord() {
        super((byte)0x00,
                '\u0001',
                (char)(RecordTypes.RT_CString.code));

        this._chars = null;
        this._length = 0;
    }

    @Override
    public final void onReleased() {
        this._chars = null;
    }

    //-------------------------------------------------------------------------
    // object properties
    //-------------------------------------------------------------------------

    @Override
    public final int getCount() {
        int count = super.getCount();
        if(this._length > 0) count += (this._length << 1);
        return count;
    }

    //-------------------------------------------------------------------------
    // object loading
    //-------------------------------------------------------------------------

    @Override
    public final boolean readBody(ByteArraySource source,
                                       IdCounter     idCounter) {

        this._length = style.length / 2; //sizeof(uint2);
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
                                          IdCounter  idCounter) {

        return  this._length > 0 ? CurrencyData.writeChars(pw, this._chars, 0, this._length) : true;
    }
}
