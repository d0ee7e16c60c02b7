package formula;

// Six consecutive shorts
public final class SixShortRecord extends StyleAtom {
    public short first;
    public short second;
    public short third;
    public short fourth;
    public short fifth;
    public short sixth;

    public SixShortRecord() {
        first=0;
        second=0;
        third=0;
        fourth=0;
        fifth=0;
        sixth=0;
    }

    @Override
    public final void onReleased() {
    }

    @Override
	public final boolean readFrom(DataReader reader) {
        boolean baseOk=super.readFrom(reader);
        first=Util.readShort(reader);
        second=Util.readShort(reader);
        third=Util.readShort(reader);
        fourth=Util.readShort(reader);
        fifth=Util.readShort(reader);
        sixth=Util.readShort(reader);
        return baseOk;
    }

    @Override
	public final int fixedSize() {
        return super.fixedSize()+2+2+2+2+2+2;
    }
}
