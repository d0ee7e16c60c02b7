package formula;

/**
 * The default client data of a shape record: its body is kept as raw bytes (as many as the
 * header's body length) and written back unchanged.
 */
final class ByteArrayRecord extends ShapeRecord2
{
    public byte[] data = null;

    public ByteArrayRecord()
    {
        data = null;
    }

    @Override public final void onReleased()
    {
        data = null;
    }

    @Override public final boolean readBody(ByteArraySource source)
    {
        boolean flag = super.readBody(source);
        int length = this.header.bodyLength;
        data = new byte[length > 0 ? length : 0];
        if (length > 0)
        {
            source.readInto(data, 0, length);
        }
        return flag;
    }

    @Override public final int getBodySize()
    {
        return super.getBodySize() + (data != null ? data.length : 0);
    }

    @Override public final boolean writeBody(ByteArrayWriter dst)
    {
        boolean flag = super.writeBody(dst);
        if (flag && data != null && data.length > 0)
        {
            flag = dst.writeFrom(data, 0, data.length) == data.length;
        }
        return flag;
    }
}
