package formula;

//-----------------------------------------------------------------------------
// PackedFlagsRecord Class
//-----------------------------------------------------------------------------
final class PackedFlagsRecord extends LineStyle {
    private byte   _low;
    private byte   _second;
    private byte   _third;
    private byte   _high;

    //-------------------------------------------------------------------------
    // construction / release resources
    //-------------------------------------------------------------------------

    public PackedFlagsRecord() {
        super((byte)0,
              '\u0003',
              (char)(RecordTypes.RT_KinsokuAtom.code));

        _low = 0x00;
        _second = 0x00;
        _third = 0x00;
        _high = 0x00;
    }

    @Override
    public final void onReleased() {
    }

    //-------------------------------------------------------------------------
    // object properties
    //-------------------------------------------------------------------------

    @Override
    public final int getCount() {
        return super.getCount() + 4;
    }

    //-------------------------------------------------------------------------
    // object loading
    //-------------------------------------------------------------------------

    @Override
    public final boolean readBody(ByteArraySource reader,
                                       IdCounter idCounter) {
        int bits = CurrencyData.readUInt(reader);
        this._low = (byte)(bits & 0x00000003);
        this._second = (byte)((bits & 0x0000000c) >>> 2);
        this._third = (byte)((bits & 0x00000030) >>> 4);
        this._high = (byte)((bits & 0x000000c0) >>> 6);
        return true;
    }

    //-------------------------------------------------------------------------
    // object saving
    //-------------------------------------------------------------------------

    @Override
    public final boolean writeBody(ByteArrayWriter pw,
                                          IdCounter idCounter) {
        int bits = 0x00000000 |
                       (this._low & 0x03) << 0 |
                       (this._second & 0x03) << 2 |
                       (this._third & 0x03) << 4 |
                       (this._high & 0x03) << 6;
        return CurrencyData.writeUInt(pw, bits);
    }
}
