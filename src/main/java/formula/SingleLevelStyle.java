/*
 * Wraps one TextDefaults10Props and passes read, getSize and write straight to it, so its encoded
 * form is exactly that record's. After onReleased the field is null and any of these calls throws.
 */
package formula;

final class SingleLevelStyle extends DocumentLayoutHelper
{
    public SingleLevelStyle(
    )
    {
        this.props = new TextDefaults10Props();
    }

    @Override
    public void onReleased(
    )
    {
        if (null != props)
        {
            props.release();
            props = null;
        }
    }

    public boolean read(
        ByteArraySource source,
        DrawingState context
    )
    {
        return this.props.read(source,context);
    }

    public int getSize(
    )
    {
        int size = 0;

        size += this.props.getSize();

        return size;
    }

    public boolean write(
        ByteArrayWriter writer,
        DrawingState context
    )
    {
        return this.props.write(writer,context);
    }

    private TextDefaults10Props props;
};
