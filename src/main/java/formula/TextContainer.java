/*
 * Owns one string, which may be null, and releases and clears it when the container is released.
 */
package formula;

final public class TextContainer extends DocumentLayoutHelper
{
    public TextContainer()
    {
        text = null;
    }

    @Override
    public final void onReleased()
    {
        if (text != null) {
            text.release();
            text = null;
        }
    }

    public StringValue text = null;
}
