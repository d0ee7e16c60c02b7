package formula;

//-----------------------------------------------------------------------------
// IntValueRecord Class
//-----------------------------------------------------------------------------
final class IntValueRecord extends LineStyle {
    public  int    value;

    //-------------------------------------------------------------------------
    // construction / release resources
    //-------------------------------------------------------------------------

    public IntValueRecord() {
        super((byte)0,
              '\u0003',
              (char)(RecordTypes.RT_KinsokuAtom.code));

        this.value = 0;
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
        this.value = CurrencyData.readInt(reader);
        return true;
    }

    //-------------------------------------------------------------------------
    // object saving
    //-------------------------------------------------------------------------

    @Override
    public final boolean writeBody(ByteArrayWriter pw,
                                          IdCounter idCounter) {
        return CurrencyData.writeInt(pw, this.value);
    }
}
