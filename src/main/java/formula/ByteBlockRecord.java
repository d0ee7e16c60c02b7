/*
 * Wraps one ColorRef created at construction; readBytes and writeBytes pass the whole array to it,
 * always starting at offset 0.
 */
package formula;

 public final class ByteBlockRecord extends DocumentLayoutHelper
{
    public ColorRef buffer = null;

    public ByteBlockRecord()
    {
        this.buffer = new ColorRef();
    }

    @Override
    public final void onReleased()
    {
        if (buffer != null)
        {
            buffer.release();
            buffer = null;
        }
    }

    public final void readBytes(byte[] data)
    {
        buffer.readFrom(data, 0);
    }

    public final void writeBytes(byte[] data)
    {
        buffer.writeTo(data, 0);
    }
}
