package formula;

// Seeks to (instance<<1) bytes past the position where reading started
public final class SeekRecord extends SlideAtom {
    public SeekRecord() {
    }

    @Override
    public final void onReleased() {
    }

    @Override
	public final boolean readFrom(DataReader reader) {
        int position=reader.position();
        boolean baseOk=super.readFrom(reader);
        reader.seek(position+(instance<<1));
        return baseOk;
    }

    @Override
	public final int fixedSize() {
        return super.fixedSize();
    }
}
