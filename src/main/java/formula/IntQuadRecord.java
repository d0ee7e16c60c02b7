package formula;

// Four unsigned shorts
public final class IntQuadRecord extends DocumentLayoutHelper
{
    public int first;
    public int second;
    public int third;
    public int fourth;

    public IntQuadRecord() {
        first=0;
        second=0;
        third=0;
        fourth=0;
    }

    @Override
    public final void onReleased() { }

	public final boolean read(DataReader stream) {
        first=Util.readUnsignedShort(stream);
        second=Util.readUnsignedShort(stream);
        third=Util.readUnsignedShort(stream);
        fourth=Util.readUnsignedShort(stream);
        return true;
    }
}
