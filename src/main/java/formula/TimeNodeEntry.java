/*
 * Pairs a 4-byte flag word with time node data, reading and writing the flags first.
 */
package formula;

final class TimeNodeEntry extends DocumentLayoutHelper
{
    public int flags;
    public TimeNodeData data;

    public TimeNodeEntry()
    {
        this.flags = 0;
        this.data = null;
        // flags defaults to 1 and data is created here, so read can fill it directly.
        flags = 1;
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

    public final boolean read(ByteArraySource dic, DrawingState ds)
    {
        flags = CurrencyData.readInt(dic);
        return data.read(dic, ds);
    }

    public final int getSize()
    {
        // The flag word adds 4 bytes to the data size.
        return data.getSize() + 4;
    }

    public final boolean write(ByteArrayWriter out, DrawingState ds)
    {
        return CurrencyData.writeInt32(out, flags) && data.write(out, ds);
    }
}
