/*
 * Pairs an integer index with a FontStyle reference; releasing drops the reference without calling
 * release on it.
 */
package formula;

final class SlideLinkHolder extends DocumentLayoutHelper
{
    public SlideLinkHolder()
    {
        index = 0;
        link = null;
    }

    @Override
    public final void onReleased()
    {
        link = null;
    }

    public final void setIndex(int v)
    {
        index = v;
    }

    public final int getIndex()
    {
        return index;
    }

    public final void setLink(FontStyle v)
    {
        link = v;
    }

    public final FontStyle getLink()
    {
        return link;
    }

    private int index = 0;
    private FontStyle link = null;
}
