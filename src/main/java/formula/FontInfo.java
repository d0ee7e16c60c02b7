/*
 * Reads a font description from attributes. It stores charset, panose, pitchFamily and typeface as
 * unquoted strings and passes other attributes to the parent classes. Children go through the
 * inherited extLst handling, and onReleased releases the four strings.
 */
package formula;

class FontInfo extends ExtLstElement
{
    private StringValue charset = null;
    private StringValue panose = null;
    private StringValue pitchFamily = null;
    /**
     * Public, unlike the other three, so callers can read the typeface text directly.
     */
    public StringValue typeface = null;
    
    public FontInfo(XmlElement owner)
    {
        super(owner);
        
        this.charset = null;
        this.panose = null;
        this.pitchFamily = null;
        this.typeface = null;
    }
    
    @Override
    public void onReleased()
    {
        // Each string is released and its field nulled, so a later onReleased call skips it.
        if (this.charset != null)
        {
            this.charset.release();
            this.charset = null;
        }
        if (this.panose != null)
        {
            this.panose.release();
            this.panose = null;
        }
        if (this.pitchFamily != null)
        {
            this.pitchFamily.release();
            this.pitchFamily = null;
        }
        if (this.typeface != null)
        {
            this.typeface.release();
            this.typeface = null;
        }
    }
    
    /// <summary>Reads one attribute of this container.</summary>
    /// <param name="value">Current attribute value.</param>
    /// <param name="ctx">Parse context.</param>
    /// <returns>True if this attribute is processed by the container.</returns>
    @Override
    public final boolean readOption(LiteralValue value, ShapeContext ctx)
    {
        boolean result = true;
        
        // Attribute names are tested one by one. A name not listed, such as script, falls to
        // super.readOption, and that answer becomes this method's result.
        if (value.matchesName("charset"))
            this.charset = value.unquoted(true);
        else if (value.matchesName("panose"))
            this.panose = value.unquoted(true);
        else if (value.matchesName("pitchFamily"))
            this.pitchFamily = value.unquoted(true);
        else if (value.matchesName("typeface"))
            this.typeface = value.unquoted(true);
        else
            result = super.readOption(value, ctx);
        
        return result;
    }
}
