/*
 * Plain holder of a font's character range, pitch, family, charset, panose bytes and flags;
 * releasing it only drops the panose array.
 */
package formula;

public final class GlyphProperties extends DocumentLayoutHelper
{
    public char firstChar = '\0';
    public char lastChar = '\0';
    public byte pitch = 0;
    public byte family = 0;
    public int charset = 0;
    public byte[] panose = null;
    public char flags = '\0';
    
    public GlyphProperties()
    {
        this.firstChar = '\0';
        this.lastChar = '\0';
        this.pitch = 0;
        this.family = 0;
        this.charset = 0;
        this.panose = null;
        this.flags = '\0';
    }
    
    public final void onReleased()
    {
        this.panose = null;
    }
}
