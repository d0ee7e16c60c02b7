/*
 * Holds a font description (an id, a bold flag, a charset, a color index, a scheme and a size)
 * that is set once in the constructor and read through getters.
 */
package formula;

final class FontStyle extends DocumentLayoutHelper
{
    private int fontId;

    private boolean bold;

    private int charset;

    private int colorIndex;

    private int scheme;

    private double size;

    public FontStyle(int fontId, boolean bold, int charset, int colorIndex, int scheme, double size)
    {
        // Each field first gets a default and is then overwritten from the arguments, so no
        // default, such as -256 for colorIndex, remains after construction.
        this.fontId = 0;
        this.bold = false;
        this.charset = 0;
        this.colorIndex = -256;
        this.scheme = 0;
        this.size = 0.0D;
        this.fontId = fontId;
        this.bold = bold;
        this.charset = charset;
        this.colorIndex = colorIndex;
        this.scheme = scheme;
        this.size = size;
    }

    @Override
    public final void onReleased()
    {
    }

    public final int getFontId()
    {
        return fontId;
    }

    public final boolean isBold()
    {
        return bold;
    }

    public final int getCharset()
    {
        return charset;
    }

    public final int getColorIndex()
    {
        return colorIndex;
    }

    public final int getScheme()
    {
        return scheme;
    }

    public final double getSize()
    {
        return size;
    }
}
