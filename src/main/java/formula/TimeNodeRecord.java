/*
 * Wraps one time node data as a record body. Reading, sizing and writing all delegate to it, and
 * the collector is passed on as a DrawingState.
 */
package formula;

final class TimeNodeRecord extends LineStyle
{
    public TimeNodeData data;

    public TimeNodeRecord()
    {
        super((byte) 0, (char) 0x0, (char) RecordTypes.RT_TextSpecialInfoDefaultAtom.code);
        data = null;
        data = new TimeNodeData();
    }

    @Override
    public final void onReleased()
    {
        if (data != null) {
            data.release();
            data = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource dic, IdCounter collector)
    {
        DrawingState ds = (DrawingState) collector;
        return data.read(dic, ds);
    }

    @Override
    public final  int getCount()
    {
        // The body size comes from getSize, which counts from the presence flags.
        return super.getCount() + data.getSize();
    }

    @Override
    public final boolean writeBody(ByteArrayWriter out, IdCounter collector)
    {
        DrawingState ds = (DrawingState) collector;
        return data.write(out, ds);
    }
}
