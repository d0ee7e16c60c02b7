/*
 * Adds one BitFlagsTwo value to the FlagRecord7 fields. Reads and writes handle the inherited
 * fields first and then that value's flags, and releasing the record releases the value and drops
 * it.
 */
package formula;

public class ContentRecord extends FlagRecord7
{
    public BitFlagsTwo content;

    public ContentRecord()
    {
        content = new BitFlagsTwo();
    }

    @Override
    public void onReleased()
    {
        if (content != null)
        {
            content.release();
            content = null;
        }
    }

    public final boolean readContent(ByteArraySource source)
    {
        boolean result = super.read(source);

        result = result && content.readFlags(source);

        return result;
    }

    public final boolean writeContent(ByteArrayWriter writer)
    {
        boolean result = write(writer);

        result = result && content.writeFlags(writer);

        return result;
    }
}
