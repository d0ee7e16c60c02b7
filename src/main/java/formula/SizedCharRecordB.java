package formula;

// One char, plus a short when fewer than instance*2 bytes have been read
public final class SizedCharRecordB extends SlideAtom {
    public char letter;

    public SizedCharRecordB() {
        letter='\0';
    }

    @Override
    public final void onReleased() {
    }

    @Override
	public final boolean readFrom(DataReader reader) {
        int position=reader.position();
        boolean baseOk=super.readFrom(reader);
        letter=CurrencyData.readChar(reader);
        if(reader.position()-position!=instance<<1)
            CurrencyData.readShort(reader);
        return baseOk;
    }

    @Override
	public final int fixedSize() {
        return super.fixedSize()+2+2;
    }
}
