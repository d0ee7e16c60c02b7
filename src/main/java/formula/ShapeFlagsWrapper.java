package formula;

final class ShapeFlagsWrapper extends LineStyle 
{
    public ShapeFlagsRecord2 flags = null;

    public ShapeFlagsWrapper() {
        super((byte) 15, '\u0001', (char) RecordTypes.RT_NormalViewSetInfo9.code);
        this.flags = new ShapeFlagsRecord2();
    }

    @Override
    public final void onReleased() {
        if (this.flags != null) {
            this.flags.release();
            this.flags = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource reader, IdCounter counter) {
        return this.flags.readContents(reader, counter);
    }

    @Override
    public final boolean writeBody(ByteArrayWriter writer, IdCounter counter) {
        return this.flags.writeContents(writer, counter);
    }
}
